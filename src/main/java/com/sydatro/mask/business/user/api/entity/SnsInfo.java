/*
 * Holds another user's WeChat and QQ accounts, read through getters only and never changed by
 * client code.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

/**
 * Another user's WeChat and QQ accounts.
 */
public class SnsInfo implements Serializable {
    private String wechat;
    private String qq;

    public String getWechat() {
        return wechat;
    }

    public String getQq() {
        return qq;
    }
}
