/*
 * Requests a chat count for a given type via UserApi2 and forwards the result to a BalanceView,
 * using showRemainder on code 0, showError on other codes and onNetError when the request fails.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespSnsChatCount;
import com.sydatro.mask.business.user.userInfo.BalanceView;

public class ChatCountPresenter extends SoftRefHolder<BalanceView> {

    public ChatCountPresenter(BalanceView obj) {
        super(obj);
    }

    public void loadChatCount(int type) {
        // type is passed through unchanged with no range check.
        UserApi2.getInstance().loadChatCount(type, new ApiCallback<RespSnsChatCount>() {
            @Override
            public void onResult(RespSnsChatCount obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    BalanceView balanceView = referent.get();
                    if(obj.getCode() == 0) {
                        // tag is cast to Integer, so it must be an Integer or null here; any other
                        // type throws ClassCastException.
                        balanceView.showRemainder(obj.getData(), (Integer) tag);
                    } else {
                        balanceView.showError(obj.getMsg());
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
