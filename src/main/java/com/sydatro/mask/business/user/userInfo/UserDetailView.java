/*
 * Contract for a user detail screen: the User, an edit error, plain messages, warnings, and
 * network failure.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.database.entity.User;

public interface UserDetailView {
    void showUser(User user);

    void showEditError(String editError);

    void showMessage(String str);

    void showWarning(String replyTooFast);

    void onNetError();
}
