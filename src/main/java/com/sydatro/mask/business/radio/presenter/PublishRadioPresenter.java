/*
 * Submits a new broadcast through RadioApi2 and reports the outcome to a PublishRadioView held
 * through SoftRefHolder. Both callbacks call checkResponse before reading the view from referent.
 * A network failure goes to onNetworkError, and a response goes to onPublishSuccess or
 * onPublishError.
 */
package com.sydatro.mask.business.radio.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.radio.api.RadioApi2;
import com.sydatro.mask.business.radio.view.PublishRadioView;

import java.util.List;

public class PublishRadioPresenter extends SoftRefHolder<PublishRadioView>{

    public PublishRadioPresenter(PublishRadioView referent) {
        super(referent);
    }

    public void publishRadio(List<Integer> datingPrograms, String datingCity, long datingTime, String datingContent, String datingImpression) {
        RadioApi2.getInstance().publishRadio(datingPrograms, datingCity, datingTime, datingContent, datingImpression, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure() {
                if (checkResponse(null)) {
                    referent.get().onNetworkError();
                }
            }

            @Override
            public void onResult(BaseResponse resp, Object tag) {
                if (checkResponse(resp)) {
                    PublishRadioView view = referent.get();
                    // Only code 0 counts as success. Every other code reaches onPublishError with
                    // the server message, which PublishRadioFragment answers with a verification
                    // or membership dialog.
                    if (resp.getCode() == 0) {
                        view.onPublishSuccess();
                    } else {
                        view.onPublishError(resp.getMsg());
                    }
                }
            }
        });
    }

}
