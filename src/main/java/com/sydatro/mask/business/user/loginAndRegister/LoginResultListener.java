package com.sydatro.mask.business.user.loginAndRegister;

/**
 * Result of checking an account during code login; female selects the next step.
 */
public interface LoginResultListener {

    void onRequestFailed();

    void onLoginError(String msg);

    void onAccountChecked(boolean female);
}
