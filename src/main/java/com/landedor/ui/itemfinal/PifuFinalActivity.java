/*
 * Shows one posted item's images followed by its comment thread in a single list, with per-image
 * actions (view original, save, wallpaper, share), comment writing, replying and deleting, follow,
 * and owner-only deletion of the item. onCreate takes the item that SendObjManager holds under the
 * "actID" extra and creates a type 43 Task for its image list. refresh(Task) dispatches on
 * getTaskType(): 43 goes to detailShaitu, which copies the item, appends the image URLs and
 * creates a type 8 Task for the first comment page. The type 8 handler builds the adapter and the
 * list listeners, and the remaining types update counts and the adapter. Click handlers and
 * refresh share shaitu, page, imagePosition, bei_comment, comment and myDialog, so a handler that
 * reads one of these depends on an earlier step having set it.
 */
package com.landedor.ui.itemfinal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.app.GexingAD;
import com.landedor.db.FlowerData;
import com.landedor.logic.MainService;
import com.landedor.manager.ActivityManager;
import com.landedor.manager.SendObjManager;
import com.landedor.model.Avatar;
import com.landedor.model.Comment;
import com.landedor.model.Shaitu;
import com.landedor.model.Task;
import com.landedor.model.User;
import com.landedor.ui.R;
import com.landedor.ui.adapter.itemfinal.PifuFinalAdapter;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.single.CommentActivity;
import com.landedor.ui.single.LoginActivity;
import com.landedor.ui.single.MainActivity;
import com.landedor.ui.single.MessageActivity;
import com.landedor.ui.single.PicFinalActivity;
import com.landedor.utils.StorageUtils;
import com.landedor.utils.StringUtils;
import com.landedor.utils.TypeUtils;
import com.landedor.utils.UrlUtils;
import com.landedor.utils.UserUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.AppUtils;

public class PifuFinalActivity extends BaseActivity {

	/**
	 * One loader instance serves the share, save and wallpaper actions, which each fetch the
	 * full-size image through it.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private Shaitu shaitu;
	private String type;
	private String typeName;
	private TextView titleTv;
	/**
	 * Comment page number sent with the type 8 request. It starts at 1, rises after each type 8 or
	 * 55 result, and becomes -1 when a type 55 result carries no data.
	 */
	private int page = 1;
	/**
	 * Request code used when starting CommentActivity. onActivityResult matches on it to route the
	 * returned comment.
	 */
	private static final int WRITE_COMMENT_SUCCESS = 0;
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Comment under construction. The reply path creates it early with the replied-to user, and
	 * writeCommentSuccess fills it and resets it to null.
	 */
	private Comment comment;

