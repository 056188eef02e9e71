// Stand-in for Tencent TUIKit's SessionInfo: one one-to-one conversation as the stand-in server lists it
// ({peer, lastText, lastTime, unread}, optionally nickName and iconUrl).
package com.tencent.qcloud.uikit.business.session.model;

public class SessionInfo {
    private String peer;
    private String lastText;
    private long lastTime;
    private int unread;
    private String nickName;
    private String iconUrl;

    public boolean isGroup() {
        return false;
    }

    public String getPeer() {
        return peer;
    }

    public String getTitle() {
        return peer;
    }

    public String getNickName() {
        return nickName != null ? nickName : peer;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastText() {
        return lastText;
    }

    public int getUnRead() {
        return unread;
    }

    @Override
    public String toString() {
        return "SessionInfo{" + peer + ", unread=" + unread + ", lastTime=" + lastTime + ", " + lastText + "}";
    }
}
