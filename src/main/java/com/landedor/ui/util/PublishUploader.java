/*
 * Uploads the local media of a publish entity to the object store one file at a time, writes the
 * resulting object keys into the entity's ossFilePath, and then hands the entity to
 * PublishSubmitter. start checks for a current user and credentials, fetching and storing access
 * keys when they are missing, and then calls uploadNext. Each successful upload advances state
 * held in the entity and calls uploadNext again. Small videos upload the video and then its cover,
 * voice uploads one file, and other types take images from the head of imgList. Once the entity is
 * marked finished, the next uploadNext submits it. A failed upload is retried once, and a second
 * failure in a row reports false.
 */
package com.landedor.ui.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.AccessKeyIdEntity;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;

public class PublishUploader {
	/**
	 * Created lazily in uploadNext once the client exists, and reused for every later file.
	 */
	private OssUploader uploader;
	private Context context;
	private PublishDataInfoEntity entity;
	private PublishSubmitter.PublishResultListener listener;
	/**
	 * Key of the image now being uploaded. It is kept through a retry so the same key is reused
	 * and ossFilePath is not appended twice, and it is cleared after a success.
	 */
	private String pendingImageKey;
	/**
	 * Set after one failure and cleared by any success, so only two failures in a row end the
	 * publish.
	 */
	private boolean retrying;
	
	public PublishUploader(Context context, PublishDataInfoEntity entity, PublishSubmitter.PublishResultListener listener){
		this.context = context;
		this.entity = entity;
		this.listener = listener;
	}
	
