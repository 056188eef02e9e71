/*
 * Contract for a screen with loading state and short message text.
 */
package com.sydatro.mask.business.user.userInfo;

public interface ToastView {
    void showLoading();
    void showMessage(String msg);

    void hideLoading();
}
