/*
 * Carries three privacy switches as ints: whether linked SNS accounts are shown, whether
 * phone-book contacts may be invited, and whether location is visible.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

public class PersonalInfo implements Serializable {

    /**
     * 是否显示关联的SNS账户
     */
    private int snsAccount;
    /**
     * 是否允许通讯录联系人使用入住概念
     */
    private int phoneBookInvitation;

    /**
     * 是否开启距离定位
     */
    private int locationVisibility;

    public int getLocationVisibility() {
        return locationVisibility;
    }

    public void setLocationVisibility(int locationVisibility) {
        this.locationVisibility = locationVisibility;
    }

    /**
     * snsAccount has a getter but no setter, unlike the other two switches, so none of this
     * class's methods can change it.
     */
    public int getSnsAccount() {
        return snsAccount;
    }

    public int getPhoneBookInvitation() {
        return phoneBookInvitation;
    }

    public void setPhoneBookInvitation(int phoneBookInvitation) {
        this.phoneBookInvitation = phoneBookInvitation;
    }
}
