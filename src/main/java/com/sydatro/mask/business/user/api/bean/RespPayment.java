/*
 * Response listing the available payment channels as PayChannel entries, returned by the cacheable
 * payment channel query.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.PayChannel;

import java.util.List;

public class RespPayment extends BaseResponse {

    private List<PayChannel> data;

    public List<PayChannel> getData() {
        return data;
    }
}
