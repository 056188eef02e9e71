// Stand-in for Aliyun OSS's ClientException: the request failed on the client side (I/O, file).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException(Throwable cause) {
        super(cause);
    }
}
