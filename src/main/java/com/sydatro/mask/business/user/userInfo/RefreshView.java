/*
 * Start and end callbacks around a refresh, plus a message text.
 */
package com.sydatro.mask.business.user.userInfo;

public interface RefreshView {
    void onStart();

    void showMessage(String message);

    void onEnd();
}
