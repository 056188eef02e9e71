// The app's own TUIKit customisation (stand-in kit): the local "like" tip shown in a chat with a liked user.
package com.tencent.qcloud.uikit.customize;

import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

public class LocalLikeMsgUtil {
    public static MessageInfo createLikeMsg(String nickName, long time) {
        return MessageInfo.createTips(nickName + " 喜欢了TA", time);
    }
}
