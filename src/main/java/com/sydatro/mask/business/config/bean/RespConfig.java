/*
 * BaseResponse whose data payload is a Config, read by ConfigCache.loadConfig after a code 0
 * check.
 */
package com.sydatro.mask.business.config.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.config.entity.Config;

public class RespConfig extends BaseResponse {
    private Config data;

    public Config getData() {
        return data;
    }
}
