/*
 * Holds one radio as read from the server. Every field has a getter, but only applicantNumber and
 * enrolled have setters, so those two are the only values client code can change after
 * deserializing. Being Serializable, the whole radio can be passed on as one object, as
 * RadioFragment does when it opens the sign-up screen.
 */
package com.sydatro.mask.business.radio.api.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A radio: a user's published dating plan (programmes, city, time, text, an optional image or
 * video), with its enrolment count and whether this user has enrolled.
 */
public class Radio implements Serializable {
    /**
     * RadioFragment uses this id as its paging cursor: the id of a page's last radio is sent to
     * fetch the next page, and the id of the first page's first radio is stored to detect new
     * radios.
     */
    private String id;
    private String userId;
    private String nickname;
    private String avatar;
    private int age;
    private int gender;
    private boolean vip;
    private boolean specialVip;
    private boolean videoAuthenticated;
    private List<Integer> datingPrograms;
    private String datingCity;
    private long datingTime;
    private String datingContent;
    private String datingImpression;
    private long createTime;
    private int applicantNumber;
    private boolean enrolled;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAge() {
        return age;
    }

    public int getGender() {
        return gender;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isSpecialVip() {
        return specialVip;
    }

    public boolean isVideoAuthenticated() {
        return videoAuthenticated;
    }

    public List<Integer> getDatingPrograms() {
        return datingPrograms;
    }

    public String getDatingCity() {
        return datingCity;
    }

    public long getDatingTime() {
        return datingTime;
    }

    public String getDatingContent() {
        return datingContent;
    }

    public String getDatingImpression() {
        return datingImpression;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getApplicantNumber() {
        return applicantNumber;
    }

    /**
     * Changing the count here alters only this client-side copy of the radio.
     */
    public void setApplicantNumber(int applicantNumber) {
        this.applicantNumber = applicantNumber;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }
}
