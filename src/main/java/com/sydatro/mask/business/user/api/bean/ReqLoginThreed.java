/*
 * Holds the open id and access token of a third-party account, which are sent together as the
 * login body.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of the third-party login.
 */
public class ReqLoginThreed extends NetworkConstants {

    private String openId;

    private String accessToken;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
