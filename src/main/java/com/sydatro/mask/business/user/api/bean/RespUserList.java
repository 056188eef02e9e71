/*
 * Response wrapping a list of User, used by both the recommendation list and the following list
 * queries.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.database.entity.User;

import java.util.List;

public class RespUserList extends BaseResponse {

    private List<User> data;

    public List<User> getData() {
        return data;
    }
}
