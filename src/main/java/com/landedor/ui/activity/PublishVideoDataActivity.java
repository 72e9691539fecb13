/*
 * Collects a description and category tags for a recorded video and uploads it. onCreate reads the
 * video path, cover path, duration, dimensions and size from the launching intent. It then builds
 * views that show the cover and a horizontal tag list, and the first onResume restores the tags
 * saved earlier. The title's right button validates the input with setupStatusBar. Unless
 * isRepublish is set, submit then converts the duration and hands a PublishDataInfoEntity to
 * PublishUploader, whose callback dismisses the loading dialog and closes the screen. Back and the
 * left button both ask before discarding.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.adapter.TagAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.ConfirmDialog;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.PublishDataInfoEntity;
import com.landedor.ui.model.PublishVideoInfoEntity;
import com.landedor.ui.util.PublishUploader;
import com.landedor.ui.util.PublishSubmitter.PublishResultListener;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.QianMingEditTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.Logger2;
import shouji.gexing.framework.utils.StringUtils;

/**
 * 视频信息录入
 */
public class PublishVideoDataActivity extends BaseActivity implements View.OnClickListener, ConfirmDialog.ClipImageDialogListener {

	private NormalTitleLayout titleLayout;
	private QianMingEditTextView descEditText;
	private RecyclerView typeRecyclerView;
	private TagAdapter tagAdapter;

	private ImageView coverImage;
	/**
	 * Both come from the launching intent; coverPath must be non-null before initViews turns it
	 * into a File, and videoPath is forwarded to PlayerActivity and the upload entity.
	 */
	private String videoPath, coverPath;
	private ConfirmDialog clipDialog;
	/** 第一次Resume */
	private boolean firstResume = true;
	/** 获取到的描述文字 */
	private String picText = null;
	/** 是否是重新编辑故事 */
	private boolean isRepublish = false;
	/** 图片列表 */
	private List<EditPicDataImgInfo> imgList;
	/**
	 * videoLength is overwritten in submit with the value divided by 1000 and clamped to at least
	 * 1; width and height also go to PlayerActivity.
	 */
	private int videoLength = 0, videoWidth = 0, videoHeight = 0;
	private long videoSize = 0;
	/**
	 * Created lazily by showLoading and dismissed by initScreenWidth from the publish callback.
	 */
	private LoadingDialog loadingDialog;

