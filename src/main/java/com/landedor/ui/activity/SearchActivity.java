/*
 * Searches users by keyword and shows the results in a list with pull-to-refresh, paging with a
 * cursor (listFlag) taken from the last loaded item. The search button and a refresh reset the
 * cursor to "" and load page one, which replaces friends. Load-more sets the cursor and appends
 * the next page. Each request remembers the cursor it was sent with, and a reply whose cursor no
 * longer matches is dropped. Tapping a row opens the member info screen for that user's uid.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.adapter.SearchFriendsAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.SearchFriendsListModle;
import com.landedor.ui.view.xlistview.XListView;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.XListViewListener {
    private TextView emptyView;
    /**
     * Null until the first reply arrives; it is replaced on page one and appended to on later
     * pages.
     */
    private List<SearchFriendsListModle> friends;
    /**
     * An empty string asks for the first page; any other value is the listflag of the last loaded
     * item.
     */
    private String listFlag = "";
    private XListView resultList;
    private SearchFriendsAdapter resultAdapter;
    private EditText searchEdit;
    private TextView searchButton;

    private void initViews() {
        this.emptyView = (TextView) findViewById(R.id.no_friend);
        this.searchEdit = (EditText) findViewById(R.id.search_edit);
        this.searchButton = (TextView) findViewById(R.id.search_img);
        this.resultList = (XListView) findViewById(R.id.listview);
        // The adapter starts with a null list; setData supplies real data once a reply arrives.
        this.resultAdapter = new SearchFriendsAdapter(this.friends, this);
        // Load-more starts disabled and is turned on only after a reply brings at least 8 items.
        this.resultList.setPullLoadEnable(false);
        this.resultList.setPullRefreshEnable(true);
        this.resultList.setXListViewListener(this);
        this.resultList.setXListViewListener(this);
        this.resultList.setAdapter(this.resultAdapter);
    }

    private void search() {
        String keyword = this.searchEdit.getText().toString();
        if (keyword == null || keyword.equals("")) {
            Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // Captured so the callback can tell whether this request is still the current one.
            final String requestFlag = this.listFlag;
            ApiClient.getInstance().searchUsers(this, keyword, this.listFlag, new JsonResponseListener<List<SearchFriendsListModle>>(this) {
                @Override
                public void dismissLoading() {
                    super.dismissLoading();
                    SearchActivity.this.resultList.stopLoadMore();
                    SearchActivity.this.resultList.stopRefresh();
                }

                @Override
                public void handleData(List<SearchFriendsListModle> list) {
                    // A reply whose cursor no longer matches belongs to a superseded request
                    if (!requestFlag.equals(SearchActivity.this.listFlag)) {
                        return;
                    }
                    // An empty list flag means the first page, which replaces the current results
                    if (requestFlag.equals("")) {
                        SearchActivity.this.friends = list;
                    } else {
                        // Reached only with a non-empty cursor, which onLoadMore sets only when
                        // friends already holds items, so the list is not null here.
                        SearchActivity.this.friends.addAll(list);
                    }
                    if (SearchActivity.this.friends != null && SearchActivity.this.friends.size() != 0) {
                        // This counts the last loaded page only. Fewer than 8 in that page
                        // turns pull-to-load-more off.
                        if (list.size() < 8) {
                            SearchActivity.this.resultList.setPullLoadEnable(false);
                        } else {
                            SearchActivity.this.resultList.setPullLoadEnable(true);
                        }
                        SearchActivity.this.emptyView.setVisibility(View.GONE);
                        ((View) SearchActivity.this.resultList.getParent()).setVisibility(View.VISIBLE);
                        SearchActivity.this.resultAdapter.setData(SearchActivity.this.friends);
                        return;
                    }
                    // An empty first page, or no results at all, hides the list's parent and shows
                    // the empty text.
                    SearchActivity.this.emptyView.setVisibility(View.VISIBLE);
                    ((View) SearchActivity.this.resultList.getParent()).setVisibility(View.GONE);
                }
            });
        }
    }

    private void bindListeners() {
        this.searchButton.setOnClickListener(this);
        this.resultList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.returnhome) {
            finish();
        } else if (id != R.id.search_img) {
        } else {
            // Clears the rows already loaded and resets the cursor so the new keyword starts from
            // page one.
            List<SearchFriendsListModle> list = this.friends;
            if (list != null && list.size() != 0) {
                this.friends.clear();
            }
            this.listFlag = "";
            search();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_search_layout);
        initViews();
        bindListeners();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchFriendsListModle searchFriendsListModle = (SearchFriendsListModle) this.resultList.getItemAtPosition(position);
        if (searchFriendsListModle == null || searchFriendsListModle.getUserinfo() == null) {
            return;
        }
        // Rows without userinfo are ignored; otherwise the uid is passed as the "uid" extra.
        startForward(new Intent(this, MemberInfoActivity.class).putExtra("uid", searchFriendsListModle.getUserinfo().getUid()));
    }

    @Override
    public void onRefresh() {
        this.listFlag = "";
        search();
    }

    @Override
    public void onLoadMore() {
        // With 8 items loaded, the cursor becomes the 8th item's listflag and the reply is
        // appended. With nothing loaded, the load-more indicator is simply stopped.
        List<SearchFriendsListModle> list = this.friends;
        if (list != null && list.size() > 0) {
            List<SearchFriendsListModle> list2 = this.friends;
            this.listFlag = list2.get(list2.size() - 1).getListflag();
            search();
            return;
        }
        this.resultList.stopLoadMore();
    }
}
