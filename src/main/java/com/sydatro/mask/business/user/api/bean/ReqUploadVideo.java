/*
 * Request body carrying the video address posted to the upload video endpoint.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqUploadVideo extends NetworkConstants {

    private String videoUrl;

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
