/*
 * Request body for an unlock order, naming the target and two channel strings; OrderApi posts this
 * same type whether the reply is read as RespPay or as RespaLipay.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqUnLock extends NetworkConstants {

    private String targetId;

    private String paymentChannel;

    private String channel;

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
