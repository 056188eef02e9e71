package com.sydatro.mask.business.config.entity;

import java.io.Serializable;

/**
 * Reply of the version check: whether a newer version exists, and its name, notes and package URL.
 */
public class Version implements Serializable {
    private boolean hasNew;
    private String version;
    private String description;
    private String url;

    public boolean isHasNew() {
        return hasNew;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