	/**
	 * Comment whose row was tapped. The type 36 result reads it to remove that comment from the
	 * adapter.
	 */
	private Comment bei_comment;
	private ListView imageLv;
	private PifuFinalAdapter adapterForImage;
	private AlertDialog myDialog;
	/**
	 * List position of the image row whose menu was opened. The image actions and openOrigPicAct
	 * read it.
	 */
	private int imagePosition;
	/**
	 * Sent to CommentActivity as "max_count".
	 */
	private int commentMaxCount = 120;
	/**
	 * Keeps the object taken from SendObjManager after detailShaitu replaces shaitu with a copy.
	 */
	private Shaitu oldShaitu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shaitu_final2);
		getData();
		// With no item the activity finishes, but finish() does not end onCreate, so the two
		// listeners at the end are still attached.
		if (shaitu == null || "".equals(shaitu)) {
			if (this != null && !this.isFinishing()) {
				this.finish();
			}
			animationForOld();
		}
		if (shaitu!= null && !"".equals(shaitu)) {
			debug("imageCount:" + shaitu.getImage_count());
			// Type 43 asks for the item's image list. refresh hands its result to detailShaitu.
			new Task(actID, 43, UrlUtils.getDetail(
					shaitu.getId(), type));
			init();
		}
		findButtonById(R.id.title_final_bt_delete).setOnClickListener(this);
		findImageButtonById(R.id.title_final_ib_return).setOnClickListener(this);
	}

	/**
	 * An "actID" of -1 means nothing was handed over, so shaitu stays null and onCreate finishes.
	 */
	private void getData() {
		Intent getIntent = getIntent();
		int getId = getIntent.getIntExtra("actID", -1);
		if (getId != -1) {
			shaitu = (Shaitu) SendObjManager.getInstance().get(getId);
			oldShaitu = shaitu;
		}
		type = getIntent.getStringExtra("type");
		typeName = getIntent.getStringExtra("typeName");
	}

	/**
	 * The delete button is shown only when a logged-in user's id equals the item's user id; in
	 * every other case the home button is shown instead.
	 */
	private void init() {
		titleTv = findTextViewById(R.id.title_final_tv_title);
		titleTv.setText(typeName + "正文");
		titleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Scrolls the list back to its first row.
				imageLv.setSelection(0);
			}
		});
		Button deleteBt = findButtonById(R.id.title_final_bt_delete);
		View home_right = findImageButtonById(R.id.title_final_bt_right_home);
		home_right.setOnClickListener(this);
		if (MainService.user != null && shaitu != null
				&& MainService.user.getId() == shaitu.getUserID()) {
			deleteBt.setVisibility(View.VISIBLE);
		} else {
			home_right.setVisibility(View.VISIBLE);
		}
		// Sets up the ad container, then asks GexingAD for its interstitial on this activity.
		initDomobAD();
		GexingAD.addDoumengChapingAd(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for WRITE_COMMENT_SUCCESS is handled, and other request codes
		// are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case WRITE_COMMENT_SUCCESS:
				writeCommentSuccess(data);
				break;
			}
		}
	}

	/**
	 * Builds the new comment from the CommentActivity result, adds it to the adapter and scrolls
	 * to the start of the comments. A comment pre-created by the reply path is reused, so its
	 * replied-to user is kept.
	 */
	private void writeCommentSuccess(Intent data) {
		if (comment == null) {
			comment = new Comment();
		}
		// Time is stored in whole seconds, e.g. 1500000000123 ms becomes 1500000000.
		comment.setTime(System.currentTimeMillis() / 1000);
		// A missing "comment_id" extra gives -1.
		comment.setId(data.getLongExtra("comment_id", -1));
		comment.setText(data.getStringExtra("comment_text"));
		comment.setUser(MainService.user);

		// oldShaitu keeps the object received through SendObjManager while shaitu becomes a copy
		// once details load, so both counts are raised to keep them in step; when they are still
		// the same object the count is raised once.
		oldShaitu.setComment_count(oldShaitu.getComment_count() + 1);
		if (shaitu != oldShaitu) {
			shaitu.setComment_count(shaitu.getComment_count() + 1);
		}

		adapterForImage.addComment(comment);
		imageLv.setSelection(adapterForImage.getCommentStartPosition());
		// Cleared so the next write starts from a fresh Comment unless a reply sets one up again.
		comment = null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id, covering ids from both the title bar and list rows.
		switch (v.getId()) {
		case R.id.list_user_zipai_bt_follow:
			if (MainService.hasUser()) {
				// Type 32 sends the author's current followed flag with their id. Its result goes
				// to follow().
				new Task(actID, 32, UrlUtils.follow(
						shaitu.getUser().isIs_followed(), shaitu.getUserID()));
			} else {
				startLoginAct();
			}
			break;
		case R.id.title_final_bt_right_home:
			backMain();
			break;
		case R.id.list_user_zipai_bt_message:
			toMessagePage();
			break;
		case R.id.sfili_ll_image:
			// The menu has five entries: index 0 to 3 map to view original, save, wallpaper and
			// share, and index 4 (cancel) falls to the default branch.
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(
							new String[] { "查看原图", "保存到本地", "设为壁纸", "分享" + typeName,
									"取消", },
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case 0:
										openOrigPicAct();
										break;
									case 1:
										downloadToLocal();
										break;
									case 2:
										setWallPaper();
										break;
									case 3:
										sharePic();
										break;
									default:
										break;
									}
								}

							}).show();
			// Recorded right after show(). The choice callback runs later, so the actions read
			// this position and not one from an older tap.
			imagePosition = imageLv.getPositionForView(v);
			break;
		case R.id.title_final_ib_return:
			finish();
			animationForOld();
			break;
		case R.id.title_final_bt_delete:
			alertCancel();
			break;
		case R.id.list_user_ll_content:
			// Jumps to the row that getPositionComment() reports for the comment section.
			imageLv.setSelection(adapterForImage.getPositionComment());
			break;
		case R.id.comment_title_bt_write:
			startCommentAct();
			break;
		}
	}

	/**
	 * Finishes every activity ActivityManager tracks except this one, then opens MainActivity and
	 * finishes this one too, leaving the main screen as the only page.
	 */
	private void backMain() {
		debug("backMain()");
		ActivityManager manager = ActivityManager.getInstance();
		Set<Integer> keySet = manager.getActivityKeySet();
		for (Integer key : keySet) {
			if (key != actID) {
				manager.getActivity(key).finish();
			}
		}
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		animationForOld();
		finish();
	}

	/**
	 * The file name is the last segment of the displayed URL, looked up under external storage in
	 * "/gexing/". If that file exists it is shared at once. Otherwise the full-size image is
	 * loaded by removing "_600x", e.g. "a/b/abc_600x.jpg" loads "a/b/abc.jpg" but is stored as
	 * "abc_600x.jpg".
	 */
	private void sharePic() {
		try {
			String image = (String) adapterForImage.getItem(imagePosition);
			final String fileName = image.substring(image.lastIndexOf("/") + 1);
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			String u = path + "/gexing/" + fileName;
			final File file = new File(u);
			if (!file.exists()) {
				imageLoader.loadImage(image.replace("_600x", ""),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								StorageUtils.storeInSD(loadedImage, fileName);
								// From API 19 only the single file is scanned, because the
								// ACTION_MEDIA_MOUNTED broadcast used below is not accepted from
								// apps on those versions.
								if (AppUtils.getApiLevel() >= 19) {
									String filepath = file.getAbsolutePath();
									MediaScannerConnection.scanFile(
											PifuFinalActivity.this,
											new String[] { filepath }, null,
											null);
								} else {
									sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_MOUNTED, Uri
													.parse("file://"
															+ Environment
																	.getExternalStorageDirectory())));
								}
								// The chooser opens only after a successful load. A failed or
								// cancelled load does nothing, so no share happens.
								startShareChooser(file);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				startShareChooser(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startShareChooser(File file) {
		try {
			// The share intent is built once the image file is stored.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// The text carries the type name as a tag and the item link from TypeUtils, alongside
			// the image stream.
			intent.putExtra(Intent.EXTRA_TEXT, "@示例站#" + typeName + "# "
					+ TypeUtils.getItemUrl(type, shaitu));
			intent.setType("image/*");
			startActivity(Intent.createChooser(intent, "选择分享方式"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startLoginAct() {
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens a new message thread with the item's author.
	 */
	private void toMessagePage() {
		Intent intent = new Intent(this, MessageActivity.class);
		intent.putExtra("uid", shaitu.getUserID());
		intent.putExtra("new", true);
		startActivityForNew(intent);
	}

	/**
	 * Hands shaitu over through SendObjManager under this actID before starting PicFinalActivity.
	 * The index passed is two less than the list position, so list row 2 becomes image 0.
	 */
	protected void openOrigPicAct() {
		SendObjManager.getInstance().add(actID, shaitu);
		Intent intent = new Intent(this, PicFinalActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("id", shaitu.getId());
		intent.putExtra("position", imagePosition - 2);
		startActivity(intent);
	}

	private void startCommentAct() {
		startCommentAct(false, null);
	}

	/**
	 * A logged-out user is sent to login instead. Reply extras are added only when isReply is
	 * true, and animationForNew runs in both branches.
	 */
	private void startCommentAct(boolean isReply, User user) {
		if (UserUtils.isNull()) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("max_count", commentMaxCount);
			intent.putExtra("item_id", shaitu.getId());
			intent.putExtra("item_type", type);
			if (isReply) {
				intent.putExtra("is_reply", isReply);
				intent.putExtra("reply_user_id", user.getId());
				intent.putExtra("reply_user_nickname", user.getNickname());
			}
			startActivityForResult(intent, WRITE_COMMENT_SUCCESS);
		}
		animationForNew();
	}

	/**
	 * Loads the full-size image, stores it under the file name taken from the loaded URI (without
	 * "_600x"), makes it visible to the gallery, and reports the path as external storage +
	 * "/gexing/" + name. A failed load shows a toast, while a cancelled one is silent.
	 */
	private void downloadToLocal() {
		try {
			String image = (String) adapterForImage.getItem(imagePosition);
			imageLoader.loadImage(image.replace("_600x", ""),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							toast("图片保存失败");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							String fileName = imageUri.substring(imageUri
									.lastIndexOf("/") + 1);
							StorageUtils.storeInSD(loadedImage, fileName);
							if (AppUtils.getApiLevel() >= 19) {
								String filepath = Environment
										.getExternalStorageDirectory()
										.getAbsolutePath() + "/gexing/" + fileName;
								MediaScannerConnection.scanFile(
										PifuFinalActivity.this,
										new String[] { filepath }, null, null);
							} else {
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_MOUNTED, Uri
												.parse("file://"
														+ Environment
																.getExternalStorageDirectory())));
							}
							String path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							toast("图片已保存到:" + path + "/gexing/" + fileName);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the full-size image and applies it through the deprecated
	 * Context.setWallpaper(Bitmap). A null or recycled bitmap, a load failure or an IOException
	 * each show the failure toast.
	 */
	private void setWallPaper() {
		try {
			String image = (String) adapterForImage.getItem(imagePosition);

			imageLoader.loadImage(image.replace("_600x", ""),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							toast("壁纸设置失败");
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							try {
								if (loadedImage != null
										&& !loadedImage.isRecycled()) {
									setWallpaper(loadedImage);
									toast("设置壁纸成功");
								} else {
									toast("壁纸设置失败");
								}
							} catch (IOException e) {
								exception(e);
								toast("壁纸设置失败");
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives finished tasks and branches on their type number, updating shaitu and the adapter
	 * with the parsed result.
	 */
	public void refresh(Task task) {
		switch (task.getTaskType()) {
		case 43:
			detailShaitu(task);
			break;
		case 7:
			// The favorite reply's "result" is "ok", "cancel" or "error". The adapter is redrawn
			// whatever the outcome, including a parse failure.
			String favoriteResult = (String) task.getData();
			try {
				JSONObject jo = new JSONObject(favoriteResult);
				String resultFavorite = jo.getString("result");
				if ("ok".equals(resultFavorite)) {
					toast("收藏成功");
					shaitu.addFavorite(false);
				} else if ("cancel".equals(resultFavorite)) {
					toast("已取消收藏");
					shaitu.addFavorite(true);
				} else if ("error".equals(resultFavorite)) {
					toast(jo.getString("message"));
				}
			} catch (JSONException e) {
				exception(e);
				toast("失败了");
			}
			adapterForImage.notifyDataSetChanged();
			break;
		case 32:
			follow(task);
			break;
		case 8:
			// First comment page: hides the progress view and advances page. It then builds the
			// HTML title with the image count, e.g. 5 images and title "T" give a pink "(5图) "
			// followed by a white "T".
			View progressView = findViewById(R.id.shaitu_final_ll_progress);
			progressView.setVisibility(View.GONE);
			page++;
			int image_count = shaitu.getImage_count();
			String title = shaitu.getTitle();
			title = "<font color='#ff6692'>(" + image_count + "图) "
					+ "</font><font color='#ffffff'>" + title + "</font>";

			@SuppressWarnings("unchecked")
			LinkedHashSet<Comment> commentList = (LinkedHashSet<Comment>) task
					.getData();
			imageLv = (ListView) findViewById(R.id.shaitu_final_lv);
			// The adapter is created only here, so adapterForImage and imageLv are usable only
			// after this result has arrived.
			adapterForImage = new PifuFinalAdapter(shaitu.getImage_array(),
					commentList, this, title, shaitu, imageLv, type, typeName);
			imageLv.setAdapter(adapterForImage);
			imageLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only rows at or after the comment start react to taps. A user who is logged
					// out, or who has a blank nickname, is sent to login.
					if (position >= adapterForImage.getCommentStartPosition()) {
						if (MainService.user == null
								|| !StringUtils.isNotBlank(MainService.user
										.getNickname())) {
							Intent intent = new Intent(PifuFinalActivity.this,
									LoginActivity.class);
							startActivity(intent);
							animationForNew();
						} else {
							bei_comment = (Comment) adapterForImage
									.getItem(position);
							if (bei_comment != null) {
								String[] menu;
								// One's own comment offers delete and anyone else's offers reply.
								// Both cases use index 0, so the callback checks the owner again.
								if (bei_comment.getUser().getId() == MainService.user
										.getId()) {
									menu = new String[] { "删除", "取消" };
								} else {
									menu = new String[] { "回复", "取消" };
								}
								new AlertDialog.Builder(PifuFinalActivity.this)
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setItems(
												menu,
												new android.content.DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														switch (which) {
														case 0:
															if (bei_comment
																	.getUser()
																	.getId() == MainService.user
																	.getId()) {
																// myDialog is built once and shown again on later
																// deletes. The type 36 result cancels it.
																if (myDialog != null) {
																	myDialog.show();
																} else {
																	myDialog = getAlertDialog();
																}
																// Type 36 deletes bei_comment from this item on the
																// server.
																new Task(
																		actID,
																		36,
																		UrlUtils.deletComment(
																				bei_comment
																						.getId(),
																				shaitu.getId(),
																				type));
															} else {
																// Pre-creating the comment keeps the replied-to
																// user, which writeCommentSuccess then fills in.
																comment = new Comment();
																comment.setBei_comment_user(bei_comment
																		.getUser());
																startCommentAct(
																		true,
																		bei_comment
																				.getUser());
															}
														}
													}

												}).show();
							}
						}
					}
				}
			});
			// A true "comment" extra opens the page scrolled to the comments after the first load.
			if (getIntent().getBooleanExtra("comment", false)) {
				imageLv.setSelection(adapterForImage.getPositionComment());
			}
			break;
		case 55:
			page++;
			LinkedHashSet<Comment> comment = (LinkedHashSet<Comment>) task
					.getData();
			// A result with no data sets page to -1, and moreItem still receives the null.
			if (comment == null) {
				page = -1;
			}
			adapterForImage.moreItem(comment);
			break;
		case 36:
			String joDeleteCommentStr = (String) task.getData();
			try {
				JSONObject joDeleteComment = new JSONObject(joDeleteCommentStr);
				String resultDeleteComment = joDeleteComment.getString("result");
				// Only "ok" lowers the count and removes bei_comment. Every branch cancels
				// myDialog, and the list then returns to the comment start.
				if (resultDeleteComment.equals("ok")) {
					toast("删除评论成功");
					shaitu.deleteComment_count();
					adapterForImage.deleteComment(bei_comment);
					bei_comment = null;
					myDialog.cancel();

				} else {
					myDialog.cancel();
					toast(joDeleteComment.getString("message"));
				}
			} catch (Exception e) {
				exception(e);
				myDialog.cancel();
				toast("删除评论失败");
			}
			imageLv.setSelection(adapterForImage.getCommentStartPosition());
			break;
		case 114:
			String resultEgg = (String) task.getData();
			try {
				JSONObject joSendEgg = new JSONObject(resultEgg);
				if ("ok".equals(joSendEgg.get("result"))) {
					toast("鸡蛋+1");
					// The item's egg count is raised only if it is not already marked. An Avatar
					// tagged on the task's layout is raised as well.
					if (!shaitu.isIs_egg()) {
						shaitu.addEgg();
					}
					if (task.getLl().getTag() != null) {
						((Avatar)task.getLl().getTag()).addEgg();
					}
					adapterForImage.notifyDataSetChanged();
				} else {
					toast("送鸡蛋失败了");
				}
			} catch (JSONException e) {
				exception(e);
			}
			break;
		case 6:
			String result = (String) task.getData();
			try {
				JSONObject joSendFlower = new JSONObject(result);
				if ("ok".equals(joSendFlower.get("result"))) {
					toast("鲜花+1");
					shaitu.addFlower();
					// With no user logged in the flower is recorded under an empty user id.
					String uid = "";
					if (MainService.user != null) {
						uid = MainService.user.getId() + "";
					}
					FlowerData.saveFlower(this, uid, shaitu.getId() + "", type);
					adapterForImage.notifyDataSetChanged();
				} else {
					toast("送鲜花失败了");
				}
			} catch (JSONException e) {
				exception(e);
			}
			break;
		case 38:
			String request = (String) task.getData();
			try {
				JSONObject joDelete = new JSONObject(request);
				String resultDelete = joDelete.getString("result");
				// After deletion the item is placed in SendObjManager under this actID, and actID
				// is returned with RESULT_OK so the caller can fetch it.
				if (resultDelete.equals("ok")) {
					toast("删除成功");
					myDialog.cancel();
					SendObjManager.getInstance().add(actID, shaitu);
					Intent intent = new Intent();
					intent.putExtra("actID", actID);
					setResult(RESULT_OK, intent);
					finish();
					animationForOld();
				} else {
					myDialog.cancel();
					toast(joDelete.getString("message"));
				}
			} catch (JSONException e) {
				exception(e);
				myDialog.cancel();
				toast("删除失败");
			}
			break;
		}
	}

	/**
	 * On "ok" the adapter toggles its follow state. Otherwise the server's message is shown, and
	 * any parse error shows a generic failure toast.
	 */
	private void follow(Task task) {
		try {
			JSONObject jo = new JSONObject((String) task.getData());
			if (jo.getString("result").equals("ok")) {
				adapterForImage.follow();
			} else {
				toast(jo.getString("massage"));
			}
		} catch (Exception e) {
			exception(e);
			toast("呀！失败了");
		}
	}

	/**
	 * Works on a copy, so oldShaitu keeps its state, and appends each array string as an image
	 * URL, e.g. ["u1","u2"] adds two. If parsing fails, shaitu stays the previous object. The type
	 * 8 comment request is made in both cases.
	 */
	private void detailShaitu(Task task) {
		Shaitu newShaitu = new Shaitu();
		newShaitu.copy(shaitu);

		String images = (String) task.getData();
		try {
			JSONArray ja = new JSONArray(images);
			for (int i = 0; i < ja.length(); i++) {
				debug("zipai final act position:" + i);
				newShaitu.getImage_array().add(ja.getString(i));
			}
			shaitu = newShaitu;
		} catch (Exception e) {
			exception(e);
		}
		new Task(actID, 8, UrlUtils.getComment(
				shaitu.getId(), page, type));
	}

	/**
	 * Asks before deleting the item. The back key is consumed, so only the two buttons close the
	 * dialog, and confirming shows myDialog and creates a type 38 Task.
	 */
	private void alertCancel() {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage("是否删除当前晒图？");
		ab.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myDialog = getAlertDialog();
						new Task(actID, 38, UrlUtils
								.delete(shaitu.getId(), type));
					}
				});
		ab.setNegativeButton("取消", null);
		ab.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		ab.create().show();
	}

	/**
	 * Public accessors for the comment page counter, which other code can read or reset.
	 */
	public void setPage(int page) {
		this.page = page;
	}

	public int getPage() {
		return page;
	}

	protected RelativeLayout ad_container;
	protected WebView ad_webview;;
	protected LinearLayout ad_back;
	/**
	 * Default ad page, which initAd replaces according to the configured size.
	 */
	protected String ad_url = "http://ads.example/mobile/list_bottom_468x60.html";

	/**
	 * Hands the ad container to GexingAD, which fills it.
	 */
	private void initDomobAD() {
		ad_container = (RelativeLayout) findViewById(R.id.item_ad);
		GexingAD.initAD(this, ad_container);
	}

	/**
	 * Sizes a WebView ad to the screen width. The "ad_size" config value "640" or "960" picks that
	 * width, and any other value picks 468.
	 */
	private void initAd() {
		String ad_size = MobclickAgent.getConfigParams(this, "ad_size");
		ad_container = (RelativeLayout) findViewById(R.id.item_ad);

		ad_webview = new WebView(this);
		ad_back = (LinearLayout) findViewById(R.id.item_ad_back);

		int ad_width;
		int ad_height;
		float ad_scale;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		ad_width = dm.widthPixels;

		int mode;
		if (ad_size.equals("468")) {
			mode = 0;
		} else if (ad_size.equals("640")) {
			mode = 1;
		} else if (ad_size.equals("960")) {
			mode = 2;
		} else {
			mode = 0;
		}
		switch (mode) {
		case 0:
			ad_url = "http://ads.example/mobile/list_bottom_468x60.html";
			// Height keeps the 60-pixel strip's aspect ratio: a 1080-pixel screen at 468 gives
			// 1080*60/468 = 138 after integer division.
			ad_height = dm.widthPixels * 60 / 468;
			// Scale is a percentage: 1080/468*100 ≈ 230.77, cast to 230 for setInitialScale.
			ad_scale = (float) dm.widthPixels / 468 * 100;
			break;
		case 1:
			ad_url = "http://ads.example/mobile/list_bottom_640x60.html";
			ad_height = dm.widthPixels * 60 / 640;
			ad_scale = (float) dm.widthPixels / 640 * 100;
			break;
		case 2:
			ad_url = "http://ads.example/mobile/list_bottom_960x60.html";
			ad_height = dm.widthPixels * 60 / 960;
			ad_scale = (float) dm.widthPixels / 960 * 100;
			break;
		default:
			ad_url = "http://ads.example/mobile/list_bottom_468x60.html";
			ad_height = dm.widthPixels * 60 / 468;
			ad_scale = (float) dm.widthPixels / 468 * 100;
			break;
		}

		RelativeLayout.LayoutParams ad_params = new RelativeLayout.LayoutParams(
				ad_width, ad_height);
		// -1 equals RelativeLayout.TRUE, so the ad is centred.
		ad_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		ad_container.addView(ad_webview, ad_params);

		WebSettings settings = ad_webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);

		// Multiple windows plus JavaScript window opening make the page's popups reach
		// onCreateWindow below.
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		ad_webview.setInitialScale((int) ad_scale);

		ad_webview.loadUrl(ad_url);
		ad_webview.setWebChromeClient(new WebChromeClient() {

			// Each popup gets a new WebView placed in ad_back after its old views are cleared. The
			// transport hands that view back to the engine, and returning true reports the window
			// as created.
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				ad_back.removeAllViews();
				WebView childView = new WebView(PifuFinalActivity.this);
				WebSettings settings = childView.getSettings();
				settings.setJavaScriptEnabled(true);

				childView.setWebViewClient(new WebViewClient() {
					// Links from the popup window open in an external browser
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						Log.d("webview", "webview2_load:" + "\n" + url);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						// Returning true stops the popup WebView from loading the URL itself after
						// the external browser intent is sent.
						return true;
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						Log.d("webview", "webview2_start:" + "\n" + url);
						super.onPageStarted(view, url, favicon);
					}

				});
				childView.getSettings().setJavaScriptEnabled(true);

				childView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));

				ad_back.addView(childView);
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(childView);
				resultMsg.sendToTarget();

				return true;
			}

		});
	}

}
