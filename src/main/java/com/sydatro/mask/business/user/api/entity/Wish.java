/*
 * Mutable record for one wish entry: a record id plus two int codes, set and read through plain
 * accessors.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

public class Wish implements Serializable {
    /**
     * 记录的id
     */
    private String id;
    /**
     * Named like the two int arguments PrivacyPresenter.addWish passes on. Neither code has a
     * range check here.
     */
    private int presentCode;
    private int datingProgram;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPresentCode() {
        return presentCode;
    }

    public void setPresentCode(int presentCode) {
        this.presentCode = presentCode;
    }

    public int getDatingProgram() {
        return datingProgram;
    }

    public void setDatingProgram(int datingProgram) {
        this.datingProgram = datingProgram;
    }
}
