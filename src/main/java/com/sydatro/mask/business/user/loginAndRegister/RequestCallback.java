/*
 * Callback for a request: success, failure with a message, and completion.
 */
package com.sydatro.mask.business.user.loginAndRegister;

public interface RequestCallback {

    void onSuccess();

    void onFailure(String errorMessage);

    void onComplete();
}
