/*
 * Lists message sessions in two groups. Each load fetches the session list through ApiClient,
 * clears both adapter lists and sorts every item by its relation value, sending relations 2 and 3
 * to the main list and all others to the stranger list. Attaching calls startChat, adds a pending
 * key and subscribes to PrivateMsgDispatcher, which reloads on each private_text message;
 * detaching undoes these steps in reverse order. Loads also run on construction, on
 * pull-to-refresh and on refresh() while attached.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.activity.SearchRecommendActivity;
import com.landedor.ui.adapter.HomeMessageAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.privatemsg.PrivateMsgDispatcher;
import com.landedor.ui.model.SessionItemModel;
import com.landedor.ui.model.SessionListModel;
import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;
import com.landedor.ui.view.NormalTitleLayout;

public class HomeMessageLayout extends FrameLayout implements PrivateMsgDispatcher.PrivateMsgCallback{

	private Context context;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private HomeMessageAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Starts false, so refresh() before the first attach still loads; only onDetachedFromWindow
	 * sets it to true.
	 */
	private boolean detached = false;
	
	public HomeMessageLayout(FragmentActivity context) {
		super(context);
		this.context = context;
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		detached  = false;
		MyApplication.getInstance().startChat();
		// The same simple name is removed on detach, so the add and the remove must use matching
		// keys.
		MyApplication.getInstance().getPendingKeys().add(HomeMessageLayout.class.getSimpleName());
		PrivateMsgDispatcher.getInstance().addListener(this);
		loadSessions();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
		PrivateMsgDispatcher.getInstance().removeListener(this);
		MyApplication.getInstance().getPendingKeys().remove(HomeMessageLayout.class.getSimpleName());
		MyApplication.getInstance().stopChat();
	}

	private void initView() {
		View.inflate(context, R.layout.activity_home_message, this);
		initTitle();
		initList();
	}
	
	private void initList() {
		adapter = new HomeMessageAdapter(context);
		recyclerView.setAdapter(adapter);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		swipeRefreshLayout.setColorSchemeResources(R.color.action_bar_bg);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSessions();
            }
        });
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener (){

			@Override
			public void onScrollStateChanged(RecyclerView rv, int newState) {
				super.onScrollStateChanged(rv, newState);
			}

			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
				
			}
		});
		// Loads once at construction; onAttachedToWindow loads again, so the first display can
		// issue two requests.
		loadSessions();
		
	}
	
	
	private void initTitle() {
		// Also looks up the list and the refresh views, so initTitle must run before initList,
		// which uses them.
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		NormalTitleLayout title = (NormalTitleLayout) findViewById(R.id.title);
		title.setListener(new TitleClickListener(){

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, SearchRecommendActivity.class);
				context.startActivity(intent);
			}
			
		});
	}
	
	
	public void refresh() {
		if (!detached) {
			loadSessions();
		}
	}
	
	private void loadSessions() {
		// Each call starts a new request; every response clears and refills the adapter, so the
		// response that arrives last decides what is shown.
		ApiClient.getInstance().getSessionList(context, new JsonResponseListener<SessionListModel>(context) {

			@Override
			public void onFinish() {
				super.onFinish();
				// Clears the pull-to-refresh spinner when the request finishes.
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void handleData(SessionListModel bean) {
				// Both lists are cleared first, so a null or empty response leaves the screen
				// empty instead of showing old sessions.
				adapter.getSessions().clear();
				adapter.getStrangerSessions().clear();
				if (bean != null && bean.getSessionlist() != null
						&& bean.getSessionlist().size() != 0) {
					for (SessionItemModel item : bean.getSessionlist()) {
						int sessionrelation = item.getSessionrelation();
						// Relation 2 or 3 goes to the main list; any other value, for example 0 or
						// 1, goes to the stranger list.
						if (sessionrelation == 2
								|| sessionrelation == 3) {
							adapter.getSessions().add(item);
						} else {
							adapter.getStrangerSessions().add(item);
						}
					}
				}
				adapter.notifyDataSetChanged();
			}

		});

	}

	@Override
	public void onMessage(SendMqttPrivateMsgEntity param) {
		// Only private_text messages trigger a reload; getMsgType() must not return null for a
		// non-null param, because equals is called on it.
		if (param != null && param.getMsgType().equals("private_text")) {
			loadSessions();
		}
	}
	
}
