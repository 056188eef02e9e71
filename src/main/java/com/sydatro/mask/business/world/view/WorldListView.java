/*
 * Callbacks WorldListPresenter uses for a loaded page, a server error message and a network
 * failure.
 */
package com.sydatro.mask.business.world.view;

import com.sydatro.mask.business.database.entity.User;

import java.util.List;

public interface WorldListView {
    void onWorldListSuccess(List<User> result, int total, int pageIndex);

    void onWorldListFailed(String msg);

    void onNetError();
}
