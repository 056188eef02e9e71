/*
 * Request body for RadioService.deleteRadio, carrying only the id of the broadcast to remove.
 */
package com.sydatro.mask.business.radio.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqDeleteRadio extends NetworkConstants{
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
