/*
 * Response for the SNS info query, carrying one SnsInfo object as its data.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.SnsInfo;

public class RespSnsInfo extends BaseResponse {

    private SnsInfo data;

    public SnsInfo getData() {
        return data;
    }
}
