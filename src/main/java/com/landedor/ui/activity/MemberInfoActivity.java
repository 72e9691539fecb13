/*
 * Shows one user's profile and posts in a RecyclerView backed by FeedAdapter, with pull-to-refresh
 * and a load-more request when the list reaches its end. The user id comes from the "uid" extra
 * or, when that is 0, from a serialized MemberInfo extra. loadUserInfo fetches the profile first
 * when none is cached and then the first page of posts. Later calls reload the posts or, when the
 * adapter's tabMode is not 0, the gift summary through initScreenWidth. Every request's
 * dismissLoading stops the refresh spinner and clears loadingMore, and a PublishEvent from
 * EventBus reloads the list.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.PublishEvent;
import com.landedor.ui.model.GiftExt;
import com.landedor.ui.model.MemberInfo;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.UserInfoModel;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;

/**
 * 会员详细信息页面.
 *
 */
public class MemberInfoActivity extends BaseActivity {
	private FeedAdapter adapter;// 适配器

	private RecyclerView recyclerView;
	private SwipeRefreshLayout refreshLayout;

	/**
	 * 传过来的参数=================
	 **/
	private int uid;
	/**
	 * True when the "intent_from_where" extra is present; onBackPressed then starts MainActivity
	 * if none is running.
	 */
	private boolean fromOtherPage = false;
	/**
	 * Set by loadMorePosts and cleared in both dismissLoading overrides, so only one page request
	 * runs at a time.
	 */
	private boolean loadingMore = false;
	/**
	 * Cached profile: loadUserInfo fetches it only while it is null, and loadPosts copies it into
	 * every loaded post.
	 */
	private TutuUsers userInfo;

	private LinearLayoutManager layoutManager;

