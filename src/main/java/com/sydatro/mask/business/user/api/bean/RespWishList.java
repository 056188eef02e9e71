package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.Wish;

import java.util.List;

/**
 * The wish list comes only from parsing, so getData may return null.
 */
public class RespWishList extends BaseResponse {

    private List<Wish> data;

    public List<Wish> getData() {
        return data;
    }
}
