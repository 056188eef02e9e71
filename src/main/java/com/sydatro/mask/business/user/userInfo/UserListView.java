package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.database.entity.User;

import java.util.List;

/**
 * Contract for a screen showing a list of users with the request's useCache flag.
 */
public interface UserListView {

    void onError(String msg);

    void onUsersLoaded(boolean useCache, List<User> users);
    void onComplete();
}
