/*
 * Response for the chat signature query, whose data is a nested UserSig holding an error message,
 * a signature and two time values, all kept as strings.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.BaseResponse;

import java.io.Serializable;

public class RespUserSig extends BaseResponse {

    private UserSig data;

    public UserSig getData() {
        return data;
    }

    /**
     * Declared as an inner, non-static class, so each UserSig instance needs an enclosing
     * RespUserSig instance.
     */
    public class UserSig implements Serializable {

        private String errMessage;

        private String urlSig;

        private String expireTime;

        private String initTime;

        public String getErrMessage() {
            return errMessage;
        }

        public String getUrlSig() {
            return urlSig;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public String getInitTime() {
            return initTime;
        }
    }
}
