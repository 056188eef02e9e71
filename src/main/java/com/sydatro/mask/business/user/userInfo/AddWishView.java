/*
 * Callbacks the add-wish screen receives: success, message text, and hiding loading.
 */
package com.sydatro.mask.business.user.userInfo;

public interface AddWishView {

    void onSuccess();

    void showMessage(String msg);

    void hideLoading();
}
