/*
 * Two success forms, with or without a User, plus a network error.
 */
package com.sydatro.mask.business.user.follow;

import com.sydatro.mask.business.database.entity.User;

public interface UserInfoCallback {
    void onSuccess();

    void onSuccess(User user);

    void onNetError();
}
