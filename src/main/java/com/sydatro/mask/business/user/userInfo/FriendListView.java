/*
 * Contract for a screen listing database User entities, with loading, message and error callbacks
 * around the list.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.database.entity.User;

import java.util.List;

public interface FriendListView {
    void showLoading();

    void showUsers(List<User> users);

    void showMessage(String msg);

    void hideLoading();

    void showError(String msg);
}
