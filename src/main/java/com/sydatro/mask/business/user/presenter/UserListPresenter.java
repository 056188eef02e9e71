/*
 * Loads one page of followed users through UserApi2.loadFollowing and reports to a UserListView.
 * Code 0 passes a Boolean taken from args together with the page, other codes pass the server's
 * message, and a failed request calls onComplete.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserList;
import com.sydatro.mask.business.user.userInfo.UserListView;

public class UserListPresenter extends SoftRefHolder<UserListView> {
    public UserListPresenter(UserListView referent) {
        super(referent);
    }

    /**
     * useCache, lastId and pageSize are all passed on unchanged. This method does no paging
     * arithmetic of its own.
     */
    public void loadUserList(boolean useCache, String lastId, int pageSize) {
        // loadFollowing takes pageSize before lastId, the reverse of this method's parameter
        // order. The differing types make a swap fail to compile.
        UserApi2.getInstance().loadFollowing(useCache, pageSize, lastId, new ApiCallback<RespUserList>() {
            @Override
            public void onResult(RespUserList entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                UserListView view = referent.get();
                if (entity.getCode() == 0) {
                    // args is cast to Boolean and passed ahead of the loaded data.
                    view.onUsersLoaded((Boolean) args, entity.getData());
                } else {
                    view.onError(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                UserListView view = referent.get();
                view.onComplete();
            }
        });
    }
}
