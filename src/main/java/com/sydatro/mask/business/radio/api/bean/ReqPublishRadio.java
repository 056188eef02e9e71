/*
 * Request body sent by RadioService.publishRadio, holding a new broadcast's program codes, city,
 * time, description and media url. It has setters only and no getters.
 */
package com.sydatro.mask.business.radio.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

import java.util.List;

public class ReqPublishRadio extends NetworkConstants{

    /**
     * Numeric program codes, in the form PublishRadioFragment builds with
     * ConfigCache.getDatingProgramCodes.
     */
    private List<Integer> datingPrograms;
    private String datingCity;
    private long datingTime;
    private String datingContent;
    private String datingImpression;

    public void setDatingPrograms(List<Integer> datingPrograms) {
        this.datingPrograms = datingPrograms;
    }

    public void setDatingCity(String datingCity) {
        this.datingCity = datingCity;
    }

    public void setDatingTime(long datingTime) {
        this.datingTime = datingTime;
    }

    public void setDatingContent(String datingContent) {
        this.datingContent = datingContent;
    }

    public void setDatingImpression(String datingImpression) {
        this.datingImpression = datingImpression;
    }
}
