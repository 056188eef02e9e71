/*
 * BaseResponse whose data is a SystemConfig, which ConfigCache uses to set its visitor switch.
 */
package com.sydatro.mask.business.config.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.config.entity.SystemConfig;

public class RespSystemConfig extends BaseResponse {
    private SystemConfig data;

    public SystemConfig getData() {
        return data;
    }
}
