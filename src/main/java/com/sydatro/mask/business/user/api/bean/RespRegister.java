package com.sydatro.mask.business.user.api.bean;

/**
 * Reply of login, register and third-party login: the same shape as RespUserInfo, data is the
 * signed-in user with its token.
 */
public class RespRegister extends RespUserInfo {
}
