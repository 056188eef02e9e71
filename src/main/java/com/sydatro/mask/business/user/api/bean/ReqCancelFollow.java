/*
 * Unfollows several users in one request by sending a list of their ids.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

/**
 * Body of unfollowing users.
 */
public class ReqCancelFollow extends NetworkConstants {

    private List<String> userIdList;

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }
}
