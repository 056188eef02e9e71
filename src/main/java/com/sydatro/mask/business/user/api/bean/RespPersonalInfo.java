/*
 * Response for the privacy settings query, holding one PersonalInfo in data, with a setter so the
 * value can be replaced.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.PersonalInfo;

public class RespPersonalInfo extends BaseResponse {

    private PersonalInfo data;

    public PersonalInfo getData() {
        return data;
    }

    public void setData(PersonalInfo data) {
        this.data = data;
    }
}
