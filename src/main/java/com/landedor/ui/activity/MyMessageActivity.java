/*
 * Shows the current user's flower notices and comment notices in two tabs that share one XListView
 * and one CommentMessageAdapter, with tabIndex (0 flowers, 1 comments) choosing which server list
 * each request hits. onCreate reads the starting tab and the unread counts from the intent, wires
 * the views through initScreenWidth and then creates the adapter. onResume calls refreshData,
 * which fetches the first 20 rows from time 0 with direction "down" and replaces the adapter's
 * data through showMessagesByTab. Pulling up calls setupStatusBar, which fetches 20 rows anchored
 * at the adapter's getLatestUptime with direction "up" and appends them through showMessages.
 * Switching tabs parks the shown rows in the leaving tab's list, shows the other tab's parked rows
 * at once, then refreshes.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.adapter.CommentMessageAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.listener.TitleClickListener;
import com.landedor.ui.model.CommentBody;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.InitSysInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.xqs.ReplyInfo;
import com.landedor.ui.view.NormalTitleLayout;
import com.landedor.ui.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyMessageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private XListView listView;
    private CommentMessageAdapter adapter;
    // 0 = flowers tab, 1 = comments tab
    private int tabIndex;
    private TextView labelLeft, labelRight;
    private View lineLeft, lineRight;
    /**
     * Unread counts from the "flowernum" and "commentnum" extras, 0 when absent; they are read
     * only by initScreenWidth to fill the "+n" badges.
     */
    private int flowerNum;
    private int commentNum;

    /**
     * Rows parked for the tab that is not shown; onClick stores the adapter's current rows in the
     * leaving tab's list and hands the other list to the adapter.
     */
    private List<CommentBody> flowerList = new ArrayList<CommentBody>();
    private List<CommentBody> commentList = new ArrayList<CommentBody>();

    /**
     * Binds the title's back action, the unread badges, both tab labels and underlines, and the
     * list view with its pull listeners. It must run after setContentView and before onCreate
     * touches labelLeft, labelRight, lineLeft or lineRight, which are null until here.
     */
    private void initScreenWidth() {
        NormalTitleLayout title = (NormalTitleLayout) findViewById(R.id.title);
        title.setListener(new TitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });

        // A zero count leaves the badge as the layout defines it; flowerNum 3, for example, shows
        // "+3". updateTipsCount(0, commentNum) is called only in this branch, so a comment-only
        // count does not trigger it.
        if (flowerNum != 0) {
            TextView tv = (TextView) findViewById(R.id.tv_flowerNum);
            tv.setText("+" + flowerNum);
            MyApplication.getInstance().updateTipsCount(0, commentNum);
        }

        if (commentNum != 0) {
            TextView tv = (TextView) findViewById(R.id.tv_commentNum);
            tv.setText("+" + commentNum);
        }

        labelLeft = (TextView) findViewById(R.id.tv_label_left);
        findViewById(R.id.rl_label_left).setOnClickListener(this);
        labelRight = (TextView) findViewById(R.id.tv_label_right);
        findViewById(R.id.rl_label_right).setOnClickListener(this);

        lineLeft = findViewById(R.id.line_label_left);
        lineRight = findViewById(R.id.line_label_right);

        listView = (XListView) findViewById(R.id.mListView);
        // Both directions are on: pulling down runs refreshData and replaces the rows, pulling up
        // runs setupStatusBar and appends to them.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {

            @Override
            public void onLoadMore() {
                setupStatusBar();
            }

            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        listView.setOnItemClickListener(this);
    }

    /**
     * Loads the next page for the current tab and appends it. The anchor comes from the adapter,
     * so the adapter must already exist, which onCreate ensures before any pull can happen.
     */
    private void setupStatusBar() {
        final long requestTime = adapter.getLatestUptime();
        // A zero anchor sends no request: the load-more spinner is stopped and pulling up stays
        // enabled.
        if (requestTime == 0) {
            listView.stopLoadMore();
            listView.setPullLoadEnable(true);
            return;
        }

        if (tabIndex == 0) {
            // The current user must be present, because its uid is read without a null check; the
            // same holds for every request in this class.
            ApiClient.getInstance().getFlowerTipsList(this, MyApplication.getInstance().getCurrentUser().getUid(),
                    requestTime, "up", 20, new JsonResponseListener<List<CommentBody>>(this) {
                        @Override
                        public void handleData(List<CommentBody> data) {
                            // A null result, or a page for a tab left meanwhile, only ends the
                            // load-more spinner. The rows already listed stay.
                            if (data == null || tabIndex != 0) {
                                listView.stopLoadMore();
                                listView.setPullLoadEnable(true);
                                return;
                            }

                            showMessages(data);
                        }

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                            // A failed page shows the timeout toast and stops the spinner; the
                            // rows already listed and the pull-up setting are kept.
                            Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT)
                                    .show();
                            listView.stopLoadMore();
                        }
                    });
        } else {
            ApiClient.getInstance().getCommentTipsList(this, MyApplication.getInstance().getCurrentUser().getUid(),
                    requestTime, "up", 20, new JsonResponseListener<List<CommentBody>>(this) {
                        @Override
                        public void handleData(List<CommentBody> data) {
                            if (data == null || tabIndex != 1) {
                                listView.stopLoadMore();
                                listView.setPullLoadEnable(true);
                                return;
                            }

                            showMessages(data);
                        }

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                            Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT)
                                    .show();
                            listView.stopLoadMore();
                        }
                    });
        }
    }

    /**
     * Fetches the first page for the current tab and replaces the adapter's rows, then clears that
     * tab's unread badge and count. The tab is read when the request is sent and checked again
     * when the answer arrives.
     */
    private void refreshData() {
        if (tabIndex == 0) {
            ApiClient.getInstance().getFlowerTipsList(this, MyApplication.getInstance().getCurrentUser().getUid(),
                    0, "down", 20, new JsonResponseListener<List<CommentBody>>(this) {
                        @Override
                        public void handleData(List<CommentBody> data) {
                            // A response arriving after the user switched tabs is dropped, so it
                            // cannot overwrite the other tab's rows.
                            if (tabIndex != 0) {
                                return;
                            }
                            showMessagesByTab(data, 0);
                            // The badge is hidden even for a null page, because the early return
                            // in showMessagesByTab ends only that method, not this one.
                            findViewById(R.id.tv_flowerNum).setVisibility(View.GONE);
                            // The application's shared tips count is zeroed for this tab and the
                            // "new_c2c_message" broadcast sent only when that count object exists.
                            InitSysInfo.TipsCount count = MyApplication.getInstance().getTipsCount();
                            if (count != null) {
                                count.setFlower(0);
                                sendBroadcast(new Intent("new_c2c_message"));
                            }
                        }

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                            Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT)
                                    .show();
                            listView.stopRefresh();
                        }
                    });
        } else {
            ApiClient.getInstance().getCommentTipsList(this, MyApplication.getInstance().getCurrentUser().getUid(),
                    0, "down", 20, new JsonResponseListener<List<CommentBody>>(this) {
                        @Override
                        public void handleData(List<CommentBody> data) {
                            if (tabIndex != 1) {
                                return;
                            }
                            showMessagesByTab(data, 1);
                            findViewById(R.id.tv_commentNum).setVisibility(View.GONE);

                            InitSysInfo.TipsCount count = MyApplication.getInstance().getTipsCount();
                            if (count != null) {
                                count.setComment(0);
                                sendBroadcast(new Intent("new_c2c_message"));
                            }
                        }

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String data, Throwable throwable) {
                            Toast.makeText(getApplicationContext(), R.string.network_timeout, Toast.LENGTH_SHORT)
                                    .show();
                            listView.stopRefresh();
                        }
                    });
        }
    }

    /**
     * Tab labels switch the shared adapter between the two parked lists. Clicking the tab already
     * shown does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_label_left:
                if (tabIndex != 0) {
                    // The shown rows belong to the comments tab here, so they are parked in
                    // commentList; a null data list leaves the old parked list in place.
                    if (adapter.getData() != null) {
                        commentList = adapter.getData();
                    }

                    adapter.setData(flowerList, 0);
                    adapter.notifyDataSetChanged();
                    labelLeft.setTextColor(getResources().getColor(R.color.action_bar_bg));
                    labelRight.setTextColor(getResources().getColor(R.color.usersign_grey));
                    lineLeft.setVisibility(View.VISIBLE);
                    lineRight.setVisibility(View.INVISIBLE);
                    // tabIndex must change before refreshData runs, since refreshData picks its
                    // request by tabIndex and its callback drops answers for any other tab.
                    tabIndex = 0;
                    refreshData();
                }

                break;
            case R.id.rl_label_right:
                if (tabIndex != 1) {
                    if (adapter.getData() != null) {
                        flowerList = adapter.getData();
                    }

                    adapter.setData(commentList, 1);
                    adapter.notifyDataSetChanged();
                    labelLeft.setTextColor(getResources().getColor(R.color.usersign_grey));
                    labelRight.setTextColor(getResources().getColor(R.color.action_bar_bg));
                    lineLeft.setVisibility(View.INVISIBLE);
                    lineRight.setVisibility(View.VISIBLE);
                    tabIndex = 1;
                    refreshData();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        // The "type" extra is compared with a view id: R.id.ll_flower opens the flowers tab, and
        // any other value, including the default 0, opens the comments tab.
        int type = getIntent().getIntExtra("type", 0);
        flowerNum = getIntent().getIntExtra("flowernum", 0);
        commentNum = getIntent().getIntExtra("commentnum", 0);
        initScreenWidth();

        if (type == R.id.ll_flower) {
            tabIndex = 0;
            labelLeft.setTextColor(getResources().getColor(R.color.action_bar_bg));
            labelRight.setTextColor(getResources().getColor(R.color.usersign_grey));
            lineLeft.setVisibility(View.VISIBLE);
            lineRight.setVisibility(View.INVISIBLE);
        } else {
            tabIndex = 1;
            labelLeft.setTextColor(getResources().getColor(R.color.usersign_grey));
            labelRight.setTextColor(getResources().getColor(R.color.action_bar_bg));
            lineLeft.setVisibility(View.INVISIBLE);
            lineRight.setVisibility(View.VISIBLE);
        }

        // The adapter is created here but attached to the list only in showMessagesByTab, so the
        // list shows no rows until the first refresh returns.
        adapter = new CommentMessageAdapter(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's pull header is row 0, so adapter items start at the header count.
        position -= listView.getHeaderViewsCount();
        // Notices on "xqspost" items open XqsCommentActivity at the relevant comment; any other
        // type opens the item's detail page through SucaiDetailActivity.
        SucaiInfo sucaiInfo = adapter.getItem(position).getSucaiinfo();
        if (sucaiInfo.getType().equals("xqspost")) {
            int commentcount = sucaiInfo.getCommentcount();
            ReplyInfo replyinfo = adapter.getItem(position).getReplyinfo();
            CommentInfo commentInfo = adapter.getItem(position).getCommentinfo();
            String rid = null;
            // Without comment info or its user there is nothing to open, so the click is ignored.
            if (commentInfo == null) {
                return;
            }
            if (commentInfo.getUserinfo() == null) {
                return;
            }
            // With no reply attached, the comment's own id is passed as "rid".
            if (replyinfo == null) {
                rid = commentInfo.getId();
                // The "uid" extra carries the item's uid unless is_showname is "0", in which case
                // it is 0; a null is_showname also passes the uid, since "0".equals(null) is
                // false.
                currentActivity.startActivity(new Intent(currentActivity, XqsCommentActivity.class)
                        .putExtra("id", sucaiInfo.getSucaiid()).putExtra("rid", rid)
                        .putExtra("commentcount", commentcount)
                        .putExtra("uid", !"0".equals(sucaiInfo.getIs_showname()) ? sucaiInfo.getUid() : 0));
                return;
            }
            // A reply marked deleted with "1" opens nothing.
            if ("1".equals(replyinfo.getIs_delete())) {
                return;
            }
            // With a live reply, "rid" comes from the comment's getRid instead of its id.
            rid = commentInfo.getRid();
            currentActivity.startActivity(new Intent(currentActivity, XqsCommentActivity.class)
                    .putExtra("id", sucaiInfo.getSucaiid()).putExtra("rid", rid)
                    .putExtra("commentcount", commentcount)
                    .putExtra("uid", !"0".equals(sucaiInfo.getIs_showname()) ? sucaiInfo.getUid() : 0));

        } else {
            SucaiDetailActivity.start(currentActivity, sucaiInfo.getType(), sucaiInfo.getSucaiid());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume loads the first page after onCreate and reloads it whenever
        // the user comes back to this screen.
        refreshData();
    }

    /**
     * Stops the load-more spinner first, so it ends even when the page is null, then appends a
     * non-null page to the rows already shown.
     */
    private void showMessages(List<CommentBody> messages) {
        listView.stopLoadMore();
        if (messages == null) {
            return;
        }

        adapter.appendData(messages);
        adapter.notifyDataSetChanged();
    }

    /**
     * A null page returns early. The refresh spinner is stopped before that check.
     */
    private void showMessagesByTab(List<CommentBody> messages, int tab) {
        listView.stopRefresh();
        if (messages == null) {
            return;
        }

        // setData replaces the rows and records the tab, and the adapter is attached again each
        // time a refresh lands.
        adapter.setData(messages, tab);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        if (messages.size() >= 10) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(true);
        }
    }

}
