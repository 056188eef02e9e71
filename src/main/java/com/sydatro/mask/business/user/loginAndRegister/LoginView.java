/*
 * Callbacks through which the login and registration flow reports code sending, code errors, saved
 * or registered users, and the dialogs or navigation that should follow.
 */
package com.sydatro.mask.business.user.loginAndRegister;

import com.sydatro.mask.business.database.entity.User;

public interface LoginView {


    void onRequestFailed();

    void onNavigateHome(User user);

    void showCompleteInfoDialog();

    void showError(String msg);

    void onUserSaved(User user);

    void onCodeSent();

    void showWarning(String msg);

    void onRegisteredUser(User user);

    void showNotRegisteredDialog();

    void onCodeWrong();

    void onCodeExpired();

    void showAlreadyRegisteredDialog();
}
