package com.sydatro.mask.business.user.loginAndRegister;

/**
 * Result of checking an account during code login; alreadyRegistered selects the next step.
 */
public interface LoginResultListener {

    void onRequestFailed();

    void onLoginError(String msg);

    void onAccountChecked(boolean alreadyRegistered);
}
