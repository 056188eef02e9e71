// Stand-in for Aliyun OSS's PutObjectRequest: upload of a local file under an object key (the bucket is not used:
// the stand-in stores by key under mask.oss.url).
package com.alibaba.sdk.android.oss.model;

public class PutObjectRequest {
    private final String objectKey;
    private final String uploadFilePath;

    public PutObjectRequest(String bucketName, String objectKey, String uploadFilePath) {
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }
}
