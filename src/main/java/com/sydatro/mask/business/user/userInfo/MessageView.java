/*
 * Start and finish callbacks around an operation, plus a message text in between.
 */
package com.sydatro.mask.business.user.userInfo;

public interface MessageView {
    void onStart();

    void showMessage(String message);

    void onFinish();
}
