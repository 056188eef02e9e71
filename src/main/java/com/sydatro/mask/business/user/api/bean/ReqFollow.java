/*
 * Follows one user by id, unlike ReqCancelFollow, which takes a list.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of following a user.
 */
public class ReqFollow extends NetworkConstants {

    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
