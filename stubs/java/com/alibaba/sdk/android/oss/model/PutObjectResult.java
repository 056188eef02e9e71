// Stand-in for Aliyun OSS's PutObjectResult: a stored object.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
}
