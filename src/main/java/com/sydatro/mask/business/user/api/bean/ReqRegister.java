package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of login and register. openId carries the invite code on register.
 */
public class ReqRegister extends NetworkConstants {

    private String phone;

    private String code;

    private String openId;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
