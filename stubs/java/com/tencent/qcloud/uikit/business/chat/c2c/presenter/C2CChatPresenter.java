// Stand-in for Tencent TUIKit's C2CChatPresenter: loads one conversation from the stand-in server (POST im/messages)
// and sends text (POST im/send); a refused send (e.g. code 8010) reaches ChatEventListener.onSendError(code).
package com.tencent.qcloud.uikit.business.chat.c2c.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.chat.c2c.view.C2CChatPanel;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class C2CChatPresenter {
    private final C2CChatPanel panel;
    private final String peer;
    private ChatEventListener listener;

    public C2CChatPresenter(C2CChatPanel panel, String peer) {
        this.panel = panel;
        this.peer = peer;
    }

    public void setChatEventListener(ChatEventListener listener) {
        this.listener = listener;
    }

    public void loadChatMessages() {
        // Fetches the whole conversation with one server request instead of reading the IM SDK's
        // message store; if the load fails, the panel keeps the messages it already showed.
        TIMManager.getInstance().request("im/messages", body(), new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(JsonElement data) {
                panel.setMessages(Arrays.asList(new Gson().fromJson(data, MessageInfo[].class)));
            }
        });
    }

    public void sendTextMessage(String text, final Runnable onSent) {
        Map<String, Object> body = body();
        body.put("text", text);
        TIMManager.getInstance().request("im/send", body, new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
                if (listener != null) {
                    listener.onSendError(code);
                }
            }

            @Override
            public void onSuccess(JsonElement data) {
                onSent.run();
                loadChatMessages();
            }
        });
    }

    private Map<String, Object> body() {
        Map<String, Object> body = new HashMap<>();
        body.put("peer", peer);
        return body;
    }

    public interface ChatEventListener {
        void onSendError(int code);
    }
}
