/*
 * Sends a feedback text and picture through UserApi2 and reports the reply to the DialogView
 * passed to the constructor. The callback runs later, so each branch first checks checkResponse
 * before reading the view from referent.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.DialogView;

/**
 * Presenter for submitting feedback. content and picture go to submitFeedback unchanged.
 */
public class AccountBindPresenter extends SoftRefHolder<DialogView> {

    /**
     * The view is handed to SoftRefHolder, which exposes it to the callbacks as referent.
     */
    public AccountBindPresenter(DialogView obj) {
        super(obj);
    }

    public void submitFeedback(String content, String picture) {
        UserApi2.getInstance().submitFeedback(content, picture, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    DialogView dialogView = referent.get();
                    // A code of 0 means success and triggers showLoading; any other code shows the
                    // server's message instead.
                    if(obj.getCode() == 0) {
                        dialogView.showLoading();
                    } else {
                        dialogView.showMessage(obj.getMsg());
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
