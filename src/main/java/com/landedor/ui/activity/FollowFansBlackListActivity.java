/*
 * Shows one of several user lists chosen by the integer "type" extra, paging with the list flag of
 * the last row, kept in lastFlag. Type 1 calls getFollowListOther, type 2 getFansPage and type 3
 * getBlackUserList; type 0 calls getUserInfoWithPresents through loadCount. onStart calls
 * onRefresh, which resets lastFlag and reloads, and XListView's load-more calls loadByType with
 * the saved flag. Each list loader stops both the refresh and load-more indicators when its
 * request ends.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FriendListAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.BlackUserList;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.view.xlistview.XListView;

import java.util.ArrayList;

import org.apache.http.Header;

public class FollowFansBlackListActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.XListViewListener {
    private TextView titleView;
    /**
     * Title prefix: for types other than 3 the "title" extra is appended to it, and for type 3 the
     * extra replaces it.
     */
    private String title = "我的";
    private XListView listView;
    private int uid;
    private int type;
    private FriendListAdapter adapter;
    /**
     * Cursor for the next page. The empty string means the first page, which is how each handler
     * tells a refresh from a load-more.
     */
    private String lastFlag = "";

    @Override
    public void onBack(View view) {
        this.finish();
    }


    @Override
    public void onLoadMore() {
        loadByType();
    }

    private void loadCount() {
        ApiClient.getInstance().getUserInfoWithPresents(this, (long) uid, new JsonResponseListener<MemberEntity>(this) {

            @Override
            public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                super.handleFailure(errorCode, headers, content, error);
            }

            @Override
            public void handleData(MemberEntity response) {

            }
        });

    }

    /*准备加载联系人列表*/
    private void setupStatusBar() {
        // Requests getFansPage for uid, starting after lastFlag.
        ApiClient.getInstance().getFansPage(this, (long) uid, lastFlag,
                new JsonResponseListener<MemberEntity>(this) {

                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                    @Override
                    public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                        super.handleFailure(errorCode, headers, content, error);

                    }

                    @Override
                    public void handleData(MemberEntity response) {
                        // loadMore is decided before lastFlag changes, so it describes the request
                        // that was actually sent. A first page with fewer than 8 users (say 5)
                        // disables load-more, while 8 or more users, or any later non-empty page,
                        // enables it. A null or empty page leaves both lastFlag and the pull-load
                        // setting unchanged.
                        boolean loadMore = !lastFlag.equals("");
                        if (response != null && response.getList() != null && response.getList().size() > 0) {

                            if (lastFlag.equals("") && response.getList().size() < 8) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            lastFlag = response.getList().get(response.getList().size() - 1).getListflag();

                        }

                        // The adapter receives the response, even a null or empty one, along with
                        // whether it was a follow-up page.
                        adapter.setMembers(loadMore, response);
                    }
                });

    }

    private void loadFans() {
        // Requests getFollowListOther for uid, with the same first-page threshold of 8 and the
        // same cursor update as the fans loader.
        ApiClient.getInstance().getFollowListOther(this, uid, lastFlag,
                new JsonResponseListener<MemberEntity>(this) {

                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                    @Override
                    public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                        super.handleFailure(errorCode, headers, content, error);

                    }

                    @Override
                    public void handleData(MemberEntity response) {
                        boolean loadMore = !lastFlag.equals("");
                        if (response != null && response.getList() != null && response.getList().size() > 0) {

                            if (lastFlag.equals("") && response.getList().size() < 8) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            lastFlag = response.getList().get(response.getList().size() - 1).getListflag();

                        }

                        adapter.setMembers(loadMore, response);
                    }
                });
    }

    private void initScreenWidth() {
        // Loads the black list from lastFlag without passing uid. It applies the same threshold of
        // 8 and the same cursor rule, and hands the rows to setBlackUsers with true as the third
        // argument.
        ApiClient.getInstance().getBlackUserList(this, lastFlag,
                new JsonResponseListener<BlackUserList>(this) {

                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    }

                    @Override
                    public void handleData(BlackUserList response) {
                        boolean loadMore = !lastFlag.equals("");
                        if (response != null && response.getBlackuserlist() != null && response.getBlackuserlist().size() > 0) {

                            if (lastFlag.equals("") && response.getBlackuserlist().size() < 8) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            lastFlag = response.getBlackuserlist().get(response.getBlackuserlist().size() - 1).getListflag();

                        }

                        adapter.setBlackUsers(loadMore, response, true);
                    }
                });
    }


    /**
     * Types outside 0 to 3 match no case and load nothing.
     */
    private void loadByType() {
        switch (type) {
            case 0:
                loadCount();
                break;
            case 1:
                loadFans();
                break;
            case 2:
                setupStatusBar();
                break;
            case 3:
                initScreenWidth();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Clearing lastFlag first makes the handler treat the next response as a first page.
        lastFlag = "";
        loadByType();
    }


    private void readIntent() {
        // Both uid and type default to 0 when the extra is missing.
        uid = getIntent().getIntExtra("uid", 0);
        type = getIntent().getIntExtra("type", 0);
        if (type == 3) {
            title = getIntent().getStringExtra("title");
        } else {
            title += getIntent().getStringExtra("title");
        }
        initTitle();
    }

    private void initTitle() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
    }

    /**
     * The adapter and listener must exist before readIntent runs and before onStart's first
     * refresh, since the loaders call into both.
     */
    private void initListView() {
        listView = (XListView) findViewById(R.id.listview);

        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        adapter = new FriendListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        readIntent();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_follow_fans_black_list);
        initListView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every start and reloads the first page.
        onRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is taken from the list itself, so the position needs no adjustment. A null item
        // opens nothing; otherwise the user's uid is passed to the profile screen.
        BaseMccUser user = (TutuUsers) listView.getItemAtPosition(position);
        if (user != null)
            startForward(new Intent(FollowFansBlackListActivity.this, MemberInfoActivity.class)
                    .putExtra("uid", user.getUid()));
    }


}
