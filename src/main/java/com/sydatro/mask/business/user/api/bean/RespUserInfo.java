/*
 * Response wrapping a single User, shared by the own info, others' info and card queries.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.database.entity.User;

public class RespUserInfo extends BaseResponse {

    private User data;

    public User getData() {
        return data;
    }
}
