// Plain stand-in for the WeChat OpenSDK (sign-in/billing not rebuilt): a request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
