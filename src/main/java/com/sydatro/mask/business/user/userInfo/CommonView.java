/*
 * Generic screen contract: loading on and off, a plain message, and an error message.
 */
package com.sydatro.mask.business.user.userInfo;

public interface CommonView {
    void showLoading();

    void showMessage(String message);

    void hideLoading();

    void showError(String msg);
}
