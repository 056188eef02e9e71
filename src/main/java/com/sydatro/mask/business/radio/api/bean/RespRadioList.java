package com.sydatro.mask.business.radio.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.radio.api.entity.Radio;

import java.util.List;

/**
 * A list of radios: one page of the public list, or the user's own.
 */
public class RespRadioList extends BaseResponse {
    private List<Radio> data;

    public List<Radio> getData() {
        return data;
    }
}
