/*
 * Uploads the files of one saved post draft one at a time, then publishes the post to the server.
 * onStartCommand picks the signed-in user's first draft from the local database and parses its
 * file list. ensureCredentialsThenUpload makes sure the OSS client has keys and calls
 * uploadNextImage, which starts one upload for the file at the draft's postNum. Each finished
 * upload posts message 0 to uploadHandler, which saves the grown comma-separated path list and
 * postNum and loops back. Once postNum reaches the list size, publishSucai sends the post by type
 * and finishPublish deletes the draft and stops the service; drafts still held at onDestroy are
 * written back so a later start resumes.
 */
package com.landedor.ui.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.landedor.ui.R;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonHttpHandler;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.AccessKeyIdEntity;
import com.landedor.ui.model.EditData;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.UploadPic;
import com.landedor.ui.model.dbmodel.PostFodderInfo;
import com.landedor.ui.util.OssUploader;
import com.landedor.ui.livecache.DbCacheUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.ToastUtils;

/**
 * 上传文件到阿里OSS服务器的服务
 */
public class PutFile2OssService extends Service {

    /**
     * Files of the current draft, parsed from its JSON image list; its size is the number of
     * uploads needed before publishing.
     */
    private List<EditPicDataImgInfo> imageList;
    /**
     * Draft being uploaded; while it is non-null, further start commands are ignored. It is the
     * same object held in fodderInfos, so progress written to it is saved by onDestroy.
     */
    private PostFodderInfo fodderInfo;
    /**
     * Every draft loaded from the database; onDestroy writes each one back, so a draft must be
     * removed from here before it is deleted, or onDestroy would write it back.
     */
    private List<PostFodderInfo> fodderInfos;

    // 当前上传的图片序号
    private int imageIndex =-1;
    // 保存已上传的文件的路径（OSS服务器上）
    private String ossFilePaths = null;
    //图片上传拓展名
    private String imageExtension=".jpg";
    /**
     * Current user's id, set in onStartCommand before loading; drafts of other users are not
     * picked, and a retry for one is dropped.
     */
    private int userId =-1;
    /**
     * Server id of the published post, taken from the publish response and passed to the detail
     * screen in finishPublish.
     */
    private String publishedId ="";

    /**
     * Created on the first network failure of a publish and then kept, so its count spans all
     * retries of this service instance.
     */
    private RetryHelper retryHelper = null;


    public static void prepare(Context context) {

    }

