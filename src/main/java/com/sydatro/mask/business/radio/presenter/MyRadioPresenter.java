/*
 * Loads the current user's broadcasts and deletes one by id through RadioApi2, reporting to a
 * MyRadioView held through SoftRefHolder. Both requests follow one pattern. On failure or on a
 * response, checkResponse is called first, with null on failure, and only when it returns true is
 * the view read from referent. A code of 0 counts as success, and any other code sends the server
 * message to the view. MyRadioFragment calls clear on this presenter when it is destroyed.
 */
package com.sydatro.mask.business.radio.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.radio.api.RadioApi2;
import com.sydatro.mask.business.radio.api.bean.RespRadioList;
import com.sydatro.mask.business.radio.view.MyRadioView;

public class MyRadioPresenter extends SoftRefHolder<MyRadioView> {

    public MyRadioPresenter(MyRadioView referent) {
        super(referent);
    }

    public void loadMyRadios() {
        RadioApi2.getInstance().getMyRadios(new ApiCallback<RespRadioList>() {
            @Override
            public void onFailure() {
                if (checkResponse(null)) {
                    referent.get().onNetworkError();
                }
            }

            @Override
            public void onResult(RespRadioList resp, Object tag) {
                if (checkResponse(resp)) {
                    MyRadioView view = referent.get();
                    if (resp.getCode() == 0) {
                        view.showRadioList(resp.getData());
                    } else {
                        view.showErrorMessage(resp.getMsg());
                    }
                }
            }
        });
    }

    public void deleteRadio(String radioId){
        RadioApi2.getInstance().deleteRadio(radioId, new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure() {
                if (checkResponse(null)) {
                    referent.get().onNetworkError();
                }
            }

            @Override
            public void onResult(BaseResponse resp, Object tag) {
                if (checkResponse(resp)) {
                    MyRadioView view = referent.get();
                    if (resp.getCode() == 0) {
                        // The tag is cast to String and used as the removed broadcast's id; a tag
                        // that is not a String throws ClassCastException here.
                        view.removeRadio((String) tag);
                    } else {
                        view.showToast(resp.getMsg());
                    }
                }
            }
        });
    }
}
