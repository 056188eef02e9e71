/*
 * Names the product to buy by its id and the payment channel as a string. Both are set by the
 * caller before sending.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of the membership orders.
 */
public class ReqMemberShip extends NetworkConstants {

    private String productId;

    private String paymentChannel;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
