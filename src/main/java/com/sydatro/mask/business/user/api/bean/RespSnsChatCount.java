/*
 * Response for the daily unlock count query, wrapping a Remainder object in its data field.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.Remainder;

public class RespSnsChatCount extends BaseResponse {

    private Remainder data;

    public Remainder getData() {
        return data;
    }
}
