package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.Order;

/**
 * Reply of the WeChat orders: data is the order to hand to WeChat pay.
 */
public class RespPay extends BaseResponse {

    private Order data;

    public Order getData() {
        return data;
    }
}
