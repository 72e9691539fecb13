/*
 * Shows the user's stranger chat sessions and keeps them current. Each onResume fetches the
 * session list from ApiClient, drops relations 2 and 3, and replaces the adapter's data. Between
 * onResume and onPause the activity is registered with PrivateMsgDispatcher, so an incoming text
 * message either bumps its session to the top or triggers a full reload. Swiping a row offers a
 * delete entry that removes the session locally and then asks the server to delete it. onCreate
 * starts the chat and adds this class's simple name to the application's pending keys; onDestroy
 * undoes both.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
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
import com.landedor.ui.privatemsg.PrivateMsgDispatcher;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.MqttPrivateReceiveMsgModel;
import com.landedor.ui.model.MsgdataBean;
import com.landedor.ui.model.SessionItemModel;
import com.landedor.ui.model.SessionListModel;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.ScreenUtils;

public class StrangerMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, PrivateMsgDispatcher.PrivateMsgCallback {
    private SwipeMenuListView listView;
    /**
     * Shared with the adapter through setSessions; a reload replaces the reference, while message
     * updates and swipe deletes edit it in place.
     */
    private List<SessionItemModel> sessions = new ArrayList<SessionItemModel>();
    private MessageListAdapter adapter;

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_msg);
        initScreenWidth();
        MyApplication.getInstance().startChat();

        // The key is the class's simple name, the same string onDestroy removes.
        MyApplication.getInstance().getPendingKeys().add(StrangerMessageActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getPendingKeys().remove(StrangerMessageActivity.class.getSimpleName());
        MyApplication.getInstance().stopChat();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 opens nothing; every other position is shifted down by one to index the
        // adapter's sessions.
        if (i != 0) {
            TutuUsers user = adapter.getOtherUser(i - 1);
            if (user != null) {
                // The peer id is passed as a string by appending an empty string to the uid.
                startActivity(new Intent(StrangerMessageActivity.this, PrivateMessageActivity.class).putExtra("peer", user.getUid() + "").putExtra("msguid", adapter.getItem(i - 1).getMsguid()).putExtra("info", new MessageInfo(user)));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, incoming messages are not handled; the reload in onResume picks up their
        // effect instead.
        PrivateMsgDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrivateMsgDispatcher.getInstance().addListener(this);
        // Every return to the screen refetches the whole list.
        setupStatusBar();
    }

    @Override
    public void onMessage(SendMqttPrivateMsgEntity entity) {
        // Only "private_text" messages are handled; null entities and other types are ignored.
        if (entity != null && entity.getMsgType().equals("private_text")) {
            for (int i = 0; i < sessions.size(); i++) {
                // Only the first session with a matching sender is updated.
                if (entity.getFromUid().equals(sessions.get(i).getSenduid())) {
                    updateSessionWithMessage(entity.getMsgData(), i);
                    return;
                }
            }
            // Message from a sender not in the list: reload all sessions
            setupStatusBar();
        }


    }

    /**
     * The session is taken by index when the message arrives and looked up again when the response
     * comes back.
     */
    private void updateSessionWithMessage(String msgId, final int index) {
        final SessionItemModel target = sessions.get(index);
        ApiClient.getInstance().getMsgInfo(StrangerMessageActivity.this, msgId, new JsonResponseListener<MqttPrivateReceiveMsgModel>(StrangerMessageActivity.this) {
            @Override
            public void handleData(MqttPrivateReceiveMsgModel responseData) {
                if (responseData != null && responseData.getMsgdata() != null && !responseData.getMsgdata().isEmpty()) {
                    // If indexOf no longer finds the session in the current list, for example
                    // after a swipe delete, the response is a no-op.
                    int current = sessions.indexOf(target);
                    if (current < 0) {
                        return;
                    }
                    // The last entry of msgdata is taken as the latest message shown for the
                    // session.
                    MsgdataBean msgdataBean = responseData.getMsgdata().get(responseData.getMsgdata().size() - 1);
                    SessionItemModel sessionItem;
                    // A session already on top is updated in place; any other is moved to the
                    // front. For example, [A, B, C] with a message for C whose newcount is 2
                    // becomes [C with 3, A, B].
                    if (current == 0) {
                        sessions.get(0).setNewcount(sessions.get(current).getNewcount() + 1);
                        sessions.get(0).setMsginfo(msgdataBean);
                    } else {
                        sessionItem = sessions.get(current);
                        sessionItem.setNewcount(sessions.get(current).getNewcount() + 1);
                        sessionItem.setMsginfo(msgdataBean);
                        sessions.remove(current);
                        sessions.add(0, sessionItem);
                    }


                    adapter.setSessions(sessions);
                }
            }
        });
    }


    /**
     * Sets the title and builds the adapter. Its images use the stranger avatar when the URI is
     * empty or loading fails, RGB_565 bitmaps, disk caching and a rounded displayer. Then it wires
     * the list; the adapter must exist before setupListView sets it.
     */
    private void initScreenWidth(){
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.stranger));

        adapter = new MessageListAdapter(this, new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_stranger_avatar).showImageOnFail(R.drawable.ic_stranger_avatar).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).cacheOnDisk(true).resetViewBeforeLoading(true).displayer(new RoundedBitmapDisplayer(270)).build());
        setupListView();
    }


    private void setupStatusBar() {
        // The list is replaced when the response arrives. If every session is filtered out, the
        // adapter gets the empty list and the view is hidden.
        final List<SessionItemModel> loaded = new ArrayList<SessionItemModel>();
        ApiClient.getInstance().getSessionList(this, new JsonResponseListener<SessionListModel>(this) {
            @Override
            public void handleData(SessionListModel responseData) {
                if (responseData != null && responseData.getSessionlist() != null && responseData.getSessionlist().size() != 0) {
                    for (SessionItemModel sessionItem : responseData.getSessionlist()) {
                        int r = sessionItem.getSessionrelation();
                        // Relations 2 and 3 are not strangers
                        if (r != 2 && r != 3) {
                            loaded.add(sessionItem);
                        }
                    }
                }
                sessions = loaded;
                adapter.setSessions(sessions);
                // INVISIBLE keeps the list's space in the layout.
                listView.setVisibility(sessions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    private void setupListView() {
        listView = (SwipeMenuListView) findViewById(R.id.mListView);
        listView.setOnItemClickListener(this);
        // Pull-to-load and pull-to-refresh are both switched off; the list refreshes only in
        // onResume and on messages from unknown senders.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setMenuCreator(menuCreator);

        listView.setAdapter(adapter);

        listView.setOnMenuItemClickListener(new SwipeMenuListView.b_2() {

            @Override
            public void a(int position, e menu, int index) {
                // The row is removed before the server call and the response is ignored, so the
                // list neither waits for nor reflects the delete result.
                String msguid = sessions.get(position).getMsguid();
                sessions.remove(position);
                adapter.setSessions(sessions);

                ApiClient.getInstance().delSession(StrangerMessageActivity.this, msguid, new JsonResponseListener<String>(StrangerMessageActivity.this) {
                    @Override
                    public void handleData(String responseData) {
                    }
                });
            }
        });
    }

    /**
     * Gives each row's swipe menu one delete entry; the click handler never reads index, so that
     * entry is the only action.
     */
    g menuCreator = new g() {

        @Override
        public void a(e menu) {
            h deleteItem = new h(
                    getApplicationContext());
            deleteItem.a(new ColorDrawable(Color.rgb(255, 0,
                    0)));
            deleteItem.c(ScreenUtils.getInstance(StrangerMessageActivity.this).dpToPx(80.0F));
            deleteItem.a(StrangerMessageActivity.this.getResources().getString(R.string.delete));
            deleteItem.b(18);
            deleteItem.a(Color.WHITE);
            menu.a(deleteItem);
        }
    };
}
