/*
 * Loads followers through loadFollowers and greets a list of users through greetUsers, both via
 * UserApi2. Each callback waits on checkResponse, then branches on the code: 0 shows the users or
 * calls showLoading, other codes show the server text. A failed request in either case only calls
 * hideLoading.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserList;
import com.sydatro.mask.business.user.userInfo.FriendListView;

import java.util.List;

/**
 * Presenter for a user list and for greeting a set of users. Replies go to the FriendListView
 * held in referent.
 */
public class UserListPresenter2 extends SoftRefHolder<FriendListView> {

    /**
     * The view passed in is kept by SoftRefHolder and read in the callbacks as referent.
     */
    public UserListPresenter2(FriendListView obj) {
        super(obj);
    }

    public void loadUserList() {
        UserApi2.getInstance().loadFollowers(new ApiCallback<RespUserList>() {
            @Override
            public void onResult(RespUserList obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    FriendListView friendListView = referent.get();
                    if(obj.getCode() == 0) {
                        // getData is handed over as is, with no empty or null check before
                        // showUsers.
                        friendListView.showUsers(obj.getData());
                    } else {
                        // List errors use showMessage, while greeting errors use showError.
                        friendListView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }

    /**
     * The whole userIds list is sent in one request and gets one code back, so the view cannot be
     * told which entries succeeded.
     */
    public void greetUsers(List<String> userIds) {
        // userIds is forwarded without checks, so an empty or null list reaches greetUsers as
        // given.
        UserApi2.getInstance().greetUsers(userIds, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    FriendListView friendListView = referent.get();
                    if(obj.getCode() == 0) {
                        // Success reads nothing from the reply beyond its code.
                        friendListView.showLoading();
                    } else {
                        friendListView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }
}
