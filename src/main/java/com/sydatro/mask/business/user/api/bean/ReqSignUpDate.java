/*
 * Request body for enrolling in a dating wish: it gathers the chosen program numbers, the city,
 * the time, the wish id and the user id, each filled through its own setter before the object is
 * posted.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

public class ReqSignUpDate extends NetworkConstants {

    private List<Integer> datingPrograms;

    private String datingCity;

    /**
     * Held as a long, so an unset time is 0 rather than null.
     */
    private long datingTime;

    private String datingWishId;

    private String userId;

    public void setDatingPrograms(List<Integer> datingPrograms) {
        this.datingPrograms = datingPrograms;
    }

    public void setDatingCity(String datingCity) {
        this.datingCity = datingCity;
    }

    public void setDatingTime(long datingTime) {
        this.datingTime = datingTime;
    }

    public void setDatingWishId(String datingWishId) {
        this.datingWishId = datingWishId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
