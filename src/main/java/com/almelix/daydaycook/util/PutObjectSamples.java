package com.almelix.daydaycook.util;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

/**
 * OSS 上传: a local file to bucket/objectKey; the callback hears how it ended.
 */
public class PutObjectSamples {

    private OSS oss;
    private String bucketName;
    private String objectKey;
    private String uploadFilePath;
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback;

    public PutObjectSamples(OSS oss, String bucketName, String objectKey, String uploadFilePath,
                            OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        this.oss = oss;
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.uploadFilePath = uploadFilePath;
        this.callback = callback;
    }

    /**
     * Starts the upload in the background and returns at once.
     */
    public void asyncPutObjectFromLocalFile() {
        PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, uploadFilePath);
        oss.asyncPutObject(request, callback);
    }
}
