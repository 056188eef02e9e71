/*
 * Loads the personal info record and saves two visibility settings through UserApi2, reporting
 * each to a PersonalInfoView. Every callback first passes checkResponse, then branches on the
 * reply code: code 0 shows data or calls showLoading, other codes show the server message, and
 * request failure calls hideLoading.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespPersonalInfo;
import com.sydatro.mask.business.user.userInfo.PersonalInfoView;

public class PersonalInfoPresenter extends SoftRefHolder<PersonalInfoView> {

    /**
     * The view goes to SoftRefHolder, which the callbacks read back as referent.
     */
    public PersonalInfoPresenter(PersonalInfoView obj) {
        super(obj);
    }

    public void loadPersonalInfo() {
        UserApi2.getInstance().loadPersonalInfo(new ApiCallback<RespPersonalInfo>() {
            @Override
            public void onResult(RespPersonalInfo obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    PersonalInfoView personalInfoView = referent.get();
                    if(obj.getCode() == 0) {
                        // getData is handed over without a null check, so the view has to accept
                        // whatever the reply holds.
                        personalInfoView.showPersonalInfo(obj.getData());
                    } else {
                        // Load errors use showError, while saveSettings reports errors through
                        // showMessage.
                        personalInfoView.showError(obj.getMsg());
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
     * snsVisibility and locationVisibility are sent as plain ints with no range check here. The reply carries only a code
     * and a message.
     */
    public void saveSettings(int snsVisibility, int locationVisibility) {
        UserApi2.getInstance().updateSetting(snsVisibility, locationVisibility, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, Object tag) {
                if (checkResponse(obj)) {
                    PersonalInfoView personalInfoView = referent.get();
                    if(obj.getCode() == 0) {
                        // A successful save reads nothing from the reply and only calls
                        // showLoading.
                        personalInfoView.showLoading();
                    } else {
                        personalInfoView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    // A failed save and a failed load end the same way, with hideLoading.
                    referent.get().hideLoading();
                }
            }
        });
    }
}
