/*
 * Collects profile edits through setters only; the class has no getters. A caller may set any
 * subset of the fields.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

/**
 * Body of the profile update. Unset strings and lists are left out of the body.
 */
public class ReqUpdateInfo extends NetworkConstants {

    /**
     * profession and appearance are ints, so unlike the string and list fields they hold 0 when
     * never set.
     */
    private int profession;

    private List<Integer> datingPrograms;

    private String datingRange;

    private String height;

    private String weight;

    private String bust;

    private int appearance;

    /**
     * These are the same two contact accounts, qq and wechat, that SnsInfo exposes for other
     * users.
     */
    private String qq;

    private String wechat;

    private String introduction;

    private String annualIncome;

    private String birthday;

    /**
     * The field is spelled nickName here but nickname in ReqCompleteRegister.
     */
    private String nickName;

    public void setProfession(int profession) {
        this.profession = profession;
    }

    public void setDatingPrograms(List<Integer> datingPrograms) {
        this.datingPrograms = datingPrograms;
    }

    public void setDatingRange(String datingRange) {
        this.datingRange = datingRange;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBust(String bust) {
        this.bust = bust;
    }

    public void setAppearance(int appearance) {
        this.appearance = appearance;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
