package com.sydatro.mask.im.push;

import android.app.Activity;
import android.app.Application;

import com.sydatro.mask.im.callback.IndexCallback;
import com.sydatro.mask.im.listener.IndexObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Huawei (HMS) push set-up. Plain stand-in: the HMS SDK is not part of this build, so nothing is
 * registered, no token arrives and the observers are never called.
 */
public class HuaweiPushInit {

    public static final TokenListener tokenListener = new TokenListener();

    public static void initHuaweiPush(Application application) {
    }

    public static void init(Activity activity, IndexCallback callback) {
    }

    public static class TokenListener {
        private final List<IndexObserver> observers = new ArrayList<>();

        public void addObserver(IndexObserver observer) {
            observers.add(observer);
        }
    }
}