	private void setupStatusBar() {

		// Runs first because the rest of this method uses recyclerView and refreshLayout.
		initViews();

		uid = getIntent().getIntExtra("uid", 0);
		adapter = new FeedAdapter(this);

		if (uid == 0) {
			MemberInfo memberInfo = (MemberInfo) getIntent()
					.getSerializableExtra("memberInfo");
			if (memberInfo != null && memberInfo.getUserinfo() != null) {
				uid = memberInfo.getUserinfo().getUid();
			}
		}

		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// 判断是从哪里来
		fromOtherPage = getIntent().getStringExtra("intent_from_where") != null;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisibleItem = layoutManager
						.findLastVisibleItemPosition();
				int visibleItemCount = layoutManager.getChildCount();

				// Load more fires when scrolling stops on the last item in list mode. Example: 20
				// items with last visible position 19 gives 19 + 1 == 20 and loads; position 18
				// does not.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (lastVisibleItem + 1 == recyclerView.getAdapter()
							.getItemCount()) {
						if (visibleItemCount != 0) {

							if (adapter.tabMode == 0) {// 列表
								loadMorePosts();
							}
						}
					}
				}
			}
		});
		refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
		// 下拉刷新
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 刷新用户信息
				ApiClient.getInstance().getUserInfo(currentActivity, uid,
						new JsonResponseListener<UserInfoModel>(
								currentActivity) {
							@Override
							public void handleData(UserInfoModel data)
									throws JSONException {
								if (data != null) {
									adapter.setUser(data.getUserinfo());
									adapter.notifyDataSetChanged();
									userInfo = data.getUserinfo();
								}
							}
						});

				// 刷新我发布的列表
				loadUserInfo(false);
			}
		});
		// 加载用户信息，列表信息等
		loadUserInfo(true);
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		recyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
		refreshLayout = (SwipeRefreshLayout) this
				.findViewById(R.id.swipeRefreshLayout);
	}

	// recycleView滑动到底部
	private void loadMorePosts() {
		if (loadingMore)
			return;
		// An empty list sends no request; otherwise the last item's list flag is the cursor for
		// the next page.
		List<SucaiFlagInfo> list = adapter.getItems();
		if (list.size() > 0) {
			loadingMore = true;
			adapter.setLoading(true);
			adapter.notifyDataSetChanged();
			// 获取最后一条,传给服务器,获取数据
			SucaiFlagInfo sucaiFlag = list.get(list.size() - 1);
			loadPosts(currentActivity, sucaiFlag.getListflag(), false);
		}
	}

	/**
	 * Replaces the adapter's gift list with the server's summary; a null response keeps the old
	 * gifts.
	 */
	public void initScreenWidth() {
		ApiClient.getInstance().getGiftSummary(this, uid + "",
				new JsonResponseListener<GiftExt>(this) {

					@Override
					public void dismissLoading() {
						super.dismissLoading();
						adapter.notifyDataSetChanged();
						refreshLayout.setRefreshing(false);
						loadingMore = false;
					}

					@Override
					public void handleData(GiftExt data)
							throws JSONException {
						if (data != null) {
							adapter.getGifts().clear();
							adapter.getGifts().addAll(data.getGiftsummary());
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes this screen first; MainActivity is started only when this
		// page was opened from elsewhere and no main page is running.
		super.onBackPressed();
		if (fromOtherPage) {
			if (MainActivity.getInstance() == null) {
				// 启动主页
				startActivity(new Intent(this, MainActivity.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);
		setStatusBarColor2(R.color.transparent);
		setupStatusBar();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * eventBus分发监听过来的事件
	 */
	public void onEvent(Event event) {
		if (event instanceof PublishEvent) {// 发帖成功
			loadUserInfo(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice playback in the adapter when the screen loses focus.
		adapter.stopVoice();
	}

	/**
	 * 刷新用户信息
	 */
	private void loadUserInfo(final boolean isloadMore) {
		// The argument only chooses whether loadPosts shows a loading dialog; on the first load
		// the posts always load with the dialog, after the profile arrives.
		if (userInfo == null) {
			ApiClient.getInstance().getUserInfo(this, uid,
					new JsonResponseListener<UserInfoModel>(this) {
						@Override
						public void handleData(UserInfoModel data)
								throws JSONException {
							if (data != null) {
								adapter.setUser(data.getUserinfo());
								adapter.notifyDataSetChanged();
								userInfo = data.getUserinfo();

								loadPosts(currentActivity, null, true);
							}
						}
					});
		} else {
			if (adapter.tabMode == 0) {// 列表
				loadPosts(currentActivity, null, isloadMore);
			} else {
				initScreenWidth();
			}
		}
	}

	/**
	 * 加载发布列表,flag为空时重新加载,否则从flag之后继续加载
	 */
	private void loadPosts(Context context, final String flag,
			boolean showLoadingDialog) {
		ApiClient.getInstance().getUserPostList(context, uid + "", flag,
				new JsonResponseListener<SucaiFlagInfoList>(context,
						showLoadingDialog,
						(ViewGroup) findViewById(R.id.fl_root)) {
					@Override
					public void dismissLoading() {
						super.dismissLoading();
						adapter.setLoading(false);
						adapter.notifyDataSetChanged();
						refreshLayout.setRefreshing(false);
						loadingMore = false;
					}

					@Override
					public void handleData(SucaiFlagInfoList data) {
						List<SucaiFlagInfo> sucaiFlagList = null;
						if (data != null) {
							sucaiFlagList = data.getPostlist();
							// Each post gets the cached profile so avatars match the latest user
							// info.
							if(userInfo != null && sucaiFlagList != null) {//刷新头像
								for (SucaiFlagInfo sucaiFlagInfo : sucaiFlagList) {
									sucaiFlagInfo.getContentinfo().setUserinfo(userInfo);
								}
							}
						}

						// A null flag means a fresh first page that replaces all items; a non-null
						// flag appends after the current ones.
						if (flag == null) {
							adapter.getItems().clear();
						} else {
							adapter.setLoading(false);
						}
						if (sucaiFlagList != null) {
							// Items equal to ones already shown are dropped before appending, so
							// overlapping pages do not add duplicates.
							sucaiFlagList.removeAll(adapter.getItems());
							adapter.getItems().addAll(sucaiFlagList);
						}
					}
				});

	}

}
