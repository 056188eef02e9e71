/*
 * Response for the album query, carrying the user's photos as a list of Photo entries in its data
 * field.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.entity.Photo;

import java.util.List;

public class RespAlbum extends BaseResponse {

    private List<Photo> data;

    public List<Photo> getData() {
        return data;
    }
}
