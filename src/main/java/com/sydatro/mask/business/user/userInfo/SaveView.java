/*
 * Save outcome callbacks: the saved User on success, hiding loading, and a message.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.database.entity.User;

public interface SaveView {
    void onSaveSuccess(User user);

    void hideLoading();

    void showMessage(String msg);
}
