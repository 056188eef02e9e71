/*
 * Submits a nickname change through UserApi2.updateInfo, resending the rest of the stored profile
 * with it, and reports the outcome to a MessageView. A nonzero code shows the server's message.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.database.entity.User;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.MessageView;

public class ProfileEditPresenter extends SoftRefHolder<MessageView> {
    public ProfileEditPresenter(MessageView referent) {
        super(referent);
    }

    public void submitProfile(String nickName) {
        // CurrentUser must already hold a user, since its getters are called straight on this
        // result. The arguments below are positional: profession, dating programs, range, height,
        // weight, bust, appearance, QQ, WeChat, introduction, income, birthday, then nickName.
        // Swapping two of the same type would compile and send the wrong field.
        User user = CurrentUser.getCurrentUser();
        // Every field but nickName comes from the stored user.
        UserApi2.getInstance().updateInfo(user.getProfession(), user.getDatingPrograms(), user.getDatingRange(),
                user.getHeight(), user.getWeight(), user.getBust(), user.getAppearance(), user.getQq(), user.getWechat(),
                user.getIntroduction(), user.getAnnualIcome(), user.getBirthday(), nickName, new ApiCallback<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse entity, @Nullable Object args) {
                        if (!checkResponse(entity)) {
                            return;
                        }
                        MessageView view = referent.get();
                        if (entity.getCode() == 0) {
                            // On success the view's onStart is called, while onFinish comes from
                            // the request's onFailure.
                            view.onStart();
                        } else {
                            // This branch does not call onFinish, so the view gets only the
                            // message.
                            view.showMessage(entity.getMsg());
                        }
                    }

                    @Override
                    public void onFailure() {
                        if (!checkResponse(null)) {
                            return;
                        }
                        MessageView view = referent.get();
                        view.onFinish();
                    }
                });
    }
}
