/*
 * BaseResponse carrying an Sts payload in its data field, with both a getter and a setter for it.
 */
package com.sydatro.mask.business.config.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.config.entity.Sts;

public class RespSts extends BaseResponse {
    private Sts data;

    public Sts getData() {
        return data;
    }

    public void setData(Sts data) {
        this.data = data;
    }
}
