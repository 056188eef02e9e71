// Stand-in for Tencent IM SDK's TIMOfflinePushListener. The stand-in has no offline push, so it is never called.
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
