// Stand-in for Tencent IM SDK's TIMOfflinePushNotification: plain stand-in, the stand-in has no offline push and shows nothing.
package com.tencent.imsdk;

import android.content.Context;

public class TIMOfflinePushNotification {
    public void doNotify(Context context, int iconId) {
    }
}