	private OSSCompletedCallback uploadCallback = new OSSCompletedCallback() {

		@Override
		public void onSuccess(OSSRequest request, OSSResult result) {
			retrying = false;
			switch (entity.getSucaiType()) {
			case "smallvideo":
				// The first success marks the video done and the second, for the cover, marks the
				// whole entity finished.
				if(entity.getVideoInfoEntity().isVideoPutFinish()){
					entity.setFinish(true);
				}else{
					entity.getVideoInfoEntity().setVideoPutFinish(true);
				}
				break;
				
			case "voice":
				entity.setFinish(true);
				break;

			default:
				// Removes the image just uploaded; once the list is empty, the next uploadNext
				// submits instead.
				if (entity.getImgList().size() > 0) {
					entity.getImgList().remove(0);
				}
				pendingImageKey = null;
				if (entity.getImgList().size() <= 0) {
					entity.setFinish(true);
				}
				break;
			}
			uploadNext();
		}

		@Override
		public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
			// retry the pending upload once; a second failure in a row ends the publish as failed
			if (!retrying) {
				retrying = true;
				uploadNext();
				return;
			}
			// The failure result is delivered on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onResult(false);
				}
			});
		}
	};
	
	private void uploadNext() {
		// Without a client, start fetches credentials and initializes the client, which leads back
		// here.
		if (MyApplication.getInstance().getOssClient() == null) {
			start();
			return;
		}
		if(uploader==null){
			uploader = new OssUploader(MyApplication.getInstance().getOssClient(), "gxpic");
		}
		// The same listener is passed on, so the final result comes from PublishSubmitter.
		if (entity.isFinish()) {
			PublishSubmitter submitter = new PublishSubmitter(context, entity, listener);
			submitter.submit();
		} else {
			if("smallvideo".equals(entity.getSucaiType())){
				if(entity.getVideoInfoEntity().isVideoPutFinish()){
					String path=buildObjectKey(MyApplication.getInstance().getCurrentUser().getUid() + "", ".jpg");
					String ossPath = entity.getOssFilePath();
					// Keeps the video key and replaces any old cover key. For example, "d/a.mp4"
					// becomes "d/a.mp4,d/c.jpg", and on a retry "d/a.mp4,d/c.jpg" becomes
					// "d/a.mp4,d/x.jpg".
					int comma = ossPath.indexOf(',');
					entity.setOssFilePath((comma < 0 ? ossPath : ossPath.substring(0, comma)) + "," + path);
					uploader.upload(path, entity.getVideoInfoEntity().getVideoPicPath(), uploadCallback);
				}else{
					String path=buildObjectKey(MyApplication.getInstance().getCurrentUser().getUid() + "", ".mp4");
					// Overwrites ossFilePath, and a retry builds a fresh key because the key
					// depends on the current time.
					entity.setOssFilePath(path);
					uploader.upload(path, entity.getVideoInfoEntity().getVideoPath(), uploadCallback);
				}
			}else if("voice".equals(entity.getSucaiType())){
				// Voice keys are not hashed: "uid_millis.aac" placed under "voice/yyyy/MM/dd".
				String path=buildDirectory()+"/"+MyApplication.getInstance().getCurrentUser().getUid() + "_"+System.currentTimeMillis()+".aac";
				entity.setOssFilePath(path);
				uploader.upload(path, entity.getVoiceInfoEntity().getVoicePath(), uploadCallback);
			}else {
				if (entity.getImgList().size() <= 0) {
					return;
				}
				EditPicDataImgInfo info = entity.getImgList().get(0);
				// Images are only uploaded when there is no init info or its httpupload is 0;
				// otherwise this call does nothing.
				if(MyApplication.getInstance().getInitSysInfo()==null||MyApplication.getInstance().getInitSysInfo().getHttpupload()==0){
					String objectKey = pendingImageKey;
					if (objectKey == null) {
						String fileName = info.getPath().toLowerCase().endsWith(".gif") ? ".gif" : ".jpg";
						objectKey = buildObjectKey(MyApplication.getInstance().getCurrentUser().getUid() + "", fileName);
						// Adds a trailing comma unless this is the last image left. With two
						// images, the path grows "k1," and then "k1,k2".
						entity.setOssFilePath(entity.getOssFilePath() + objectKey + (entity.getImgList().size() == 1 ? "" : ","));
						pendingImageKey = objectKey;
					}
					uploader.upload(objectKey, info.getPath(), uploadCallback);
				}
			} 
		}
	}

	/**
	 * Builds a folder from the type prefix plus date and hour, such as "GSF/bizhi/yyyyMMdd/HH".
	 * Voice uses "voice/yyyy/MM/dd" with no hour, and unmatched types use the biaoqing prefix.
	 */
	private String buildDirectory() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
		String destPath = sdf.format(date) + "/" + sdf1.format(date);
		if ("touxiang".equals(entity.getSucaiType())) {
			destPath = "GSF/touxiang/" + destPath;
		} else if ("diy".equals(entity.getSucaiType())) {
			destPath = "GSF/diybiaoqing/" + destPath;
		} else if ("qianming".equals(entity.getSucaiType())) {
			destPath = "GSF/qianming/" + destPath;
		} else if ("smallvideo".equals(entity.getSucaiType())) {
			destPath = "GSF/smallvideo/" + destPath;
		} else if ("xqspost".equals(entity.getSucaiType())) {
			destPath = "GSF/xingqushe/" + destPath;
		} else if ("voice".equals(entity.getSucaiType())) {
			destPath ="voice/"+new SimpleDateFormat("yyyy/MM/dd").format(date);
		} else if ("bizhi".equals(entity.getSucaiType())) {
			destPath = "GSF/bizhi/" + destPath;
		} else {
			destPath = "GSF/biaoqing/" + destPath;
		}
		return destPath;
	}

	/**
	 * Returns without notifying the listener when there is no logged-in user or entity. The
	 * credentials are read from static fields in AppConstants.
	 */
	public void start() {
		if (MyApplication.getInstance().getCurrentUser() == null) {
			return;
		}
		if (entity == null) {
			return;
		}
		if (MyApplication.getInstance().getOssClient() != null && !TextUtils.isEmpty(AppConstants.accessKeyId) && !TextUtils.isEmpty(AppConstants.accessKeySecret)) {
			uploadNext();
		} else {
			ApiClient.getInstance().getAccessKeyId(context, new JsonResponseListener<AccessKeyIdEntity>(context) {

				@Override
				public void handleData(AccessKeyIdEntity data) throws JSONException {
					// The fetched key pair is stored globally before the client is initialized, so
					// later publishes skip this request.
					AppConstants.accessKeyId = data.getId();
					AppConstants.accessKeySecret = data.getKey();
					MyApplication.getInstance().initOssClient();
					PublishUploader.this.uploadNext();
				}
			});
		}
	}
	
	/**
	 * Hashes "uid.millis" with Md5FileNameGenerator and keeps the raw string if hashing throws,
	 * then prefixes the type folder and appends the extension.
	 */
	private final String buildObjectKey(String userId, String ext) {
		String objKey = userId+"."+ System.currentTimeMillis();
		try {
			objKey = new Md5FileNameGenerator().generate(objKey);
		} catch (Exception e) {}
		return buildDirectory() + "/" + objKey + ext;
	}
}
