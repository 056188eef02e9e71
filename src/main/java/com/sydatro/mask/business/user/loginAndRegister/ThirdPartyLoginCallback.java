package com.sydatro.mask.business.user.loginAndRegister;

import com.sydatro.mask.business.database.entity.User;

/**
 * Third-party login outcome: a logged-in user, a required bind, or a login or bind failure.
 */
public interface ThirdPartyLoginCallback {

    void onLoginUser(User user);

    void onBindRequired();

    void onLoginFailed(String openId);

    void onBindFailed(String msg);
}
