package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of an album change: index is the 1-based slot, removed deletes the photo of id.
 */
public class ReqUploadAlbum extends NetworkConstants {

    private String url;

    private String id;

    private int index;

    private boolean removed;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
