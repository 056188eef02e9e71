/*
 * Callbacks asking the screen to load data, show a message and hide loading.
 */
package com.sydatro.mask.business.user.userInfo;

public interface UserInfoView {
    void loadData();

    void showMessage2(String msg);

    void hideLoading();
}
