package com.sydatro.mask.business.database.entity;

/**
 * Row of the unlockChatUsers table. insertTime is the day of the unlock as a yyyyMMdd number.
 */
public class UnLockChatUser {
    private String userId;
    private long insertTime;

    public UnLockChatUser(String userId, long insertTime) {
        this.userId = userId;
        this.insertTime = insertTime;
    }

    public String getUserId() {
        return userId;
    }

    public long getInsertTime() {
        return insertTime;
    }
}
