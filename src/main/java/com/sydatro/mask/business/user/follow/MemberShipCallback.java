/*
 * Delivers a loaded MemberShip, a failure message or a network error.
 */
package com.sydatro.mask.business.user.follow;

import com.sydatro.mask.business.user.api.entity.MemberShip;

public interface MemberShipCallback {
    void onSuccess(MemberShip memberShip);

    void onFailed(String msg);

    void onNetError();
}
