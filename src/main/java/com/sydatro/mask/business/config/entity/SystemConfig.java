/*
 * Carries the visitor switch; Gson fills isOpenVisitor from the JSON key visitor, leaving false
 * when absent.
 */
package com.sydatro.mask.business.config.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemConfig implements Serializable {
    @SerializedName("visitor")
    private boolean isOpenVisitor;

    public boolean isOpenVisitor() {
        return isOpenVisitor;
    }
}
