// Stand-in for Tencent TUIKit's BaseUIKitConfigs: the stand-in kit has nothing to configure.
package com.tencent.qcloud.uikit;

public class BaseUIKitConfigs {
    public static BaseUIKitConfigs getDefaultConfigs() {
        return new BaseUIKitConfigs();
    }
}
