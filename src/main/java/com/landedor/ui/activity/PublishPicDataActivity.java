/*
 * Collects images, a description and at least one type tag, then publishes them as avatar
 * ("touxiang"), wallpaper ("bizhi") or other material depending on the launching intent.
 * setupStatusBar reads the intent's isTouxiang, sucai_type, isDiy and imgList JSON before
 * initViews builds the title and both RecyclerViews, and the first onResume fills in the images
 * and saved tags through short posted delays. The title's right button validates through
 * initScreenWidth, then either posts DIY material to ApiClient.postBiaoqing as comma-joined image
 * names, or hands a PublishDataInfoEntity to PublishUploader behind a non-cancellable loading
 * dialog. Back and the left title button both open a ConfirmDialog whose submit finishes the
 * activity.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.PublishImgAdapter;
import com.landedor.ui.adapter.TagAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.landedor.ui.util.PublishSubmitter;
import com.landedor.ui.util.PublishUploader;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.QianMingEditTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.StringUtils;

public class PublishPicDataActivity extends BaseActivity implements ConfirmDialog.ClipImageDialogListener{

    private RecyclerView imageRecycler;
    private TagAdapter typeAdapter;
    private RecyclerView typeRecycler;
    private PublishImgAdapter imageAdapter;
    private List<EditPicDataImgInfo> imgList;
    private ConfirmDialog clipDialog;
    private LoadingDialog uploadDialog;
    private NormalTitleLayout titleLayout;
    private QianMingEditTextView descriptionEdit;
    /**
     * isAvatar is checked before sucaiType everywhere (title, saved tag key, entity type), so
     * "bizhi" only counts when isTouxiang is false.
     */
    private boolean isAvatar = true;
    private String sucaiType = "";

    /**
     * Lets the first onResume alone fill the grid and tags, so returning from another screen does
     * not reset them.
     */
    private boolean needsInit = true;

    private String description = null;
    /**
     * Returns true when publishing must stop, and as a side effect stores the trimmed description
     * (null becomes "") in the field read by onPublishClicked. The tag is checked first, so with
     * no tag and no images only the tag toast appears.
     */
    private boolean initScreenWidth() {
        description = descriptionEdit.getPicEditTextVal();
        if(description == null){
            description = "";
        }
        description = description.trim();

        if(typeAdapter.getSelectedTags().equals("")){
            Toast.makeText(this, getString(R.string.please_choose_type_tag), Toast.LENGTH_SHORT).show();
            return true;
        }

        if(imgList == null || imgList.size() == 0){
            Toast.makeText(this, getString(R.string.please_choose_img), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Without extras it returns early, leaving isAvatar true, sucaiType "", isDiy false and
     * imgList null. The TypeToken supplies the generic list type Gson needs to build
     * EditPicDataImgInfo items.
     */
    private void setupStatusBar() {
        Intent intent = getIntent();
        if(intent == null || intent.getExtras() == null){
            return;
        }

        isAvatar = intent.getBooleanExtra("isTouxiang", true);
        sucaiType = intent.getStringExtra("sucai_type");
        isDiy = intent.getBooleanExtra("isDiy", false);
        Type type = new TypeToken<ArrayList<EditPicDataImgInfo>>(){

        }.getType();
        String json = intent.getStringExtra("imgList");
        if(json != null && !json.equals("")){
            imgList = new Gson().fromJson(json, type);
        }
    }

    private void refreshImageGrid() {
        // Runs on the UI thread after 30 ms and reads imgList as it is at that moment.
        imageRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imageAdapter.setImages(imgList);
            }
        }, 30);
    }

    private void loadSavedTags() {
        typeRecycler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Saved tags sit in the "mcc" preferences under a per-mode key as a
                // comma-separated string; "a,b" gives two tag names, and a missing or empty value
                // leaves the adapter untouched. The literal comes first in the "bizhi" test, so a
                // null sucaiType falls to the last branch.
                SharedPreferences sharedPrefs = getSharedPreferences("mcc", Context.MODE_PRIVATE);
                String tmpTag = null;

                if(isAvatar) {
                    tmpTag = sharedPrefs.getString("tag_tou_xiang_publish", null);
                } else if("bizhi".equals(sucaiType)){
                    tmpTag = sharedPrefs.getString("tag_biao_qing_publish", null);
                    tmpTag = sharedPrefs.getString("tag_bizhi_publish", null);
                } else {
                    tmpTag = sharedPrefs.getString("tag_biao_qing_publish", null);
                }
                if(tmpTag != null && !tmpTag.equals("")){
                    String[] savedTags = tmpTag.split(",");
                    typeAdapter.setTagNames(savedTags);
                }
            }
        }, 20);
    }

    private void setupTitle() {
        titleLayout = (NormalTitleLayout) findViewById(R.id.title);
        if(isAvatar) {
            titleLayout.setTitleText(getString(R.string.publish_touxiagn_textval));
        } else if("bizhi".equals(sucaiType)){
            titleLayout.setTitleText(getString(R.string.publish_bizhi_textval));
        } else {
            titleLayout.setTitleText(getString(R.string.publish_biaoqing_textval));
        }
    }

    private void initViews() {
        setupTitle();

        descriptionEdit = (QianMingEditTextView) findViewById(R.id.normal_layout);
        descriptionEdit.setEditHint(getString(R.string.publish_img_hint));

        imageRecycler = (RecyclerView) findViewById(R.id.recyclerview);
        // Images show in a four-column grid, capped at 30 by the adapter.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        imageAdapter = new PublishImgAdapter(this, isAvatar);
        imageAdapter.setMaxCount(30);
        imageRecycler.setLayoutManager(layoutManager);
        imageRecycler.setAdapter(imageAdapter);

        typeRecycler = (RecyclerView) findViewById(R.id.type_recyclerview);
        LinearLayoutManager typeLayoutManager = new LinearLayoutManager(this);
        typeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeAdapter = new TagAdapter(this);
        typeRecycler.setLayoutManager(typeLayoutManager);
        typeRecycler.setAdapter(typeAdapter);
    }

    private void setupTitleListener() {
        titleLayout.setListener(new TitleClickListener(){
            @Override
            public void onRightClick(View view) {
                // The view is cast to RadioButton so onPublishClicked can uncheck it when
                // validation fails.
                onPublishClicked((RadioButton) view);
            }

            @Override
            public void onLeftClick(View view) {
                descriptionEdit.hideKeyboard();
                showClipDialog();
            }
        });
    }

    private void showUploadDialog() {
        // Both dialogs are created lazily and reused on later calls.
        if(uploadDialog == null) {
            uploadDialog = new LoadingDialog(this);
        }
        uploadDialog.setMessage("正在上传中...");
        // Cannot be dismissed by the user; only publishCallback closes it.
        uploadDialog.setCancelable(false);
        uploadDialog.setCanceledOnTouchOutside(false);
        uploadDialog.show();
    }

    private void showClipDialog() {
        if(clipDialog == null) {
            clipDialog = new ConfirmDialog(this);
        }
        // onSubmit finishes the activity and onCancel does nothing, so the dialog is the only way
        // out through back.
        clipDialog.setListener(this);
        clipDialog.showWithButtons(getString(R.string.cancle_clip_img_val), getString(R.string.ok_val), getString(R.string.cancle_val));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent extra) {
        super.onActivityResult(requestCode, resultCode, extra);
        // Only requestCode 10001 with data is handled, and a missing or empty imgList skips even
        // the adapter refresh. Result 10002 replaces the list; 10003 and 10004 append, creating it
        // if null, so 2 images plus 3 returned gives 5. Any other result code still calls
        // setImages with the current list.
        if (requestCode == 10001
                && extra != null) {
            Type type = new TypeToken<ArrayList<EditPicDataImgInfo>>() {

            }.getType();
            String json = extra.getStringExtra("imgList");
            if (json == null || json.equals("")) {
                return;
            }
            if(resultCode == 10002){
                imgList = new Gson().fromJson(json, type);
            }else if(resultCode == 10003){
                List<EditPicDataImgInfo> temp = new Gson().fromJson(json, type);
                if(imgList == null){
                    imgList = new ArrayList<EditPicDataImgInfo>();
                }
                imgList.addAll(temp);
            }else if(resultCode == 10004){
                List<EditPicDataImgInfo> temp = new Gson().fromJson(json, type);
                if(imgList == null){
                    imgList = new ArrayList<EditPicDataImgInfo>();
                }
                imgList.addAll(temp);
            }

            imageAdapter.setImages(imgList);
        }
    }

    @Override
    public void onBackPressed() {
        showClipDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_picdata);
        // Must precede initViews, because setupTitle and PublishImgAdapter read isAvatar and
        // sucaiType.
        setupStatusBar();
        initViews();
        setupTitleListener();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(needsInit) {
            needsInit = false;

            loadSavedTags();

            refreshImageGrid();
        }
    }

    private void onPublishClicked(RadioButton radioButton) {
        if(initScreenWidth()) {
            radioButton.setChecked(false);
            return;
        }

        Logger2.log("you come here and setEnable to false");
        descriptionEdit.hideKeyboard();
        Toast.makeText(this, "您的素材正在发布中", Toast.LENGTH_SHORT).show();

        // The DIY path shows no loading dialog and leaves the screen only once postBiaoqing
        // succeeds.
        if (isDiy){
            publishMaterial(description,typeAdapter.getSelectedTags());
        }else {
            showUploadDialog();
            // The type is "touxiang" for avatars, otherwise sucaiType as passed in.
            PublishDataInfoEntity entity = new PublishDataInfoEntity(isAvatar ? "touxiang" : sucaiType, imgList);
            entity.setTag(typeAdapter.getSelectedTags());
            entity.setTitle(description);

            PublishUploader mUploader = new PublishUploader(PublishPicDataActivity.this, entity, publishCallback);
            mUploader.start();
        }
    }

    private boolean isDiy = false;
    /**
     * Joins each path, with the fixed host prefix stripped, into one comma-separated string; paths
     * ".../a.png" and ".../b.png" give "a.png,b.png". Any blank path aborts with no request and no
     * message.
     */
    private void publishMaterial(String title, String tag){
        // image paths are sent relative to the upload host, joined by commas
        String imgUrls = "";
        for (int i = 0;i<imgList.size();i++){
            if (StringUtils.isBlank(imgList.get(i).getPath())){
                return;
            }
            String imgName = imgList.get(i).getPath().replace("http://p5.img-host.example/", "");
            imgUrls = (i == imgList.size() - 1)? imgUrls + imgName:imgUrls + imgName +",";
        }
        if (StringUtils.isBlank(imgUrls)) {
            return;
        }
        ApiClient.getInstance().postBiaoqing(this,tag,title,imgUrls,new JsonResponseListener<java.util.Map<String,String>>(this){
            @Override
            public void handleData(Map<String, String> stringStringMap) throws JSONException {
                // Opens the detail screen for the "id" in the response and closes this one.
                SucaiDetailActivity.start(currentActivity, "biaoqing", stringStringMap.get("id"));
                finish();
            }
            @Override
            public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.handleFailure(statusCode, headers, responseString, throwable);
                Toast.makeText(PublishPicDataActivity.this,"您的素材发布失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses the dialog and finishes whether or not isSuccess is true.
     */
    private PublishSubmitter.PublishResultListener publishCallback = new PublishSubmitter.PublishResultListener() {
        @Override
        public void onResult(boolean isSuccess) {
            uploadDialog.dismiss();
            finish();
        }
    };


    @Override
    public void onCancel() {
    }

    @Override
    public void onSubmit() {
        finish();
    }
}
