/*
 * Read-only payment channel record with a channel key and a description, both exposed through
 * getters only, with no setters or constructor arguments.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

/**
 * Title: PayChannel
 * <p>
 * Description:支付渠道实体类
 * </p>
 */
public class PayChannel implements Serializable {
    /**
     * 渠道
     */
    private String channel;
    /**
     * 描述
     */
    private String desc;

    public String getChannel() {
        return channel;
    }

    public String getDesc() {
        return desc;
    }
}
