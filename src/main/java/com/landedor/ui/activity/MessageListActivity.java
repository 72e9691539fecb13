package com.landedor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.e;
import com.baoyz.swipemenulistview.g;
import com.baoyz.swipemenulistview.h;
import com.landedor.ui.R;
import com.landedor.ui.adapter.MessageListAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.MqttPrivateReceiveMsgModel;
import com.landedor.ui.model.MsgdataBean;
import com.landedor.ui.model.SessionItemModel;
import com.landedor.ui.model.SessionListModel;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;
import com.landedor.ui.privatemsg.PrivateMsgDispatcher;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.ScreenUtils;
import shouji.gexing.framework.utils.StringUtils;

/**
 * @Description: 私信列表
 */
public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, PrivateMsgDispatcher.PrivateMsgCallback {

    private MessageListAdapter adapter;

    private SwipeMenuListView listView;

    private BadgeView unreadBadge;

    private List<SessionItemModel> mainSessions = new ArrayList<>();
    private List<SessionItemModel> strangerSessions = new ArrayList<>();

    /**
     * 滑动删除
     */
    g menuCreator = new g() {
        @Override
        public void a(e menu) {
            h item = new h(getApplicationContext());
            {
                item.a(new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00)));
                // set item width
                item.c(ScreenUtils.getInstance(MessageListActivity.this).dpToPx(80.0F));

                item.a(getResources().getString(R.string.delete));
                //设置字体大小
                item.b(18);
                //设置文字颜色
                // set item title font color
                item.a(Color.WHITE);
                // add to menu
                menu.a(item);
            }
        }
    };

    /**
     * Rebuilds the stranger hint and the unread badge from strangerSessions. Each entry adds the
     * other party's nickname, picked by comparing the sender uid with the logged-in user's uid,
     * then the R.string.link text. count sums the new-message counts of all stranger sessions.
     */
    private void initScreenWidth() {

        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (SessionItemModel item : strangerSessions) {
            builder.append(item.getMsginfo().getSenduserinfo().getUid() == MyApplication.getInstance().getCurrentUser().getUid() ? item.getMsginfo().getReceiveuserinfo().getNickname() : item.getMsginfo().getSenduserinfo().getNickname()).append(getString(R.string.link));
            count += item.getNewcount();
        }

        boolean hinted = StringUtils.getTextWidth(builder.toString()) > 32;
        if (hinted) {
            builder = new StringBuilder(String.format(getString(R.string.stranger_hint), builder.substring(0, 32), strangerSessions.size()));
        }
        // With no stranger sessions the builder is empty, so the trim of the final character must
        // stay in the else branch: substring(0, -1) would throw.
        if (strangerSessions.size() == 0) {
            findViewById(R.id.stranger_hint).setVisibility(View.GONE);
        } else {
            findViewById(R.id.stranger_hint).setVisibility(View.VISIBLE);
            if (!hinted)
                builder = new StringBuilder(builder.substring(0, builder.length() - 1));
        }

        if (count == 0) {
            setupStatusBar();
        } else {
            showUnreadCount(count);
        }
        ((TextView) findViewById(R.id.stranger_hint)).setText(builder.toString());
    }

    private void setupStatusBar() {
        if (unreadBadge != null && unreadBadge.isShown()) unreadBadge.a();
    }

    /**
     * Both lists are replaced when the response arrives, so the rows shown and the lists stay
     * alike. Relation 2 or 3 goes to the main list; every other value, including unknown ones,
     * counts as a stranger session.
     */
    private void loadSessions() {
        ApiClient.getInstance().getSessionList(this, new JsonResponseListener<SessionListModel>(this) {
            @Override
            public void handleData(SessionListModel responeModel) {
                mainSessions = new ArrayList<>();
                strangerSessions = new ArrayList<>();
                if (responeModel != null && responeModel.getSessionlist() != null && responeModel.getSessionlist().size() != 0) {
                    List<SessionItemModel> sessionlist = responeModel.getSessionlist();
                    for (SessionItemModel item : sessionlist) {
                        int sessionrelation = item.getSessionrelation();
                        switch (sessionrelation) {
                            case 2:
                            case 3:
                                mainSessions.add(item);
                                break;
                            default:
                                strangerSessions.add(item);
                        }
                    }

                    listView.setVisibility(mainSessions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                    adapter.setSessions(mainSessions);

                    initScreenWidth();

                } else {
                    // A null or empty session list hides the list but keeps its layout space, and
                    // the stranger hint is not recomputed.
                    listView.setVisibility(View.INVISIBLE);
                }

            }
        });
    }


    private void initViews() {
        adapter = new MessageListAdapter(this, MyApplication.getInstance().getAvatarOptions());

        listView = (SwipeMenuListView) findViewById(R.id.mListView);

        listView.setOnItemClickListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setMenuCreator(menuCreator);
        listView.setAdapter(adapter);

        //监听滑动删除点击
        listView.setOnMenuItemClickListener(new SwipeMenuListView.b_2() {
            @Override
            public void a(int position, e menu, int index) {
                // position indexes mainSessions directly. The msguid is read before the row is
                // removed, and the row is removed before the server answers; the empty handler
                // leaves the local removal in place whatever the response.
                final String msguid = mainSessions.get(position).getMsguid();
                mainSessions.remove(position);
                adapter.setSessions(mainSessions);
                ApiClient.getInstance().delSession(MessageListActivity.this, msguid, new JsonResponseListener<String>(MessageListActivity.this) {
                    @Override
                    public void handleData(String responeModel) {

                    }
                });

            }

        });

        unreadBadge = new BadgeView(this, findViewById(R.id.tv_unread_num));
    }


    @Override
    public void onBack(View view) {
        finish();
    }

    public void onClick(View v) {
        startActivity(new Intent(this, StrangerMessageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.private_message));

        initViews();

        // startChat is paired with stopChat in onDestroy, as is the pending key added below; keep
        // both pairs together.
        MyApplication.getInstance().startChat();

        MyApplication.getInstance().getPendingKeys().add(MessageListActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getPendingKeys().remove(MessageListActivity.class.getSimpleName());
        MyApplication.getInstance().stopChat();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is not a session, so adapter rows are shifted by one: list position 3
        // opens adapter item 2.
        if (position == 0) return;
        TutuUsers otherUser = adapter.getOtherUser(position - 1);
        if (otherUser != null) {
            startActivity(new Intent(this, PrivateMessageActivity.class)
                    .putExtra("peer", otherUser.getUid() + "")
                    .putExtra("msguid", adapter.getItem(position - 1).getMsguid())
                    .putExtra("info", new MessageInfo(otherUser)));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is registered only between onResume and onPause; messages that arrive in
        // the background show up through loadSessions on the next resume.
        PrivateMsgDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrivateMsgDispatcher.getInstance().addListener(this);
        loadSessions();
    }

    private void showUnreadCount(int count) {
        if (unreadBadge == null) {
            return;
        }
        if (count > 0) {
            String number;
            // For example, 150 shows "99+" and 42 shows "42". Zero or negative counts go to
            // setupStatusBar instead.
            if (count > 99) number = "99+";
            else number = "" + count;
            unreadBadge.setText(number);
            unreadBadge.setTextSize(10);
            if (!unreadBadge.isShown()) {
                unreadBadge.b();
            }
        } else {
            setupStatusBar();
        }
    }

    @Override
    public void onMessage(SendMqttPrivateMsgEntity msg) {
        // Only "private_text" messages are handled. The main list is searched before the stranger
        // list, and the first sender match wins. A sender found in neither list means a new
        // session, so the whole list is reloaded.
        if (msg != null && msg.getMsgType().equals("private_text")) {
            boolean found = false;
            for (int i = 0; i < mainSessions.size(); i++) {
                if (msg.getFromUid().equals(mainSessions.get(i).getSenduid())) {
                    loadPrivateMessage(msg.getMsgData(), mainSessions, i, true);
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int i = 0; i < strangerSessions.size(); i++) {
                    if (msg.getFromUid().equals(strangerSessions.get(i).getSenduid())) {
                        loadPrivateMessage(msg.getMsgData(), strangerSessions, i, false);
                        found = true;
                        break;
                    }
                }
            }
            if (!found) loadSessions();
        }
    }

    /**
     * The session is taken by index when the message arrives and looked up again in the current
     * list when the response comes back, and the last msgdata element is taken as the newest
     * message. The session's new count rises by one and the session moves to the front: with
     * [A, B, C] and C at 2 the list becomes [C, A, B]. Index 0 is updated in place.
     */
    private void loadPrivateMessage(String msgdata, List<SessionItemModel> sessions, int index, final boolean main) {
        final SessionItemModel target = sessions.get(index);
        ApiClient.getInstance().getMsgInfo(this, msgdata, new JsonResponseListener<MqttPrivateReceiveMsgModel>(this) {
            @Override
            public void handleData(MqttPrivateReceiveMsgModel dataBean) {
                List<SessionItemModel> list = main ? mainSessions : strangerSessions;
                int i = list.indexOf(target);
                if (i >= 0 && dataBean != null && dataBean.getMsgdata() != null && !dataBean.getMsgdata().isEmpty()) {

                    MsgdataBean msgdataBean = dataBean.getMsgdata().get(dataBean.getMsgdata().size() - 1);

                    if (i == 0) {
                        list.get(0).setNewcount(list.get(i).getNewcount() + 1);
                        list.get(0).setMsginfo(msgdataBean);
                    } else {
                        SessionItemModel item = list.get(i);
                        item.setNewcount(list.get(i).getNewcount() + 1);
                        item.setMsginfo(msgdataBean);
                        list.remove(i);
                        list.add(0, item);
                    }
                    // Stranger sessions are not in the adapter, so a change to one only refreshes
                    // the hint text and the badge.
                    if (main)
                        adapter.setSessions(list);
                    else
                        initScreenWidth();

                }
            }
        });
    }
}