    /**
     * 启动上传服务，继续上传数据库中保存的素材
     */
    public static void start(Context context) {
        // The normal flag makes loadFodderFromIntent resume the user's saved draft from the
        // database.
        context.startService(new Intent(context, PutFile2OssService.class).putExtra("normal", true));
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        CrashReport.postCatchedException(new Throwable("service is destory"));
        // Persists every draft still held, including the current one with its postNum and path
        // list, so a later start continues from the next file instead of re-uploading.
        if(fodderInfos!=null){
            for(int i=0;i<fodderInfos.size();i++){
                DbCacheUtils.updatePostFodder(this,fodderInfos.get(i));
            }
        }
        super.onDestroy();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a signed-in user there is no owner id to match drafts against, so the service
        // stops at once.
        if(MyApplication.getInstance() ==null || MyApplication.getInstance().getCurrentUser()==null){
            stopSelf();
        }else if (fodderInfo == null) {
            // userId must be set before loading, since loadFodderFromIntent picks the draft by it.
            userId = MyApplication.getInstance().getCurrentUser().getUid();
            loadFodderFromIntent(intent);
            parseImageList();
            // A missing draft or an empty file list leaves nothing to upload, so the service
            // stops.
            if (fodderInfo != null && imageList != null && imageList.size() > 0) {
                ensureCredentialsThenUpload();
            } else {
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Upload callbacks report back only by posting messages here, so the draft's progress is
     * changed in this handler rather than on the callback's own thread.
     */
    private Handler uploadHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 0 means one file finished, 3 means an OSS upload failed, 100 is a delayed publish
            // retry scheduled by RetryHelper.
            switch (msg.what) {

                // 上传下一张图片
                case 0:
                    //更新图片path 和索引
                    if(fodderInfo!=null){
                        // Saving the path list and the advanced postNum after each file lets a
                        // restart skip files already on the server; e.g. after the second of three
                        // files postNum becomes 2, so only the third is uploaded next.
                        fodderInfo.setOssFilePath(ossFilePaths);
                        CrashReport.postCatchedException(new Throwable("this is uploadHandler =="+fodderInfo.getPostNum()));
                        fodderInfo.setPostNum(fodderInfo.getPostNum()+1);
                        DbCacheUtils.updatePostFodder(PutFile2OssService.this,fodderInfo);
                        ensureCredentialsThenUpload();
                    }
                    break;

                case 3:
                    // An OSS failure stops the service; onDestroy keeps the draft with its
                    // unchanged postNum and without the failed key, which was only appended to the
                    // in-memory path list, so that file is tried again on the next start.
                    stopSelf();
                    break;

                // 重试上传
                case 100:
                    // Re-parsing restores ossFilePaths from the draft, which still ends with a
                    // comma, because publishSucai already trimmed the in-memory copy; postNum
                    // equals the list size, so this pass goes straight back to publishing.
                    parseImageList();
                    ensureCredentialsThenUpload();
                    break;
            }
        }


    };

    /**
     * Runs one OSS upload into the bucket named gxpic on its own thread and reports the outcome
     * only by posting message 0 or 3.
     */
    class UploadThread extends Thread {

        private String objectKey;
        private String localPath;

        public UploadThread(String objectKey, String localPath) {
            this.objectKey = objectKey;
            this.localPath = localPath;
        }

        @Override
        public void run() {
            super.run();
            OssUploader imgUploader = new OssUploader(MyApplication.getInstance().getOssClient(), "gxpic");
                imgUploader.upload(objectKey, localPath, new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        uploadHandler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                        uploadHandler.sendEmptyMessage(3);
                    }
                });

        }

    }

    private void publishSucai() {
        if (ossFilePaths == null && fodderInfo==null) {
            return;
        }
        // Each key was appended followed by a comma, so the last character is dropped; e.g.
        // "k1,k2," becomes "k1,k2".
        ossFilePaths = ossFilePaths.substring(0,ossFilePaths.length()-1);
        // Each server branch posts the path list with the draft's fields for its type. Every reply
        // goes to finishPublish(true) with the new id, and every failure goes to onPublishFailure.
        // A type matching no branch sends nothing and leaves the service running.
        if ("touxiang".equals(fodderInfo.getSucaiType())) {

            ApiClient.getInstance().postTouxiang(this,
                    fodderInfo.getTag(),
                    fodderInfo.getTitle(),
                    ossFilePaths,
                    new JsonResponseListener<Map<String, String>>(PutFile2OssService.this) {
                        @Override
                        public void handleData(Map<String, String> result) throws JSONException {

                            publishedId = result.get("id");
                            finishPublish(true);

                        }

                        /*
                         * 处理请求失败的响应
                         */
                        @Override
                        public void handleFailure(int statusCode, org.apache.http.Header[] headers,
                                                  String responseString, java.lang.Throwable throwable) {
                            super.handleFailure(statusCode, headers, responseString, throwable);
                            onPublishFailure(statusCode, responseString);
                        }
                    });

        } else if ("qianming".equals(fodderInfo.getSucaiType())) {


                ApiClient.getInstance().postQianming(this,
                        fodderInfo.getTag(),
                        fodderInfo.getContent(),
                        fodderInfo.getContent_ql(),
                        ossFilePaths,
                        new JsonResponseListener<Map<String, String>>(PutFile2OssService.this) {
                            @Override
                            public void handleData(Map<String, String> result) throws JSONException {
                                publishedId = result.get("id");
                                finishPublish(true);
                            }

                            /*
                             * 处理请求失败的响应
                             */
                            @Override
                            public void handleFailure(int statusCode, org.apache.http.Header[] headers,
                                                      String responseString, java.lang.Throwable throwable) {
                                super.handleFailure(statusCode, headers, responseString, throwable);
                                onPublishFailure(statusCode, responseString);
                            }
                        });

        } else if ("biaoqing".equals(fodderInfo.getSucaiType())) {


                ApiClient.getInstance().postBiaoqingItem(
                        this,
                        fodderInfo.getTag(),
                        fodderInfo.getTitle(),
                        ossFilePaths,
                        new JsonResponseListener<Map<String, String>>(PutFile2OssService.this) {
                            @Override
                            public void handleData(Map<String, String> result) throws JSONException {
                                publishedId = result.get("id");
                                finishPublish(true);
                            }

                            /*
                             * 处理请求失败的响应
                             */
                            @Override
                            public void handleFailure(int statusCode, org.apache.http.Header[] headers,
                                                      String responseString, java.lang.Throwable throwable) {
                                super.handleFailure(statusCode, headers, responseString, throwable);
                                onPublishFailure(statusCode, responseString);
                            }
                        });

        } else if ("bizhi".equals(fodderInfo.getSucaiType())) {

                ApiClient.getInstance().postBizhi(
                        this,
                        fodderInfo.getTag(),
                        fodderInfo.getTitle(),
                        ossFilePaths,
                        new JsonResponseListener<Map<String, String>>(PutFile2OssService.this) {
                            @Override
                            public void handleData(Map<String, String> result) throws JSONException {
                                publishedId = result.get("id");
                                finishPublish(true);
                            }

                            /*
                             * 处理请求失败的响应
                             */
                            @Override
                            public void handleFailure(int statusCode, org.apache.http.Header[] headers,
                                                      String responseString, java.lang.Throwable throwable) {
                                super.handleFailure(statusCode, headers, responseString, throwable);
                                onPublishFailure(statusCode, responseString);
                            }
                        });

        }else if ("diy".equals(fodderInfo.getSucaiType())) {

                    // diy drafts are not posted to the server: the path list is broadcast inside
                    // the app as on_path with extra path_s, and the draft counts as published at
                    // once.
                    Intent localIntent = new Intent("on_path");
                    localIntent.putExtra("path_s", ossFilePaths);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
                    finishPublish(true);
        } else if ("smallvideo".equals(fodderInfo.getSucaiType())) {

            // Index 0 was uploaded with the .mp4 extension and index 1 with imageExtension, so
            // strs[0] is the video key and strs[1] the second file's key.
            String[] strs = ossFilePaths.split(",");
                ApiClient.getInstance().postSmallVideo(
                        this,
                        fodderInfo.getTag(),
                        fodderInfo.getTitle(),
                        strs[0],
                        strs[1],
                        fodderInfo.getHeight(),
                        fodderInfo.getWidth(),
                        fodderInfo.getDuration(),
                        fodderInfo.getSize(),
                        new JsonResponseListener<Map<String, String>>(this) {
                            @Override
                            public void handleData(Map<String, String> map) throws JSONException {
                                Toast.makeText(PutFile2OssService.this, getApplicationContext().getString(R.string.publish_video_hint_2), Toast.LENGTH_SHORT).show();
                                publishedId = map.get("id");
                                finishPublish(true);
                            }

                            @Override
                            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.handleFailure(statusCode, headers, responseString, throwable);
                                onPublishFailure(statusCode, responseString);
                            }
                        });
        } else if ("xqspost".equals(fodderInfo.getSucaiType())) {
            Log.e("iiiii", ossFilePaths);
            String str1 = "";
            int num=0;

            // Builds the post body from the draft's content items in order. Type 0 items are
            // copied as text, and every other item is replaced by the next uploaded path wrapped
            // in ##@ and @##. For example, [text "hi", picture, text "bye"] with paths "k1" gives
            // "hi##@k1@##bye".
            String[] strs = ossFilePaths.split(",");
            List<EditData> list=fodderInfo.getXqscontent();
            for(int i=0;i<list.size();i++){
                if(list.get(i).getType()==0){
                    str1 +=list.get(i).getContent();
                }else{
                    str1 +="##@"+strs[num]+"@##";
                    num++;
                }
            }

                ApiClient.getInstance().publishPost(
                        this,
                        fodderInfo.getTitle(),
                        str1,
                        fodderInfo.getTag(),
                        fodderInfo.getContent(),
                        new JsonResponseListener<Map<String, String>>(this) {
                            @Override
                            public void handleData(Map<String, String> map) throws JSONException {
                                publishedId = map.get("id");
                                Toast.makeText(PutFile2OssService.this, getApplicationContext().getString(R.string.publish_xqs_hint), Toast.LENGTH_SHORT).show();
                                finishPublish(true);
                            }

                            @Override
                            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                super.handleFailure(statusCode, headers, responseString, throwable);
                                onPublishFailure(statusCode, responseString);
                            }
                        });
        } else if ("voice".equals(fodderInfo.getSucaiType())) {

            System.out.println("------------1  "+fodderInfo.getDuration());
            int duration=fodderInfo.getDuration();
            ApiClient.getInstance().postVoice(this,
                    fodderInfo.getTag(),
                    fodderInfo.getContent(),
                    ossFilePaths,
                    fodderInfo.getDuration(),
                    new JsonResponseListener<Map<String, String>>(PutFile2OssService.this) {
                        @Override
                        public void handleData(Map<String, String> result) throws JSONException {
                            publishedId = result.get("id");
                            finishPublish(true);
                        }

                        @Override
                        public void handleFailure(int statusCode, org.apache.http.Header[] headers, String responseString, java.lang.Throwable throwable) {
                            super.handleFailure(statusCode, headers, responseString, throwable);
                            onPublishFailure(statusCode, responseString);
                        }
                     });


        }

    }

    /**
     * 上传下一张图片
     */
    private void uploadNextImage() {
        //全局变量为空，重新初始全局变量
        if(MyApplication.getInstance().getOssClient()==null){
            // With no OSS client, credentials are fetched first and that path calls back into this
            // method, so the draft state is left untouched here.
            ensureCredentialsThenUpload();
        }else{
            Logger2.debug("uploadMethod","getPostNum"+fodderInfo.getPostNum());
            Logger2.debug("uploadMethod","getSucaiType"+fodderInfo.getSucaiType());
            Logger2.debug("uploadMethod","imgList"+imageList.size());
            // postNum counts finished files and doubles as the index of the next one; when it
            // equals the list size every file is uploaded and the post is published, and a larger
            // value does nothing.
            if(fodderInfo.getPostNum()>= imageList.size()){
                //上传完成
                if(fodderInfo.getPostNum()==imageList.size()){
                    publishSucai();
                }
            }else{
                CrashReport.postCatchedException(new Throwable("getSucaiType"+fodderInfo.getSucaiType()));
                if("smallvideo".equals(fodderInfo.getSucaiType())){
                    imageIndex =fodderInfo.getPostNum();
                    if(MyApplication.getInstance().getCurrentUser()!=null){
                        // The first file of a small video gets the .mp4 extension and later files
                        // imageExtension, which publishSucai relies on when it splits the keys.
                        String objectKey = generateObjectKey("" + MyApplication.getInstance().getCurrentUser().getUid(),imageIndex==0?".mp4":imageExtension);
                        ossFilePaths += objectKey+",";
                        // The key is appended before the upload starts, so ossFilePaths already
                        // holds it when message 0 saves the list to the draft.
                        new UploadThread(objectKey, imageList.get(imageIndex).getPath()).start();
                    }
                }else if ("voice".equals(fodderInfo.getSucaiType())) {
                    imageIndex = fodderInfo.getPostNum();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    String dir = "voice/" + sdf.format(new Date());
                    if(MyApplication.getInstance().getCurrentUser()!=null) {
                        // Voice files use their own key, voice/yyyy/MM/dd/uid_millis.aac, and
                        // upload the draft's voice path rather than the list entry; the list size
                        // still sets how many uploads run.
                        String objectKey = dir + "/" + MyApplication.getInstance().getCurrentUser().getUid() + "_" + System.currentTimeMillis() + ".aac";
                        ossFilePaths += objectKey + ",";
                        new UploadThread(objectKey, fodderInfo.getVoicePath()).start();
                    }
                } else {
                    CrashReport.postCatchedException(new Throwable("come in the upload pic else condition"));
                    imageIndex = fodderInfo.getPostNum();
                    // imageIndex starts at 0, so the shown number is imageIndex + 1.
                    ToastUtils.showShortToast(this,"正在上传第"+(imageIndex+1)+"张图片");
                    if (MyApplication.getInstance().getCurrentUser() != null) {
                        CrashReport.postCatchedException(new Throwable("userinfo is not null true"));
                        // OSS upload is used when no system settings are loaded or httpupload is
                        // 0; any other value sends the file through the app's own HTTP upload
                        // instead.
                        if (MyApplication.getInstance().getInitSysInfo()==null ||MyApplication.getInstance().getInitSysInfo().getHttpupload()==0) {
                            CrashReport.postCatchedException(new Throwable("InitSysInfo is null or InitSysInfo.Httpupload==0 true"));
                            String path = imageList.get(imageIndex).getPath();
                            // Only a .gif ending, checked case-insensitively, keeps the gif
                            // extension; every other file is keyed as .jpg.
                            if(path.toLowerCase().endsWith(".gif")){
                                imageExtension=".gif";
                            }else{
                                imageExtension=".jpg";
                            }
                            String objectKey = generateObjectKey("" + MyApplication.getInstance().getCurrentUser().getUid(), imageExtension);
                            ossFilePaths += objectKey + ",";
                            Logger2.debug("uploadMethod", "ossFilePaths" + ossFilePaths);
                            new UploadThread(objectKey, path).start();
                        }else {
                            CrashReport.postCatchedException(new Throwable("come in the httpupload pic else 222222condition"));
                            ApiClient.getInstance().uploadPic(this, new File(imageList.get(imageIndex).getPath()),
                                    new JsonHttpHandler<UploadPic>(PutFile2OssService.this) {
                                        @Override
                                        public void handleData(UploadPic result) {
                                            // The HTTP upload returns the stored URI, which is
                                            // appended in place of an OSS key; the empty check
                                            // starts the list cleanly when no path has been saved
                                            // yet.
                                            if (TextUtils.isEmpty(ossFilePaths)) {
                                                ossFilePaths = result.getUri() + ",";
                                            } else {
                                                ossFilePaths += result.getUri() + ",";
                                            }
                                            uploadHandler.sendEmptyMessage(0);
                                        }
                                        @Override
                                        public void onFailure(int errorCode, org.apache.http.Header[] headers,
                                                                  String responseString, java.lang.Throwable throwable) {
                                            super.onFailure(errorCode, headers, responseString, throwable);
                                            CrashReport.postCatchedException(new Throwable("responseString"+responseString));
                                            // A failed HTTP upload stops the service without
                                            // advancing postNum, so the same file is sent again on
                                            // the next start.
                                            stopSelf();
                                        }

                                    });
                        }
                    }
                }
            }
        }
    }






    /**
     * The static key id and secret and the shared OSS client are reused across uploads. Only when
     * one of them is missing is a new key pair requested and stored, and the client rebuilt,
     * before uploading.
     */
    private void ensureCredentialsThenUpload() {
        if(fodderInfo==null){
            return;
        }
        // 获取阿里OSS accessKeyId
        if(MyApplication.getInstance().getOssClient()==null || TextUtils.isEmpty(AppConstants.accessKeyId) || TextUtils.isEmpty(AppConstants.accessKeySecret)){
            // Only handleData is overridden, so a failed key request never reaches
            // uploadNextImage.
            ApiClient.getInstance().getAccessKeyId(this, new JsonResponseListener<AccessKeyIdEntity>(this) {
                @Override
                public void handleData(AccessKeyIdEntity result) throws JSONException {
                    AppConstants.accessKeyId = result.getId();
                    AppConstants.accessKeySecret = result.getKey();
                    MyApplication.getInstance().initOssClient();
                    uploadNextImage();
                }
            });
        }else{
            uploadNextImage();
        }
    }
    /**
     * 构建保存文件的"目录".例如：语音保存拼接：voice/yyyy/MM/dd(不保存最后的文件名)
     * @return 创建的目录路径
     */
    private String buildOssDirectory() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdfHour = new SimpleDateFormat("HH");
        // Most types use GSF/folder/yyyyMMdd/HH; e.g. a touxiang file saved in hour 09 goes under
        // GSF/touxiang/yyyyMMdd/09. Any type not listed falls to the biaoqing folder.
        String dirString = sdf.format(currentDate)+"/" + sdfHour.format(currentDate);
        String dir = "";
        if ("touxiang".equals(fodderInfo.getSucaiType())) {
            dir = "GSF/touxiang/" + dirString;
        } else if ("diy".equals(fodderInfo.getSucaiType())) {
            dir = "GSF/diybiaoqing" + "/" + dirString;
        } else if ("qianming".equals(fodderInfo.getSucaiType())) {
            dir = "GSF/qianming" + "/" + dirString;
        } else if ("smallvideo".equals(fodderInfo.getSucaiType())) {
            dir = "GSF/smallvideo" + "/" + dirString;
        } else if ("xqspost".equals(fodderInfo.getSucaiType())) {
            dir = "GSF/xingqushe" + "/" + dirString;
        } else if ("voice".equals(fodderInfo.getSucaiType())) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");//语音保存年/月/日目录
            dir = "voice/" + sdf.format(currentDate);
        } else if ("bizhi".equals(fodderInfo.getSucaiType())) {
            dir = "GSF/bizhi" + "/" + dirString;
        } else {
            dir = "GSF/biaoqing" + "/" + dirString;
        }
        return dir;

    }

    /**
     * Both intent shapes load the whole draft table and pick the first draft whose owner matches
     * userId; the info extra is only checked for presence. A start with no extras loads nothing,
     * so onStartCommand then stops the service.
     */
    private void loadFodderFromIntent(Intent intent) {
        if(intent ==null || intent.getExtras() ==null){
            return;
        }
        if (intent.getBooleanExtra("normal", false)) {
            fodderInfos = DbCacheUtils.getPostFodders(PutFile2OssService.this);
            if(fodderInfos!=null && fodderInfos.size()>0){
                for(int i=0;i<fodderInfos.size();i++){
                    if(fodderInfos.get(i).getUser_id()==userId){
                        fodderInfo = fodderInfos.get(i);
                        break;
                    }
                }
            }else{
                // An empty table stops the service right away; a table holding only other users'
                // drafts leaves fodderInfo null, and onStartCommand stops it instead.
                stopSelf();
            }
        } else {
            Bundle bundle=intent.getExtras();
            if(bundle.getSerializable("info")!=null){
                fodderInfos = DbCacheUtils.getPostFodders(PutFile2OssService.this);
                CrashReport.postCatchedException(new Throwable("fodderinfo==="+new Gson().toJson(fodderInfos)));
                if(fodderInfos!=null && fodderInfos.size()>0){
                    for(int i=0;i<fodderInfos.size();i++){
                        if(fodderInfos.get(i).getUser_id()==userId){
                            fodderInfo = fodderInfos.get(i);
                            System.out.println("------------3  "+fodderInfo.getDuration());
                            break;
                        }
                    }
                }

            }
        }
    }



    /**
     * Also resets ossFilePaths to the list saved in the draft, so anything appended in memory
     * since the last save is discarded.
     */
    public void parseImageList() {
        if(fodderInfo !=null){
            Type imgItemListType = new TypeToken<ArrayList<EditPicDataImgInfo>>(){}.getType();
            imageList = new Gson().fromJson(fodderInfo.getImgLists(), imgItemListType);
            ossFilePaths = fodderInfo.getOssFilePath();
        }

    }


    /**
     * 处理发表失败的情况
     * @param statusCode 状态码
     * @param responseString 返回信息
     */
    private void onPublishFailure(int statusCode, String responseString) {
        // Status 0 is retried through RetryHelper; any other status drops the draft from memory
        // and the database for good and stops the service.
        if(statusCode ==0){
            if(retryHelper ==null){
                retryHelper = new RetryHelper();
            }
            retryHelper.retry();
        }else{
            // Removing it from fodderInfos first keeps onDestroy from writing the deleted draft
            // back.
            fodderInfos.remove(fodderInfo);
            DbCacheUtils.deletePostFodder(PutFile2OssService.this,fodderInfo);
            fodderInfo = null;
            finishPublish(false);
        }
    }


    /**
     * 完成发表
     * @param isSuccess 是否成功(true 成功，false 失败)
     *
     */
    public void finishPublish(boolean isSuccess) {

        if(isSuccess){
            CrashReport.postCatchedException(new Throwable("this is postFinish =="+fodderInfo.getPostNum()));
            // postNum is set to the full count before deletion, and the draft is also removed from
            // fodderInfos so onDestroy does not write it back.
            fodderInfo.setPostNum(imageList.size());
            DbCacheUtils.deletePostFodder(PutFile2OssService.this,fodderInfo);
            fodderInfos.remove(fodderInfo);
            // diy drafts open no screen; xqspost opens its own detail screen, and other types open
            // the general one with the type and the server id.
            if(! "diy".equals(fodderInfo.getSucaiType())){
                if("xqspost".equals(fodderInfo.getSucaiType())){
                    XqsDetailActivity.start(getBaseContext(), publishedId);
                }else {
                    SucaiDetailActivity.start(getBaseContext(), fodderInfo.getSucaiType(), publishedId);
                }
            }
        }
        stopSelf();
    }

    /**
     * Counts up from -3: each of the first three network failures schedules message 100 after 3000
     * ms, and the fourth drops the draft and stops the service.
     */
    private class RetryHelper {
        private int retryCount =-3;

        public void retry(){
            if(fodderInfo !=null){
                // A draft owned by another user is deleted without retry and without stopping the
                // service.
                if(fodderInfo.getUser_id() == userId ){
                    if(retryCount <0){
                        retryCount ++;
                        uploadHandler.sendEmptyMessageDelayed(100, 3000);
                    }else{
                        retryCount =-3;
                        fodderInfos.remove(fodderInfo);
                        DbCacheUtils.deletePostFodder(PutFile2OssService.this,fodderInfo);
                        fodderInfo = null;
                        finishPublish(false);
                    }
                }else{

                    retryCount =-3;
                    fodderInfos.remove(fodderInfo);
                    DbCacheUtils.deletePostFodder(PutFile2OssService.this,fodderInfo);
                    fodderInfo = null;
                }
            }

        }

    }

    /**
     * Hashes uid.millis with the image loader's MD5 name generator, falling back to the plain
     * string if that throws, and prefixes the type folder. This gives keys like
     * GSF/bizhi/yyyyMMdd/HH/hash.jpg.
     */
    private final String generateObjectKey(String userId,String extension) {
        String orginalKey = userId + "." + System.currentTimeMillis();
        String result = orginalKey;
        try {
            Md5FileNameGenerator md5FileNameGenerator = new Md5FileNameGenerator();
            result = md5FileNameGenerator.generate(orginalKey);
        } catch(Exception e) {
        }
        return buildOssDirectory()+"/"+result +extension;
    }
}
