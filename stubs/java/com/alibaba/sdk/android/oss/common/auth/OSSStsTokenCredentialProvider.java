// Stand-in for Aliyun OSS's OSSStsTokenCredentialProvider: STS credentials; the stand-in sends the security token
// in header x-oss-security-token (requests are not signed).
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {
    private final String securityToken;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.securityToken = securityToken;
    }

    public String getSecurityToken() {
        return securityToken;
    }
}
