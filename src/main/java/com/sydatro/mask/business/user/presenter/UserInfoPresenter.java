/*
 * Loads another user's profile by id through UserApi2 and maps the reply code to one of four
 * UserDetailView calls. Request failure calls onNetError.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.constant.STATUS_CODE;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.userInfo.UserDetailView;

public class UserInfoPresenter extends SoftRefHolder<UserDetailView>{

    public UserInfoPresenter(UserDetailView obj) {
        super(obj);
    }

    public void loadUserInfo(String userId) {
        UserApi2.getInstance().loadOtherUserInfo(userId, new ApiCallback<RespUserInfo>() {
            @Override
            public void onResult(RespUserInfo obj, Object tag) {
                if(checkResponse(obj)) {
                    UserDetailView userDetailView = referent.get();
                    // The codes are tested in order: 0 shows the user, STATUS_CODE.NEED_VIDEO uses
                    // showEditError, STATUS_CODE.NO_PERMISSION uses showMessage, and any other
                    // code falls through to showWarning. A new status code needs its own branch
                    // before the final else, or it is shown as a warning.
                    if(obj.getCode() == 0) {
                        userDetailView.showUser(obj.getData());
                    } else if(obj.getCode() == STATUS_CODE.NEED_VIDEO) {
                        userDetailView.showEditError(obj.getMsg());
                    } else if(obj.getCode() == STATUS_CODE.NO_PERMISSION) {
                        userDetailView.showMessage(obj.getMsg());
                    } else {
                        userDetailView.showWarning(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().onNetError();
                }
            }
        });
    }
}
