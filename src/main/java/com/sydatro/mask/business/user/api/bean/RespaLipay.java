package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;

/**
 * Reply of the Alipay orders: data is the signed order string to hand to Alipay.
 */
public class RespaLipay extends BaseResponse {

    private String data;

    public String getData() {
        return data;
    }
}
