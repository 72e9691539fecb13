/*
 * Lists either the users someone follows or their fans, chosen by the "type" extra ("follow" or
 * "fans"). The user is the one given by the "uid" extra or, when that is 0 or missing, the current
 * user. refreshData loads the first page with an empty flag and showList installs the adapter.
 * Pull-up calls setupStatusBar, which pages with the adapter's last list flag and appends through
 * appendList. Both paths choose the request by switching on type, so any other non-null value
 * loads nothing. Tapping a row opens that user's profile screen.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.adapter.FollowUserAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.MemberInfo;
import com.landedor.ui.model.MemberInfoExt;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.view.xlistview.XListView;

import org.apache.http.Header;

/*
 * 关注与粉丝列表页面
 * */
public class FollowAndFansActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Must be non-null, since switching on a null String throws; it also selects the title.
     */
    private String type;
    private XListView listView;
    private FollowUserAdapter adapter;
    /**
     * User whose list is shown; set in onCreate before the first request.
     */
    private int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans);

        findViewById(R.id.returnhome_img).setVisibility(View.VISIBLE);
        findViewById(R.id.returnhome_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        type = getIntent().getStringExtra("type");
        ((TextView) findViewById(R.id.title_text)).setText(getString("follow".equals(type) ? R.string.follower : R.string.fans));

        // A non-zero uid means another user's list, and the "name" extra must then be present
        // because it is trimmed.
        if (getIntent().getIntExtra("uid", 0) != 0) {
            uid = getIntent().getIntExtra("uid", 0);
            String names = getIntent().getStringExtra("name").trim();
            String title;
            // Names longer than 8 characters keep their first 7 plus "...": a 10-character name
            // becomes 7 characters, "..." and the follow or fans suffix.
            if (names.length() > 8) {
                title = names.substring(0, 7) + "..." + ("follow".equals(type) ? getString(R.string.othfollow) : getString(R.string.othfans));
            } else {
                title = names + ("follow".equals(type) ? getString(R.string.othfollow) : getString(R.string.othfans));
            }
            ((TextView) findViewById(R.id.title_text)).setText(title);
        } else {
            uid = MyApplication.getInstance().getCurrentUser().getUid();
        }
        initScreenWidth();
        refreshData();
    }

    /**
     * Pull-to-refresh is enabled from the start; load-more stays off until showList sees enough
     * rows.
     */
    private void initScreenWidth() {
        listView = (XListView) findViewById(R.id.mListView);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }

            @Override
            public void onLoadMore() {
                setupStatusBar();
            }
        });
    }

    private void setupStatusBar() {
        // A null flag from the adapter means there is nothing to page from, so load-more is turned
        // off without a request.
        String flag = adapter.getLastListFlag();
        if (flag == null) {
            listView.stopLoadMore();
            listView.setPullLoadEnable(false);
            return;
        }
        switch (type) {
            case "follow":
                ApiClient.getInstance().getFollowList(this, uid, flag,
                        new JsonResponseListener<MemberInfoExt>(this) {
                            @Override
                            public void handleData(MemberInfoExt response) {
                                // A null response or list ends paging; otherwise the page is
                                // appended and the load-more indicator stops.
                                if (response == null || response.getList() == null) {
                                    listView.stopLoadMore();
                                    listView.setPullLoadEnable(false);
                                } else {
                                    appendList(response);
                                }
                            }

                            @Override
                            public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                                Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
                                listView.stopLoadMore();
                            }
                        }
                );
                break;
            case "fans":
                // The fans request takes the id as a long.
                ApiClient.getInstance().getFansList(this, (long) uid, flag,
                        new JsonResponseListener<MemberInfoExt>(this) {
                            @Override
                            public void handleData(MemberInfoExt response) {
                                if (response == null || response.getList() == null) {
                                    listView.stopLoadMore();
                                    listView.setPullLoadEnable(false);
                                } else {
                                    appendList(response);
                                }
                            }

                            @Override
                            public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                                Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
                                listView.stopLoadMore();
                            }
                        }
                );
                break;
        }
    }

    /**
     * An empty flag asks for the first page; on success showList replaces the adapter's users.
     */
    private void refreshData() {
        switch (type) {
            case "follow":
                ApiClient.getInstance().getFollowList(this, uid, "",
                        new JsonResponseListener<MemberInfoExt>(this) {
                            @Override
                            public void handleData(MemberInfoExt response) {
                                showList(response);
                            }

                            @Override
                            public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                                Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
                                listView.stopRefresh();
                            }
                        }
                );
                break;
            case "fans":
                ApiClient.getInstance().getFansList(this, (long) uid, "",
                        new JsonResponseListener<MemberInfoExt>(this) {
                            @Override
                            public void handleData(MemberInfoExt response) {
                                showList(response);
                            }

                            @Override
                            public void handleFailure(int errorCode, Header[] headers, String content, Throwable error) {
                                Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
                                listView.stopRefresh();
                            }
                        }
                );
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list's pull-to-refresh header, so the row's user comes through the list.
        TutuUsers userInfo = (TutuUsers) parent.getItemAtPosition(position);
        // Only the user object is wrapped in a MemberInfo, which is what the profile screen
        // receives.
        MemberInfo memberInfo = new MemberInfo();
        memberInfo.setUserinfo(userInfo);
        Intent intent = new Intent(this, MemberInfoActivity.class)
                .putExtra("memberInfo", memberInfo);
        startActivity(intent);
    }

    private void appendList(MemberInfoExt response) {
        adapter.addMembers(response);
        listView.stopLoadMore();
    }

    /**
     * The adapter is created on the first successful load and reused afterward, and it is
     * reattached to the list each time. Load-more is enabled when the response has at least 10
     * users or the adapter holds at least 10 rows. Nothing here turns it off, so once enabled it
     * stays on across refreshes.
     */
    private void showList(MemberInfoExt response) {
        listView.stopRefresh();
        if (adapter == null) {
            adapter = new FollowUserAdapter(this);
        }
        adapter.setUsers(response.getList());

        if (null != response.getList() && response.getList().size() >= 10) {
            listView.setPullLoadEnable(true);
        }

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (adapter.getCount() >= 10)
            listView.setPullLoadEnable(true);
    }
}
