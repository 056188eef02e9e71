package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.user.api.entity.Remainder;

/**
 * The remainder is delivered together with the int type the request was made with.
 */
public interface BalanceView {
    void showRemainder(Remainder remainder, int type);

    void showError(String msg);

    void onNetError();
}
