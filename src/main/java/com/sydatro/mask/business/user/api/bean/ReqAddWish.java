/*
 * Request body for adding a dating wish, carrying a dating program number and a present code; both
 * are ints and stay 0 unless set.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqAddWish extends NetworkConstants {

    private int datingProgram;
    // 礼物编号
    private int presentCode;

    public void setPresentCode(int presentCode) {
        this.presentCode = presentCode;
    }

    public void setDatingProgram(int datingProgram) {
        this.datingProgram = datingProgram;
    }
}
