/*
 * Signals success without data, failure with a message, or a network error.
 */
package com.sydatro.mask.business.user.follow;

public interface ProfileCallback {
    void onSuccess();

    void onFailed(String msg);

    void onNetError();
}
