// Stand-in for Tencent IM SDK's TIMOfflinePushSettings: plain stand-in, the stand-in has no offline push.
package com.tencent.imsdk;

public class TIMOfflinePushSettings {
    public void setEnabled(boolean enabled) {
    }
}
