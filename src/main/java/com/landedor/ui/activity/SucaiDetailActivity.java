/*
 * Shows one content item with its comment thread, lets the user favourite it, send a flower or
 * write comments and replies, and closes itself when the item is reported deleted. onCreate binds
 * views, then initData reads the type and id from the Intent and calls loadDetail; the first
 * successful detail response sets sucaiInfo and runs initContent, which wires refresh and paging,
 * then loadComments fetches the first comment page. Later pages are fetched with the lastListFlag
 * cursor when the list is scrolled to its end. sucaiInfo is shared by all handlers and is null
 * until the first detail arrives, so most actions return early or do nothing before then. Changes
 * to favourite, flower and deletion state are broadcast to other screens through EventBus.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.SucaiDetailAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.event.PublishEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.event.SucaiEvent;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.AddCancelFlower;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.CommentListWrap;
import com.landedor.ui.model.SucaiDetail;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.ui.KeyboardRelativeLayout;
import com.landedor.ui.ui.ShareDialog2;
import com.landedor.ui.view.NormalTitleLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;
import shouji.gexing.framework.utils.ScreenUtils;

public class SucaiDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

	private NormalTitleLayout titleLayout;
	private KeyboardRelativeLayout keyboardLayout;
	private SwipeRefreshLayout swipeRefreshLayout; // 下拉刷新
	private RecyclerView commentRecyclerView; // 评论列表

	private SucaiInfo sucaiInfo; // 当前素材
	private SucaiDetail sucaiDetail;
	private String sucaiType;
	private String sucaiId;
	/**
	 * Paging cursor: the list flag of the last comment received, passed to loadComments to fetch
	 * the next page; null means the first page.
	 */
	private String lastListFlag = null;
	/**
	 * Set by loadMoreComments and cleared in the comment request's dismissLoading, so only one
	 * page request is in flight at a time.
	 */
	private boolean loadingMore = false; // 标记是否正在加载更多项目

	private LinearLayoutManager layoutManager;
	private SucaiDetailAdapter adapter;
	/**
	 * Comment being replied to, set by showCommentInput and consumed (then cleared) by
	 * sendComment; null means a top-level comment.
	 */
	private CommentFlagInfo pendingReplyTarget;

	private EditText chatEdit;
	private View leaveCommentView; // 收起评论输入的view
	private View inputView; // 输入评论View
	private View inputZone; // 输入区域view
	private View operateZone; // 操作区域view
	/**
	 * Input bar's top position recorded in onResume, used as the reference for the 90% bottom
	 * check in the scroll listener; 0 until measured.
	 */
	private int topOffset; // inputview的top
	private boolean keyboardShown; // 记录键盘弹起状态

	private ImageView flowerIcon; //鲜花按钮
	private ImageView favIcon; //收藏按钮
	private Toast currentToast = null;

	private void updateFavIcon() {
		// Needs sucaiInfo to be non-null; callers run it only after a detail response has set it.
		favIcon.setSelected(sucaiInfo.getIsfav() == 1);
	}

	/**
	 * 数据获取完毕，初始化标题栏等
	 */
	private void initContent() {
		if (sucaiInfo != null) {
			// For "biaoqing" items the more-actions button is shown only to the item's owner;
			// every other type always gets it.
			if("biaoqing".equals(sucaiInfo.getType())) {
				//表情 只有自己的显示更多操作
				if (sucaiInfo == null
						|| !sucaiInfo.isSelf(MyApplication.getInstance().getCurrentUser())) {
					titleLayout.setRightImageview(null);
				} else {
					titleLayout.setRightImageview(R.drawable.selector_home_titlebar_more_action);
				}
			} else {
				titleLayout.setRightImageview(R.drawable.selector_home_titlebar_more_action);
			}
			// 配置adapter
			layoutManager = new LinearLayoutManager(currentActivity);
			commentRecyclerView.setLayoutManager(layoutManager);
			adapter.setSucaiDetail(sucaiDetail);
			swipeRefreshLayout
					.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// 重新拉取content详情
							loadDetail(sucaiInfo.getType(), sucaiInfo.getSucaiid());
						}
					});
			commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					int lastItemPosition = layoutManager.findLastVisibleItemPosition();
					int firstPosition = layoutManager.findFirstVisibleItemPosition();
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						// findLastVisibleItemPosition is zero-based, so adding one lets it compare
						// to the item count: with 20 items and item 19 visible, 20 == 20 and
						// paging is considered.
						lastItemPosition++;
						// 已滚动到最下
						if (lastItemPosition == recyclerView.getAdapter()
								.getItemCount() && firstPosition != 0) {
							// 判断是否已经拉到底，90%程度
							if (inputView.getTop() > (topOffset * 0.9)) {
								loadMoreComments();
							}
						}
					}
				}

				@Override
				public void onScrolled(RecyclerView recyclerView, int dx,
									 int dy) {
					super.onScrolled(recyclerView, dx, dy);
				}
			});
			updateFavIcon();
			updateFlowerIcon();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnhome_img:
			finish();
			break;
		case R.id.rl_operate_fav:
			// Toggles favourite for this item (see setupStatusBar).
			setupStatusBar();
			break;
		case R.id.rl_operate_flower:
			addFlower();
			break;
		case R.id.tv_operate_comment:
			showCommentInput(null, getString(R.string.hint_chat_send));
			break;
		case R.id.tv_send_msg:
			// Trims, turns each newline into a space and collapses runs of two or more spaces:
			// "a\n\n b" becomes "a   b" and then "a b".
			String content = chatEdit.getText().toString().trim()
					.replaceAll("\n", " ").replaceAll(" {2,}", " ");
			// The field is cleared before the empty check, so whitespace-only input is discarded
			// along with the toast.
			chatEdit.setText("");
			if (!TextUtils.isEmpty(content)) {
				sendComment(content);
			} else {
				Toast.makeText(currentActivity, R.string.hint_comment_can_not_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.iv_leave_comment:
			// Closing the input swaps back to the operation bar; pendingReplyTarget is kept until
			// the next showCommentInput or send.
			DeviceUtil.hideKeyboard(this);
			inputZone.setVisibility(View.GONE);
			operateZone.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucai_detail);
		bindViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 返回主页
		if (ActivityStack.findActivityByName(MainActivity.class
				.getName()) == null) {
			startForward(new Intent(this, MainActivity.class));
		}

		EventBus.getDefault().unregister(this);
		// The adapter owns a media player; it is paused in onPause and released here.
		adapter.releasePlayer();
	}

	// 接收删除和置顶事件
	public void onEvent(Event event) {
		if (event instanceof StringEvent) {
			// 收到删除事件
			if (sucaiInfo != null && ((StringEvent) event).value.equals(sucaiInfo.getSucaiid())) {
				this.finish();
			}
		} else if(event instanceof PublishEvent) {
			// A PublishEvent whose tag equals this item's id carries the new pinned state in
			// sourceType, which is copied into the detail and redrawn.
			if(sucaiDetail != null && sucaiDetail.getSucaiinfo().getSucaiid().equals(((PublishEvent) event).tag)) {
				sucaiDetail.setIstop(((PublishEvent) event).sourceType);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		adapter.pausePlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 记录inputView的top offset
		if (topOffset == 0) {
			inputView.postDelayed(new Runnable() {
				@Override
				public void run() {
					topOffset = inputView.getTop();
				}
			}, 200);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 加载详情
	 */
	private void loadDetail(String type, String sucaiId) {
		ApiClient
				.getInstance()
				.getContentDetail(
						currentActivity,
						type,
						sucaiId,
						new JsonResponseListener<SucaiDetail>(currentActivity) {
							@Override
							public void dismissLoading() {
								// Also called when a pull-to-refresh finishes, so the spinner
								// stops whether the request succeeds or fails.
								swipeRefreshLayout.setRefreshing(false);
							}

							@Override
							public void handleFailure(int statusCode,
									Header[] header, String response,
									Throwable arg3) {
								super.handleFailure(statusCode, header,
										response, arg3);
								handleError(statusCode);
							}

							@Override
							public void handleData(SucaiDetail sucaiDetail)
									throws JSONException {
								if (sucaiDetail != null) {
									SucaiDetailActivity.this.sucaiDetail = sucaiDetail;

									// A null sucaiInfo means this is the first detail response,
									// which must also build the screen; later responses only
									// replace the data.
									if (SucaiDetailActivity.this.sucaiInfo == null) {
										SucaiDetailActivity.this.sucaiInfo = sucaiDetail
												.getSucaiinfo();
										initContent();
									} else {
										SucaiDetailActivity.this.sucaiInfo = sucaiDetail
												.getSucaiinfo();
									}
									adapter.setSucaiDetail(sucaiDetail);
									adapter.setFooterShown(false);

									List<CommentFlagInfo> commentList = sucaiDetail
											.getCommentlist();
									if (commentList != null
											&& commentList.size() > 0) {
										// Seeds the paging cursor from the comments embedded in
										// the detail; loadComments(null) below then reloads the
										// first page and overwrites it.
										lastListFlag = commentList
												.get(commentList.size() - 1)
												.getListflag();
									}

									// The flower list is replaced rather than appended, so a
									// refresh never duplicates entries.
									adapter.getFlowerList().clear();
									if (sucaiDetail.getFlowerlist() != null
											&& !sucaiDetail.getFlowerlist().isEmpty()) {
										adapter.getFlowerList()
												.addAll(sucaiDetail
														.getFlowerlist());
									}

									adapter.notifyDataSetChanged();
									updateFlowerIcon();
									updateFavIcon();
									// 加载评论
									loadComments(null);
								}
							}
						});
	}

	/**
	 * 加载评论
	 * 
	 * @param listFlag
	 *            列表标记
	 */
	private void loadComments(final String listFlag) {
		// Uses sucaiInfo, so it must only be called after a detail response has set it.
		ApiClient
				.getInstance()
				.getCommentList(
						currentActivity,
						sucaiInfo.getType(),
						sucaiInfo.getSucaiid(),
						listFlag,
						new JsonResponseListener<CommentListWrap>(
								currentActivity) {

							@Override
							public void dismissLoading() {
								// Clears the paging guard and hides the footer for both success
								// and failure.
								loadingMore = false;
								adapter.setFooterShown(false);
								adapter.notifyDataSetChanged();
							}

							@Override
							public void handleFailure(int statusCode,
									Header[] header, String response,
									Throwable arg3) {
								super.handleFailure(statusCode, header,
										response, arg3);
								handleError(statusCode);
							}

							@Override
							public void handleData(
									CommentListWrap commentListWrap)
									throws JSONException {
								// An empty or null flag means a first-page load, which replaces
								// the list instead of appending to it.
								if (TextUtils.isEmpty(listFlag)) {
									adapter.getCommentList().clear();
								}
								if (commentListWrap != null) {
									List<CommentFlagInfo> commentList = commentListWrap
											.getCommentlist();
									if (commentList != null
											&& commentList.size() > 0) {
										List<CommentFlagInfo> currentItems = adapter
												.getCommentList();
										lastListFlag = commentList
												.get(commentList.size() - 1)
												.getListflag();
										// Removing then re-adding moves comments already present
										// (by equals) to the end instead of listing them twice.
										currentItems.removeAll(commentList);
										currentItems.addAll(commentList);
									}
								}

							}
						});
	}

	/**
	 * 发送删除广播
	 */
	private void postSucaiDeleted(String sucaiId) {
		StringEvent deleteEvent = new StringEvent();
		deleteEvent.value = sucaiId;
		EventBus.getDefault().post(deleteEvent);
	}

	private void initData() {
		initListeners();
		sucaiType = getIntent().getStringExtra("sucai_type");
		sucaiId = getIntent().getStringExtra("sucai_id");
		adapter = new SucaiDetailAdapter(this);
		commentRecyclerView.setAdapter(adapter);

		// Nothing is loaded when either extra is missing or empty, and the screen stays empty.
		if (!TextUtils.isEmpty(sucaiType) && !TextUtils.isEmpty(sucaiId)) {
			loadDetail(sucaiType, sucaiId);
		}
		EventBus.getDefault().register(this);
	}

	private void initListeners() {
		titleLayout.setListener(new TitleClickListener() {
			@Override
			public void onRightClick(View v) {
				// Sharing needs the loaded detail; taps before the first response do nothing.
				if (sucaiDetail != null) {
					new ShareDialog2(currentActivity, sucaiDetail).show();
				}
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}
		});
		leaveCommentView.setOnClickListener(this);
		findViewById(R.id.tv_send_msg).setOnClickListener(this);
		findViewById(R.id.tv_operate_comment).setOnClickListener(this);
		findViewById(R.id.rl_operate_flower).setOnClickListener(this);
		findViewById(R.id.rl_operate_fav).setOnClickListener(this);

		keyboardLayout
				.setOnKeyboardStateChangedListener(new KeyboardRelativeLayout.OnKeyboardStateChangedListener() {
					@Override
					public void onStateChanged(int stateCode) {
						if (stateCode == -3) { // 键盘弹起
							keyboardShown = true;
						} else if (stateCode == -2) { // 键盘收起
							keyboardShown = false;
						}
					}
				});
		View.OnTouchListener hideKeyboardListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DeviceUtil.hideKeyboard(currentActivity);
				// Returning false lets the RecyclerView still handle the touch, so scrolling works
				// while the keyboard is hidden.
				return false;
			}
		};
		commentRecyclerView.setOnTouchListener(hideKeyboardListener);
	}

	private void bindViews() {
		titleLayout = (NormalTitleLayout) findViewById(R.id.title);
		keyboardLayout = (KeyboardRelativeLayout) findViewById(R.id.rl_root);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_sucai_detail);
		commentRecyclerView = (RecyclerView) findViewById(R.id.rv_sucai_detail);
		chatEdit = (EditText) findViewById(R.id.et_chat);
		leaveCommentView = findViewById(R.id.iv_leave_comment);
		inputView = findViewById(R.id.rl_input);
		inputZone = findViewById(R.id.ll_input_zone);
		operateZone = findViewById(R.id.ll_operate_zone);
		flowerIcon = (ImageView) findViewById(R.id.iv_operate_flower);
		favIcon = (ImageView) findViewById(R.id.iv_operate_fav);
		showTopGuide();
	}

	private void showTopGuide() {
		// 展示新手引导
        final SharedPreferences prf = getSharedPreferences("mcc", MODE_PRIVATE);
        // Defaults to true, so the guide shows until the user dismisses it once with tv_i_know.
        boolean showGuide = prf.getBoolean("GUIDE_SET_TOP", true);
        if (showGuide) {
            findViewById(R.id.rl_guide_top).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rl_guide_top).setVisibility(View.GONE);
        }
        findViewById(R.id.rl_guide_top).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch so the guide overlay blocks the screen beneath it while
                // visible.
                return true;
            }
        });
        findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prf.edit().putBoolean("GUIDE_SET_TOP", false).apply();
                findViewById(R.id.rl_guide_top).setVisibility(View.GONE);
            }
        });
	}

	/**
	 * 加载更多评论
	 */
	private void loadMoreComments() {
		// Guard against starting a second page request while one is pending; loadingMore is reset
		// in loadComments' dismissLoading.
		if (!loadingMore) {
			loadingMore = true;
			adapter.setFooterShown(true);
			adapter.notifyDataSetChanged();
			loadComments(lastListFlag);
		}
	}

	/**
	 * 获取点亮鲜花按钮
	 */
	private void updateFlowerIcon() {
		flowerIcon.setSelected(sucaiInfo.getIsflower() == 1);
	}

	/**
	 * 收藏或取消收藏，自己的素材不能收藏
	 */
	public void setupStatusBar() {
		if (sucaiInfo == null) {
			return;
		}
		// 自己的素材
		if (sucaiInfo.isSelf(MyApplication.getInstance().getCurrentUser())) {
			if(sucaiInfo.getType().equals("smallvideo")) {
				Toast.makeText(currentActivity, R.string.hint_cannot_fav_self_video, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(currentActivity, R.string.hint_cannot_fav_self, Toast.LENGTH_SHORT).show();
			}
		} else if (sucaiInfo.getIsfav() == 1) {
			//已经收藏 取消收藏
			ApiClient
			.getInstance()
			.cancelFav(
					currentActivity,
					sucaiInfo.getType(),
					sucaiInfo.getSucaiid(),
					new JsonResponseListener<Map<String, Integer>>(
							currentActivity) {
						@Override
						public void dismissLoading() {
							super.dismissLoading();
							adapter.notifyDataSetChanged();
							updateFavIcon();
						}

						@Override
						public void handleData(Map<String, Integer> map)
								throws JSONException {
							// 取消收藏成功
							onFavResult(map, 0);
						}
					});
		} else {
			// 未收藏 添加收藏
			ApiClient
			.getInstance()
			.addFav(
					currentActivity,
					sucaiInfo.getType(),
					sucaiInfo.getSucaiid(),
					new JsonResponseListener<Map<String, Integer>>(
							currentActivity) {
						@Override
						public void dismissLoading() {
							super.dismissLoading();
							adapter.notifyDataSetChanged();
							updateFavIcon();
						}

						@Override
						public void handleFailure(int statusCode,
								Header[] header, String response, Throwable arg3) {
							super.handleFailure(statusCode, header, response,
									arg3);
							// On status 100668 the item is marked favourited locally so the icon
							// refresh in dismissLoading shows it as such.
							if (statusCode == 100668) {
								// 已经收藏过
								sucaiInfo.setIsfav(1);
							}
						}

						@Override
						public void handleData(Map<String, Integer> map)
								throws JSONException {
							onFavResult(map, 1);
						}
					});
		}
	}

	/**
	 * 送鲜花
	 */
	public void addFlower() {
		if (sucaiInfo == null) {
			return;
		}

		// Flowers can only be added: once isflower is 1 the button only shows a toast.
		if (sucaiInfo.getIsflower() == 0) {
			ApiClient.getInstance().addFlower(
					this,
					sucaiInfo.getType(),
					sucaiInfo.getSucaiid(),
					new JsonResponseListener<AddCancelFlower>(this) {

						@Override
						public void handleData(
								AddCancelFlower addFlowerResponse)
								throws JSONException {
							if (sucaiInfo != null) {
								sucaiInfo.setIsflower(1);
								sucaiInfo.setFlower(addFlowerResponse
										.getFlower());
								adapter.notifyCommentSummaryChanged();

								// Other screens learn the new flower count through this event:
								// path carries the item id, width is set to 1 and height carries
								// the returned flower count.
								MediaEvent event = new MediaEvent();
								event.path = sucaiInfo.getSucaiid();
								event.width = 1;
								event.height = addFlowerResponse.getFlower();
								EventBus.getDefault().post(event);
								updateFlowerIcon();
							}
						}
					});
		} else {
			Toast.makeText(this, getString(R.string.has_flower_before),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void handleError(int statusCode) {
		// 素材已被删除
		if (statusCode == 111404) {
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
			inputView.setVisibility(View.GONE);
			titleLayout.setRightImageview(null);
			postSucaiDeleted(sucaiInfo != null ? sucaiInfo.getSucaiid() : sucaiId);
		}
	}

	public static void start(Context context, String type, String sucaiId) {

		Intent intent = new Intent(context, SucaiDetailActivity.class);
		intent.putExtra("sucai_type", type);
		intent.putExtra("sucai_id", sucaiId);
		// FLAG_ACTIVITY_NEW_TASK lets this be called with a non-activity context such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 发送评论
	 */
	public void sendComment(String content) {
		if (sucaiInfo == null) {
			return;
		}
		DeviceUtil.hideKeyboard(this);
		// The reply target is taken and cleared before the request, so the next send is a
		// top-level comment unless showCommentInput sets a target again.
		final CommentFlagInfo replyTarget = pendingReplyTarget;
		pendingReplyTarget = null;
		String targetId = replyTarget != null ? replyTarget.getCommentinfo().getCommentid()
				: "";
		ApiClient.getInstance().addComment(currentActivity, sucaiInfo.getType(),
				sucaiInfo.getSucaiid(), content, targetId,
				new JsonResponseListener<CommentFlagInfo>(currentActivity) {
					@Override
					public void handleData(CommentFlagInfo commentFlagInfo)
							throws JSONException {
						// 评论成功
						chatEdit.setHint(getString(R.string.hint_chat_send));
						sucaiInfo.setCommentcount(commentFlagInfo
								.getCommentcount());
						List<CommentFlagInfo> commentList = adapter
								.getCommentList();
						if (replyTarget != null) {
							for(CommentFlagInfo parent : commentList) {
								// A reply is placed under the top-level comment whose id equals
								// the new comment's root id, so replying to a reply lands in the
								// same thread; if no match is found it is not added locally.
								if(parent.getCommentinfo().getCommentid().equals(commentFlagInfo.getCommentinfo().getRootcommentid())) {
									List<CommentFlagInfo> replyList = parent.getReplylist();
									if(replyList == null) {
										replyList = new ArrayList<>();
										parent.setReplylist(replyList);
									}
									replyList.add(commentFlagInfo);
									parent.setReplycount(parent.getReplycount() + 1);
									break;
								}
							}
							adapter.notifyDataSetChanged();
						} else {
							commentList.add(commentFlagInfo);
							adapter.notifyDataSetChanged();
							// New top-level comments are appended at the end and the list scrolls
							// to the last adapter position to show them.
							commentRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
						}
					}
				});
	}

	//收藏完成之后
	private void onFavResult(Map<String, Integer> map, int isfav) {
		// A missing favcount is treated as 0.
		Integer count = map.get("favcount");
		if (count == null)
			count = 0;
		sucaiInfo.setIsfav(isfav);
		sucaiInfo.setFavcount(count);
		Toast toast = makeFavToast(currentActivity, isfav);
		toast.show();

		// 发送收藏状态变化事件
		SucaiEvent event = new SucaiEvent();
		event.sucaiId = sucaiInfo.getSucaiid();
		// position carries the new favourite count for listeners of SucaiEvent.
		event.position = sucaiInfo.getFavcount();
		event.isFav = sucaiInfo.getIsfav();
		EventBus.getDefault().post(event);
	}

	/**
	 * 生成收藏toast
	 * @param isfav 1表示收藏
	 * @return 生成的toast
	 */
	private Toast makeFavToast(Context context, int isfav) {
		// Text uses the application context; the custom view is inflated with the activity itself.
		context = context.getApplicationContext();
		if(currentToast != null) {
			// Cancelling the previous toast keeps rapid toggles from queueing several toasts.
			currentToast.cancel();
		}
		int res;
		String content;
		if(isfav == 1) {
			content = context.getString(R.string.hint_fav_success);
			res = R.drawable.ic_fav_success;
		} else {
			content = context.getString(R.string.hint_fav_cancel);
			res = R.drawable.ic_fav_cancel;
		}
		Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
		View toastRoot = LayoutInflater.from(this).inflate(R.layout.layout_fav_toast, null);
		ImageView icon = (ImageView) toastRoot.findViewById(R.id.iv_hint);
		TextView hint = (TextView) toastRoot.findViewById(R.id.tv_hint);
		hint.setText(content);
		icon.setImageResource(res);
		toast.setView(toastRoot);
		// Shown near the top of the screen, 70 dp down.
		toast.setGravity(Gravity.TOP ,0, ScreenUtils.getInstance(context).dpToPx(70.0F));
		currentToast = toast;
		return currentToast;
	}

	/**
	 * 展示输入框
	 */
	public void showCommentInput(CommentFlagInfo forReply, String hint) {
		// Pass null to write a top-level comment; a non-null target makes the next send a reply to
		// it.
		pendingReplyTarget = forReply;
		inputZone.setVisibility(View.VISIBLE);
		operateZone.setVisibility(View.GONE);
		chatEdit.setHint(hint);
		DeviceUtil.showKeyboard(this);
		chatEdit.requestFocus();
	}


}
