/*
 * Carries one set of temporary credentials, namely key id, key secret and security token, with the
 * status code of the reply that issued them. The fields have getters only.
 */
package com.sydatro.mask.business.config.entity;

import java.io.Serializable;

/**
 * Temporary OSS credentials. statusCode is 200 when they were issued.
 */
public class Sts implements Serializable {
    private int statusCode;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;

    public int getStatusCode() {
        return statusCode;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
