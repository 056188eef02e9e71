/*
 * Holds the purchase options a screen can show: one product holding a single privilege, for
 * unlocking contact details, and a list of membership products that each carry several privileges.
 * Both are MemberShip values with plain getters and setters and no checks.
 */
package com.sydatro.mask.business.user.api.entity;

import java.io.Serializable;
import java.util.List;

public class MembershipProducts implements Serializable {
    /**
     * 查看各种归属联系方式-单个特权
     */
    private MemberShip unlockProduct;
    /**
     * 开通会员-多个特权
     */
    private List<MemberShip> membershipProducts;

    public MemberShip getUnlockProduct() {
        return unlockProduct;
    }

    public void setUnlockProduct(MemberShip unlockProduct) {
        this.unlockProduct = unlockProduct;
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it with this object. It is null
     * if the list was never set.
     */
    public List<MemberShip> getMembershipProducts() {
        return membershipProducts;
    }

    public void setMembershipProducts(List<MemberShip> membershipProducts) {
        this.membershipProducts = membershipProducts;
    }
}
