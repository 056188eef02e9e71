/*
 * Request body for user feedback, holding the text content and a picture value; both strings stay
 * null until their setters run.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

public class ReqFeedback extends NetworkConstants {

    private String content;

    private String pictrue;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictrue() {
        return pictrue;
    }

    public void setPictrue(String pictrue) {
        this.pictrue = pictrue;
    }
}
