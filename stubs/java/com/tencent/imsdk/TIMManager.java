// Stand-in for Tencent IM SDK's TIMManager: login/logout with the user's sig, and the requests the IM stand-in sends
// to the stand-in server (base URL from system property mask.api.url; JSON {code,msg,data}). Requests run in order on
// OkHttp's threads; callbacks come on the main thread. Offline push is not rebuilt.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TIMManager {
    public static final int ERR_NETWORK = 6200;
    public static final int ERR_NOT_LOGGED_IN = 6014;
    private static final TIMManager instance = new TIMManager();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    {
        client.dispatcher().setMaxRequests(1); // one request at a time, in the order they are made
    }
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private String loginUser = "";
    private String userSig;

    public static TIMManager getInstance() {
        return instance;
    }

    // The stand-in has no offline push: the listener is never called and the settings change nothing.
    public void setOfflinePushListener(TIMOfflinePushListener listener) {
    }

    public void setOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void login(final String identifier, final String sig, final TIMCallBack callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("identifier", identifier);
        body.put("userSig", sig);
        post("im/login", body, new TIMValueCallBack<JsonElement>() {
            @Override
            public void onError(int code, String desc) {
                callBack.onError(code, desc);
            }

            @Override
            public void onSuccess(JsonElement data) {
                loginUser = identifier;
                userSig = sig;
                callBack.onSuccess();
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        loginUser = "";
        userSig = null;
        if (callBack != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    /** Sends an IM request as the logged-in user ("identifier" and "userSig" are added to the body). */
    public void request(String path, Map<String, Object> body, TIMValueCallBack<JsonElement> callBack) {
        if (loginUser.isEmpty()) {
            deliver(callBack, ERR_NOT_LOGGED_IN, "not logged in", null);
            return;
        }
        body.put("identifier", loginUser);
        body.put("userSig", userSig);
        post(path, body, callBack);
    }

    private void post(String path, Map<String, Object> body, final TIMValueCallBack<JsonElement> callBack) {
        String url = System.getProperty("mask.api.url", "https://api.service.example/app/") + path;
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, gson.toJson(body))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, ERR_NETWORK, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JsonObject json = gson.fromJson(response.body().string(), JsonObject.class);
                    int code = json.get("code").getAsInt();
                    String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                    deliver(callBack, code, msg, json.get("data"));
                } catch (RuntimeException e) {
                    deliver(callBack, ERR_NETWORK, "bad response " + response.code(), null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final TIMValueCallBack<JsonElement> callBack, final int code, final String msg, final JsonElement data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess(data);
                } else {
                    callBack.onError(code, msg);
                }
            }
        });
    }
}
