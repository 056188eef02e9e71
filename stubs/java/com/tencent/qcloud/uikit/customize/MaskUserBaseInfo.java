// The app's own TUIKit customisation (stand-in kit): the peer's card shown at the top of C2CChatPanel.
package com.tencent.qcloud.uikit.customize;

public class MaskUserBaseInfo {
    private final String userId;
    private final String info;
    private final String desc;

    public MaskUserBaseInfo(String userId, String avatar, String info, String desc) {
        this.userId = userId;
        this.info = info;
        this.desc = desc;
    }

    public String getUserId() {
        return userId;
    }

    public String getInfo() {
        return info;
    }

    public String getDesc() {
        return desc;
    }
}
