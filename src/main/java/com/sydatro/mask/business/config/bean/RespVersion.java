/*
 * Adds a Version payload, data, to the fields shared from BaseResponse.
 */
package com.sydatro.mask.business.config.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.config.entity.Version;

/**
 * Reply to the version check.
 */
public class RespVersion extends BaseResponse {
    private Version data;

    public Version getData() {
        return data;
    }
}
