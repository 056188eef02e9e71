/*
 * Contract for a wish list screen: the wishes, messages and errors, the id of a deleted wish, and
 * a reload request.
 */
package com.sydatro.mask.business.user.userInfo;

import com.sydatro.mask.business.user.api.entity.Wish;

import java.util.List;

public interface WishListView {
    void showWishes(List<Wish> wishes);

    void showMessage(String msg);

    void onDeleteResult(String wishId);

    void showError(String msg);

    void loadData();
}
