/*
 * Names the reported user by id and carries the reason for the report as text.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of reporting a user.
 */
public class ReqReport extends NetworkConstants {

    private String userId;

    private String reason;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
