package com.sydatro.mask.business.user.api.entity;

/**
 * A page of the intro pager: title and image resources.
 */
public class LoginVpEntity {
    private int title;
    private int image;

    public LoginVpEntity(int title, int image) {
        this.title = title;
        this.image = image;
    }

    public int getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
