/*
 * Holds the WeChat pay parameters that RespPay.data carries. All six values are strings, even the
 * timestamp, and there are no setters, so client code reads them but never changes them.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

/**
 * A WeChat pay order as the server prepares it for the pay request.
 */
public class Order implements Serializable {
    private String partnerid;
    private String prepayid;
    private String packageName;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
