/*
 * Request body sent by RadioService.signUpRadio to enroll a user in a broadcast. It names the
 * broadcast and the user and adds the chosen programs, city and time, with setters only.
 */
package com.sydatro.mask.business.radio.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

public class ReqSignUpRadio extends NetworkConstants {
    private String radioId;
    private String userId;
    private List<Integer> datingPrograms;
    private String datingCity;
    private long datingTime;


    public void setDatingPrograms(List<Integer> datingPrograms) {
        this.datingPrograms = datingPrograms;
    }

    public void setDatingCity(String datingCity) {
        this.datingCity = datingCity;
    }

    public void setDatingTime(long datingTime) {
        this.datingTime = datingTime;
    }

    public void setRadioId(String radioId) {
        this.radioId = radioId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
