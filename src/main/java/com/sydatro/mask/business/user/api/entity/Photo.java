package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

/**
 * An album photo or video of the user.
 */
public class Photo implements Serializable {
    private String id;
    private String url;
    private boolean valid;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isValid() {
        return valid;
    }
}
