/*
 * Searches content by keyword and keeps a recent-search history in the "mcc" shared preferences,
 * as a JSON list of strings under "search_sucai_history". At start, any stored history is shown in
 * place of the result list. A search from the keyboard or from a history row moves the keyword to
 * the front of the history and loads the first page with no cursor. Scrolling to the end of the
 * results calls loadMore, which passes the last item's listflag as the cursor to the same
 * loadSucai request, and the loading field keeps at most one page request in flight.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FeedAdapter;
import com.landedor.ui.adapter.SearchHistoryAdapter2;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiFlagInfoList;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import shouji.gexing.framework.utils.DeviceUtil;

/**
 * 搜索素材
 * 
 */
public class SearchSucaiActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText searchInput;
	private RecyclerView historyList;
	private SearchHistoryAdapter2 historyAdapter;
	private RecyclerView sucaiList;
	private FeedAdapter sucaiAdapter;
	private LinearLayoutManager sucaiLayoutManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_sucai);
		bindViews();
		initScreenWidth();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any audio the result adapter is playing when the screen leaves the foreground.
		sucaiAdapter.stopVoice();
	}

	private void initScreenWidth() {
		// Runs first because it sets up searchInput and the list touch handlers; bindViews must
		// already have filled those fields.
		setupStatusBar();

		historyList.setLayoutManager(new LinearLayoutManager(currentActivity));
		historyAdapter = new SearchHistoryAdapter2();
		historyList.setAdapter(historyAdapter);
		historyAdapter.setListener(new SearchHistoryAdapter2.OnHistoryListener() {

			@Override
			public void onHistoryChanged() {
				// Rewrites the whole stored history from the adapter's list; an empty list removes
				// the key, so the next start shows results instead of history.
				SharedPreferences sp = getSharedPreferences("mcc", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				List<String> history = historyAdapter.getHistory();
				if (history.isEmpty()) {
					editor.remove("search_sucai_history");
				} else {
					Gson gson = new Gson();
					String json = gson.toJson(history);
					editor.putString("search_sucai_history", json);
				}
				editor.commit();
			}

			@Override
			public void onClearHistory() {
				SharedPreferences sp = getSharedPreferences("mcc", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Stores an empty string rather than removing the key; both read back with length
				// 0, so either way the next start skips the history list.
				editor.putString("search_sucai_history", "");
				editor.commit();
				sucaiList.setVisibility(View.VISIBLE);
				historyList.setVisibility(View.GONE);
				findViewById(R.id.v_init).setVisibility(View.VISIBLE);
			}

			@Override
			public void onItemClick(String history) {
				search(history);
			}
		});
		
		sucaiLayoutManager = new LinearLayoutManager(currentActivity);
		sucaiList.setLayoutManager(sucaiLayoutManager);
		sucaiAdapter = new FeedAdapter(currentActivity);
		sucaiList.setAdapter(sucaiAdapter);
		sucaiList.addOnScrollListener(new RecyclerView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				super.onScrollStateChanged(recyclerView, newState);
                int lastPosition = sucaiLayoutManager.findLastVisibleItemPosition();
                int firstPosition = sucaiLayoutManager.findFirstVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Turns the last visible index into a count: with 20 items and index 19
                    // visible, 19 + 1 equals 20 and the end is reached. firstPosition != 0 skips
                    // loading when the first and last rows are both on screen at once.
                    lastPosition += 1;
                    if (lastPosition == recyclerView.getAdapter().getItemCount() &&
                    		firstPosition != 0) {
                        loadMore();
                    }
                }
                
			}
		});

		SharedPreferences sp = getSharedPreferences(
				"mcc", Context.MODE_PRIVATE);
		// The empty default means no history; a non-empty value is parsed back into strings and
		// shown, and the initial placeholder v_init is hidden.
		String history = sp.getString("search_sucai_history", "");
		if (history.length() > 0) {
			historyList.setVisibility(View.VISIBLE);
			sucaiList.setVisibility(View.GONE);
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			Gson gson = new Gson();
			List<String> his = gson.fromJson(history, type);
			historyAdapter.getHistory().addAll(his);
			historyAdapter.notifyDataSetChanged();
			findViewById(R.id.v_init).setVisibility(View.GONE);
		} else {
			historyList.setVisibility(View.GONE);
			sucaiList.setVisibility(View.VISIBLE);
		}
	}

	private void setupStatusBar() {
		findViewById(R.id.iv_clear).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.rv_history).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard on any touch of the list; returning false still lets the list
				// handle the touch for scrolling and taps.
				DeviceUtil.hideSoftInput(currentActivity);
				return false;
			}
		});
		findViewById(R.id.rv_sucai_list).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				DeviceUtil.hideSoftInput(currentActivity);
				return false;
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String keyword = searchInput.getText().toString().trim();
					// Input made only of spaces is cleared, and the action is not consumed because
					// the method falls through to return false.
					if (keyword.length() == 0) {
						searchInput.setText("");
					} else {
						search(keyword);
						return true;
					}
				}

				return false;
			}
		});
	}

	private void bindViews() {
		searchInput = (EditText) findViewById(R.id.et_input);
		historyList = (RecyclerView) findViewById(R.id.rv_history);
		sucaiList = (RecyclerView) findViewById(R.id.rv_sucai_list);
	}
	
	/**
	 * Set while a next-page request is out; loadMore returns early while it is true, and
	 * dismissLoading resets it.
	 */
	private boolean loading = false;
	/**
	 * Keyword of the latest search; loadMore reuses it so that later pages match the first.
	 */
	private String keyword;

	private void loadMore() {
		if (loading) {
			return;
		}

		List<SucaiFlagInfo> sucais = sucaiAdapter.getItems();
		// No cursor can be taken from an empty list, so nothing is loaded.
		if (sucais.size() <= 0) {
			return;
		}
		loading = true;
		sucaiAdapter.setLoading(true);
		sucaiAdapter.notifyDataSetChanged();
		// The last item's listflag is the cursor for the next page; a null cursor in loadSucai
		// marks a fresh search instead.
		SucaiFlagInfo lastSucai = sucais.get(sucais.size() - 1);
		loadSucai(currentActivity, keyword, lastSucai.getListflag());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear: {
			searchInput.setText("");
			break;
		}
		case R.id.tv_cancel: {
			finish();
		}
		}
	}

	private void search(String keyword) {
		historyList.setVisibility(View.GONE);
		sucaiList.setVisibility(View.VISIBLE);
		this.keyword = keyword;
		SharedPreferences sp = getSharedPreferences(
				"mcc", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		String history = sp.getString("search_sucai_history", "");
		Gson gson = new Gson();
		List<String> his;
		if (history.length() > 0) {
			Type type = new TypeToken<ArrayList<String>>() {
			}.getType();
			his = gson.fromJson(history, type);
			// Removing an earlier copy before inserting at index 0 keeps entries unique and newest
			// first: ["a","b"] searched with "b" becomes ["b","a"].
			his.remove(keyword);
		} else {
			his = new ArrayList<String>();
		}
		his.add(0, keyword);
		history = gson.toJson(his);
		editor.putString("search_sucai_history", history);
		editor.commit();

		// A null cursor makes handleData clear the old results before adding the new ones.
		loadSucai(currentActivity, keyword, null);

		DeviceUtil.hideSoftInput(currentActivity);
	}

	private void loadSucai(final Context context, final String keyword,
			final String refreshFrom) {
		ApiClient.getInstance().searchContent(currentActivity, keyword,
				refreshFrom, new JsonResponseListener<SucaiFlagInfoList>(currentActivity) {

					@Override
					public void handleData(SucaiFlagInfoList data)
							throws JSONException {
						if (refreshFrom == null) {
							// 刷新数据
                            if (sucaiAdapter.getItems().size() > 0) {
                            	// Scrolls back to the top only when old results exist, just before
                            	// they are cleared.
                            	sucaiList.smoothScrollToPosition(0);
                            }
							sucaiAdapter.getItems().clear();
							sucaiAdapter.setEmptyHint(
									getString(R.string.hint_no_search_data, keyword),
									R.drawable.img_no_search_content);
						} else {
							// 加载更多
							sucaiAdapter.setLoading(false);
						}
						List<SucaiFlagInfo> infolist = data.contentlist;
						if (infolist != null) {
							// Drops fetched items equal to ones already listed before appending,
							// so overlapping pages do not add duplicate rows.
							infolist.removeAll(sucaiAdapter.getItems());
							sucaiAdapter.getItems().addAll(infolist);
						}
					}

					@Override
					public void dismissLoading() {
						// The adapter is notified here rather than in handleData, and loading is
						// cleared so the next end-of-list scroll can request another page.
						findViewById(R.id.v_init).setVisibility(View.GONE);
						sucaiAdapter.setLoading(false);
						sucaiAdapter.notifyDataSetChanged();
						loading = false;
					}
				});
	}

}