	public PublishVideoDataActivity() {
		new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(20)).build();
		ImageLoader.getInstance();
	}
	

	/**
	 * Dismisses the upload progress dialog if one was ever created; a null check is needed because
	 * showLoading only runs after a current user is found.
	 */
	private void initScreenWidth() {
		if (loadingDialog != null) loadingDialog.dismiss();
	}

	/**
	 * 读取描述文字并检查是否已选择标签
	 * @return 未选择标签时返回 true
	 */
	private boolean setupStatusBar() {
		/**
		 * 获取描述信息
		 */
		picText = descEditText.getPicEditTextVal();
		// A null description becomes an empty string so trim cannot throw; an empty description is
		// accepted, and only the tag check below blocks submission.
		if (picText == null)
			picText = "";
		picText = picText.trim();
		// 当前没选类别标签
		if (tagAdapter.getSelectedTags().equals("")) {
			Toast.makeText(this, getString(R.string.please_choose_type_tag), Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	
	/**
	 * 获取意图传参
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		// Missing extras leave the field defaults in place: null paths and zero for length, width,
		// height and size.
		if (intent != null && intent.getExtras() != null) {
			videoPath = intent.getStringExtra("video_path");
			coverPath = intent.getStringExtra("video_cover");
			videoLength = intent.getIntExtra("video_length", 0);
			videoWidth = intent.getIntExtra("width", 0);
			videoHeight = intent.getIntExtra("height", 0);
			videoSize = intent.getLongExtra("size", 0);
		}
	}
	
	/** 恢复上次选中的标签**/
	private void restoreTags() {
		// Runs 20 ms later on the view's queue. Tags are stored comma-separated under
		// "tag_video_publish" in the "mcc" preferences, so "a,b" becomes {"a","b"}; a null or
		// empty value leaves the adapter's selection untouched.
		typeRecyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				SharedPreferences sharedPreferences = getSharedPreferences(
						"mcc", Context.MODE_PRIVATE);
				String selectedTags = sharedPreferences.getString(
						"tag_video_publish", null);
				if (selectedTags != null && !selectedTags.equals("")
						) {
					tagAdapter.setTagNames(selectedTags.split(","));
				}
			}
		}, 20);
	}

	private void initTitle() {
		titleLayout = (NormalTitleLayout) findViewById(R.id.title);
		titleLayout.setListener(new TitleClickListener() {
			
			@Override
			public void onRightClick(View v) {
				// The clicked view is cast to RadioButton so submit can uncheck it when validation
				// fails.
				submit((RadioButton) v);
			}
			
			@Override
			public void onLeftClick(View v) {
				// The keyboard is hidden before the discard dialog so it does not stay over the
				// dialog.
				descEditText.hideKeyboard();
				showClipDialog();
			}
			
		});
	}

	private void initViews() {
		initTitle();
		
		descEditText = (QianMingEditTextView) findViewById(R.id.normal_layout);
		descEditText.setEditHint(getString(R.string.publish_img_hint));

		coverImage = (ImageView) findViewById(R.id.iv_img);
		// readIntentExtras must already have set coverPath; new File(null) throws, so a launch
		// without "video_cover" fails here.
		Uri uri = FileProvider.getUriForFile(this, "com.landedor.ui.fileProvider", new File(coverPath));
		ImageLoader2.with(coverImage).load(uri).into(coverImage);
		
		typeRecyclerView = (RecyclerView) findViewById(R.id.type_recyclerview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		tagAdapter = new TagAdapter(this);
		typeRecyclerView.setLayoutManager(layoutManager);
		typeRecyclerView.setAdapter(tagAdapter);
		
		findViewById(R.id.iv_img).setOnClickListener(this);
		findViewById(R.id.iv_play).setOnClickListener(this);
	}
	
	private void showLoading() {
		// The dialog is built once and reused; it cannot be cancelled by back or an outside touch,
		// so it stays until the publish callback dismisses it.
		if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在上传中...");
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}
	
	private void showClipDialog() {
		// The dialog is reused across calls, but the listener is set again each time before
		// showing.
		if (clipDialog == null)
			clipDialog = new ConfirmDialog(this);
		// Confirming the discard finishes the activity, and cancel does nothing.
		clipDialog.setListener(this);
		clipDialog.showWithButtons(getString(R.string.cancle_clip_img_val), getString(R.string.ok_val), getString(R.string.cancle_val));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only request 10001 is handled; the result code decides how the returned JSON list of
		// EditPicDataImgInfo is merged into imgList.
		case 10001:
			if (data != null) {
				Type listType = new TypeToken<ArrayList<EditPicDataImgInfo>>() {
				}.getType();
				String imgListVal = data.getStringExtra("imgList");
				if (imgListVal != null && !imgListVal.equals("")) {
					// 10002 replaces the list reference outright; 10003 empties and refills the
					// existing list; 10004 appends to it.
					if (resultCode == 10002) { //替换为新的图片列表
						imgList = new Gson().fromJson(imgListVal, listType);
					} else if (resultCode == 10003) { //清空后重新设置图片
						List<EditPicDataImgInfo> tempList = new Gson().fromJson(imgListVal, listType);
						// Both 10003 and 10004 mutate the current list in place, so imgList must
						// be non-null on these paths.
						imgList.clear();
						imgList.addAll(tempList);
					} else if (resultCode == 10004) { //追加新图片
						List<EditPicDataImgInfo> tempList = new Gson().fromJson(imgListVal, listType);
						imgList.addAll(tempList);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		showClipDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_img:
		// Tapping the cover or the play icon opens the same player with the path and dimensions.
		case R.id.iv_play:
			startActivity(new Intent(this, PlayerActivity.class)
				.putExtra("video_path", videoPath)
				.putExtra("width", videoWidth)
				.putExtra("height", videoHeight));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_video);

		// Must precede initViews, which reads coverPath.
		readIntentExtras();

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag makes restoreTags run only on the first resume, so returning from
		// PlayerActivity does not overwrite tags chosen since.
		if (firstResume) {
			firstResume = false;
			restoreTags();
		}
	}

	/** 正式提交 **/
	private void submit(RadioButton typeChooseButton) {
		/**
		 * 检测提交内容
		 */
		if (setupStatusBar()) {
			// Unchecks the title button so it does not stay selected after a rejected submit.
			typeChooseButton.setChecked(false);
			return;
		}
		Logger2.debug("you come here and setEnable to false");
		descEditText.hideKeyboard();
		Toast.makeText(this, getString(R.string.publish_video_hint_1), Toast.LENGTH_SHORT).show();
		if (isRepublish) { //重新发布贴子
			uploadPictures(picText, tagAdapter.getSelectedTags());
		} else {
			// Integer division then clamp: 4500 becomes 4, while 800 becomes 0 and is raised to 1.
			videoLength = videoLength / 1000;
			if (videoLength <= 1) videoLength = 1;
			publishVideo(videoPath, coverPath, videoLength, videoWidth, videoHeight, videoSize, picText, tagAdapter.getSelectedTags());
		}
	}
	
	/** 发布小视频数据 */
	private void publishVideo(String path, String cover, int duration,
			int width, int height, long size, String title, String tag) {
		// Without a current user, nothing is uploaded and no loading dialog is shown.
		if (MyApplication.getInstance() == null || MyApplication.getInstance().getCurrentUser() == null)
			return;
		showLoading();
		// The entity is typed "smallvideo" and carries the tags, the trimmed description and a
		// video entity with path, cover, size, duration and dimensions.
		PublishDataInfoEntity entity = new PublishDataInfoEntity("smallvideo");
		entity.setTag(tag);
		entity.setTitle(title);
		entity.setVideoInfoEntity(new PublishVideoInfoEntity(path, cover));
		entity.getVideoInfoEntity().setWidth(width);
		entity.getVideoInfoEntity().setHeight(height);
		entity.getVideoInfoEntity().setDuration(duration);
		entity.getVideoInfoEntity().setSize(size);
		// Upload runs through PublishUploader; the screen only closes when publishCallback fires.
		new PublishUploader(this, entity, publishCallback).start();
	}

	private PublishResultListener publishCallback = new PublishResultListener() {
		@Override
		public void onResult(boolean success) {
			// Success and failure are handled alike: the loading dialog is dismissed and the
			// activity finishes.
			initScreenWidth();
			finish();
		}
	};

	/**
	 * 发布素材
	 * @param picText
	 * @param tags
	 */
	private void uploadPictures(String picText, String tags) {
		String pics = "";
		// 去掉地址前缀后以逗号拼接图片路径, 有空路径时直接返回
		for (int i = 0; i < imgList.size(); i++) {
			if (StringUtils.isBlank(imgList.get(i).getPath())) {
				return;
			} else {
				String path = imgList.get(i).getPath().replace("http://p5.imagehost.example/", "");
				pics = i == imgList.size() - 1 ? pics + path : pics + path + ",";
			}
		}
		// An empty imgList leaves pics empty, so nothing is posted.
		if (StringUtils.isBlank(pics)) {
			return;
		}
		ApiClient.getInstance().postBiaoqing(this, tags, picText, pics, new JsonResponseListener<Map<String, String>>(this) {
			@Override
			public void handleData(Map<String, String> map) throws JSONException {
				// On success the returned "id" opens the detail screen for type "biaoqing" and
				// this screen closes.
				SucaiDetailActivity.start(currentActivity, "biaoqing", map.get("id"));
				finish();
			}
			@Override
			public void handleFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.handleFailure(statusCode, headers, responseString, throwable);
				// On failure the base handler runs first, then a toast is shown and the screen
				// stays open for a retry.
				Toast.makeText(PublishVideoDataActivity.this, "您的素材发布失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSubmit() {
		finish();
	}

	@Override
	public void onCancel() {}
}
