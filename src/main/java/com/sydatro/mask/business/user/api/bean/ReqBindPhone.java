package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of binding a phone to a third-party account.
 */
public class ReqBindPhone extends NetworkConstants {

    private String phone;

    private String openId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
