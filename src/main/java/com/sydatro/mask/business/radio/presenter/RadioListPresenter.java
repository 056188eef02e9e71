/*
 * Requests one page of the public broadcast list through RadioApi2, passing the refresh flag, the
 * page size and the last seen id as a cursor. The result goes to a RadioListView held through
 * SoftRefHolder. checkResponse guards every view access, and a code of 0 is the only success.
 */
package com.sydatro.mask.business.radio.presenter;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.radio.api.RadioApi2;
import com.sydatro.mask.business.radio.api.bean.RespRadioList;
import com.sydatro.mask.business.radio.view.RadioListView;

public class RadioListPresenter extends SoftRefHolder<RadioListView> {
    public RadioListPresenter(RadioListView referent) {
        super(referent);
    }

    public void loadRadioList(boolean reFresh, int pageSize, String lastId) {
        // Writes the cursor and the refresh flag to the file log before each request.
        FileLogger.log("@cly: requestRadioList = " + lastId + " -- reFresh = " + reFresh);
        RadioApi2.getInstance().getRadioList(reFresh, pageSize, lastId, new ApiCallback<RespRadioList>() {
            @Override
            public void onFailure() {
                if (checkResponse(null)) {
                    referent.get().onNetworkError();
                }
            }

            @Override
            public void onResult(RespRadioList resp, Object tag) {
                if (checkResponse(resp)) {
                    RadioListView view = referent.get();
                    if (resp.getCode() == 0) {
                        // The tag is cast to Boolean and unboxed as isFirstPage. A null or
                        // non-Boolean tag throws here, so the call's tag must be a Boolean.
                        view.showRadioList(resp.getData(), (Boolean) tag);
                    } else {
                        view.showErrorMessage(resp.getMsg());
                    }
                }
            }
        });
    }

}
