package com.sydatro.mask.business.user.follow;

import com.sydatro.mask.business.user.api.entity.SnsInfo;

/**
 * onEmpty is a separate outcome from onSnsInfoLoaded, which carries the SnsInfo.
 */
public interface SnsInfoCallback {
    void onSnsInfoLoaded(SnsInfo snsInfo);

    void onEmpty();

    void onFailed(String msg);

    void onNetError();
}
