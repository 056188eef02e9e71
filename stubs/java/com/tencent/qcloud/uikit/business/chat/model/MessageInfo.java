// Stand-in for Tencent TUIKit's MessageInfo: one text message of a conversation, or a local tip. Server messages
// are read from the stand-in server's JSON {msgId, time (epoch ms), from, peer, text}.
package com.tencent.qcloud.uikit.business.chat.model;

public class MessageInfo {
    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_TIPS = 256;

    private String msgId;
    private long time;
    private String from;
    private String peer;
    private String text;
    private int msgType = MSG_TYPE_TEXT;

    public static MessageInfo createTips(String text, long time) {
        MessageInfo info = new MessageInfo();
        info.text = text;
        info.time = time;
        info.msgType = MSG_TYPE_TIPS;
        return info;
    }

    public String getFromUser() {
        return from;
    }

    public Object getExtra() {
        return text;
    }

    public long getMsgTime() {
        return time;
    }

    public int getMsgType() {
        return msgType;
    }

    @Override
    public String toString() {
        return "MessageInfo{" + msgId + ", " + from + " -> " + peer + ": " + text + "}";
    }
}
