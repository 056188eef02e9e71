/*
 * Asks ConfigManager whether a version newer than the given number exists and passes the data of a
 * code-0 response to the held VersionView; network failures and non-zero codes are dropped without
 * telling the view.
 */
package com.sydatro.mask.business.world.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.config.ConfigManager;
import com.sydatro.mask.business.config.bean.RespVersion;
import com.sydatro.mask.business.world.view.VersionView;

public class VersionPresenter extends SoftRefHolder<VersionView> {
    public VersionPresenter(VersionView referent) {
        super(referent);
    }

    public void loadVersion(int currentVersion) {
        ConfigManager.getInstance().checkVersion(currentVersion, new ApiCallback<RespVersion>() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onResult(RespVersion result, @Nullable Object extraData) {
                // The view is reached only after checkResponse(result) passes, and a non-zero code
                // returns before onVersionLoaded, so the view only ever receives successful
                // results.
                if (!checkResponse(result)) {
                    return;
                } else if (result.getCode() != 0) {
                    return;
                }

                referent.get().onVersionLoaded(result.getData());
            }
        });
    }

}
