// Stand-in for Tencent IM SDK's TIMManagerExt: deletes a conversation on the stand-in server (POST im/delete).
package com.tencent.imsdk.ext.message;

import com.google.gson.JsonElement;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;
import java.util.Map;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /**
     * Ignores type and returns true without waiting for the server, whereas the SDK's return value
     * reports whether the deletion succeeded.
     */
    public boolean deleteConversationAndLocalMsgs(TIMConversationType type, String peer) {
        Map<String, Object> body = new HashMap<>();
        body.put("peer", peer);
        TIMManager.getInstance().request("im/delete", body, new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(JsonElement data) {
            }
        });
        return true;
    }
}
