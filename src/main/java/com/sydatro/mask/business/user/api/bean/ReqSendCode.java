package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of the SMS code request.
 */
public class ReqSendCode extends NetworkConstants {

    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
