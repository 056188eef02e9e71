/*
 * Screen contract for showing and hiding loading and displaying a message string.
 */
package com.sydatro.mask.business.user.userInfo;

public interface DialogView {
    void showLoading();

    void showMessage(String message);

    void hideLoading();
}
