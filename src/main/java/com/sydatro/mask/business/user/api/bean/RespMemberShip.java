/*
 * Response for the membership products query; its data holds one MembershipProducts object and,
 * unlike the list responses, also has a setter.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.MembershipProducts;

public class RespMemberShip extends BaseResponse {

    private MembershipProducts data;

    public MembershipProducts getData() {
        return data;
    }

    public void setData(MembershipProducts data) {
        this.data = data;
    }
}
