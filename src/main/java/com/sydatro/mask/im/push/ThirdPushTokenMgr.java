package com.sydatro.mask.im.push;

/**
 * Hands the vendor push token to IM after login. Plain stand-in: no vendor push SDK is part of
 * this build, so there is never a token to hand on.
 */
public class ThirdPushTokenMgr {
    private static final ThirdPushTokenMgr INSTANCE = new ThirdPushTokenMgr();
    private boolean isLogin;

    public static ThirdPushTokenMgr getInstance() {
        return INSTANCE;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public void setPushTokenToTIM() {
    }
}
