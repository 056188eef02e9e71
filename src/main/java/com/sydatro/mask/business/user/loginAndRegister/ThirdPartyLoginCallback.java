package com.sydatro.mask.business.user.loginAndRegister;

import com.sydatro.mask.business.database.entity.User;

/**
 * Third-party login outcome: a logged-in user, a failed request, a required phone bind, or a login failure.
 */
public interface ThirdPartyLoginCallback {

    void onLoginUser(User user);

    void onRequestFailed();

    void onBindRequired(String openId);

    void onLoginFailed(String msg);
}
