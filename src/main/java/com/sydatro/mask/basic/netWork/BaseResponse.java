package com.sydatro.mask.basic.netWork;

/**
 * The server's envelope {code, msg, data}: code 0 is success, -3 means the login is needed,
 * -5 means the account is banned. Subclasses add their typed data.
 */
public class BaseResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
