/*
 * Request body for the privacy update, with two int settings for the SNS account and location
 * visibility; each is 0 when unset.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqUpdateSetting extends NetworkConstants {

    private int snsAccount;

    private int locationVisibility;

    public void setSnsAccount(int snsAccount) {
        this.snsAccount = snsAccount;
    }

    public void setLocationVisibility(int locationVisibility) {
        this.locationVisibility = locationVisibility;
    }
}
