/*
 * Read-only pair of int counts, a remaining amount and a total, exposed through getters with no
 * setters.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

/**
 * Title: Remainder
 * <p>
 * Description:剩余数和总数
 * </p>
 */
public class Remainder implements Serializable {
    /**
     * 剩余数
     */
    private int remainder;
    /**
     * 总数
     */
    private int total;

    public int getRemainder() {
        return remainder;
    }

    public int getTotal() {
        return total;
    }
}
