/*
 * Greets several users at once by sending a single list of user ids.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

/**
 * Body of greeting users.
 */
public class ReqGreet extends NetworkConstants {

    private List<String> userIdList;

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }
}
