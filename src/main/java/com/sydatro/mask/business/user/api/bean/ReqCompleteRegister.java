/*
 * Collects the sign-up profile through setters only; the class has no getters. Each value is set
 * on its own, so a caller may fill just some of them.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

/**
 * Body of finishing the registration. Unset strings and lists are left out of the body.
 */
public class ReqCompleteRegister extends NetworkConstants {

    /**
     * gender and profession are ints, so unlike the string and list fields they hold 0 when never
     * set.
     */
    private int gender;

    private String avatar;

    private String nickname;

    private int profession;

    private String height;

    private String weight;

    /**
     * Dating programmes are integer codes, the same type as Radio.getDatingPrograms().
     */
    private List<Integer> datingPrograms;

    private String datingRange;

    private String birthday;

    private String annualIncome;

    /**
     * Longitude and latitude are strings, as in ReqLocation, so their format is whatever text the
     * caller passes.
     */
    private String longitude;

    private String latitude;

    private String city;

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProfession(int profession) {
        this.profession = profession;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setDatingPrograms(List<Integer> datingPrograms) {
        this.datingPrograms = datingPrograms;
    }

    public void setDatingRange(String datingRange) {
        this.datingRange = datingRange;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
