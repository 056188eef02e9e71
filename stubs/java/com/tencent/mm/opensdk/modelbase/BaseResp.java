// Plain stand-in for the WeChat OpenSDK (sign-in/billing not rebuilt): WeChat's answer; the stand-in always answers ErrCode.ERR_USER_CANCEL.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
