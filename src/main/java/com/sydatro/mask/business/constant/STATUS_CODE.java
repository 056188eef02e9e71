package com.sydatro.mask.business.constant;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 接口返回status_code定义
 */

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface STATUS_CODE {
    /**
     * Each value must equal the status_code the server returns. They are compile-time constants,
     * so callers compile the literal in and must be rebuilt if a value changes.
     */
    int SUCCESS = 0;  //执行成功
    int SYSTEM_ERROR = -1; //未知异常
    int NEED_LOGIN = -3; //需要登录
    int ILLEGAL_REQUEST = -4; //非法请求
    int BANNED = -5; //封号
    int LOGOUT = -6;  //已登出
    int EXCEPTION = -7; //异常
    int PAEAMETER_ERROR = -100000; //参数错误
    int CODE_ERROR = -100001; //验证码错误

    int REGISTERED = -100002; //已注册
    int NO_REGISTER = -100003; //未注册
    int NO_FILE_INFO = -100004; //上传文件错误
    int NAME_REPEAD = -100005; //名称重复
    int NO_PERMISSION = -100006; //无权限
    int NEED_VIDEO = -100008; // 需要认证
    int CHAT_LIMIT = -100009;//聊天限制
    int NEED_BIND = -100010; //需要绑定手机
    int CODE_EXPIRED = -100012; //验证码过期
}
