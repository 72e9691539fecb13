/*
 * Wraps one OSS client and one bucket name, both fixed at construction; each upload builds a put
 * request for that bucket and runs it asynchronously, so the caller learns the outcome only
 * through the callback.
 */
package com.landedor.ui.util;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;

/**
 * 把本地文件上传到 OSS 的一个 bucket
 */
public class OssUploader {

	private OSS oss;
	private String bucketName;

	public OssUploader(OSS oss, String bucketName) {
		this.oss = oss;
		this.bucketName = bucketName;
	}

	/**
	 * 异步上传，结果交给 callback
	 */
	@SuppressWarnings("unchecked")
	public void upload(String objectKey, String localPath, OSSCompletedCallback callback) {
		PutObjectRequest request = new PutObjectRequest(bucketName, objectKey, localPath);
		oss.asyncPutObject(request, callback);
	}
}
