package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.user.api.entity.Remainder;

/**
 * The remainder is delivered together with an int currency value.
 */
public interface BalanceView {
    void showRemainder(Remainder remainder, int currency);

    void showError(String msg);

    void onNetError();
}
