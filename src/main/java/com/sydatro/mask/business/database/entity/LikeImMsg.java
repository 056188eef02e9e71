package com.sydatro.mask.business.database.entity;

/**
 * Row of the likeImMsg table: a user this user liked, and when.
 */
public class LikeImMsg {
    private String userId;
    private long timeIndex;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(long timeIndex) {
        this.timeIndex = timeIndex;
    }
}
