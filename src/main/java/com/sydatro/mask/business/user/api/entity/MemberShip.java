package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;

/**
 * A product: a membership plan or the single unlock. Prices are in cents, duration in months; select is a UI mark.
 */
public class MemberShip implements Serializable {
    private String id;
    private String description;
    private int duration;
    private double promotionPrice;
    private double originalPrice;
    private boolean inPromotion;
    private boolean recommend;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public int getDuration() {
        return duration;
    }

    public double getPromotionPrice() {
        return promotionPrice;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public boolean isInPromotion() {
        return inPromotion;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
