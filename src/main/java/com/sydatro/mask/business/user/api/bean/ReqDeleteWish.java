/*
 * Request body naming, by its id, the dating wish to delete.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqDeleteWish extends NetworkConstants {

    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
