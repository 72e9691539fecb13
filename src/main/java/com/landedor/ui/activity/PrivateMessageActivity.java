/*
 * Runs a one-to-one chat screen with the single peer whose id comes from the "peer" intent extra.
 * History is fetched through ApiClient.getDialogList, first with an empty time and then, on each
 * pull-to-refresh, with the ctime of the adapter's first item, and is merged into
 * ChatMessageAdapter2 through addHistory. Sending posts the trimmed input through
 * ApiClient.sendMessage, appends the returned model and, when its isblack is 0, relays an MQTT
 * notice. Pushes arrive through PrivateMsgDispatcher only between onResume and onPause, and those
 * from the peer are resolved through getMsgInfo before being appended. A face panel alternates
 * with the soft keyboard, and faceButton's tag records which of the two is showing.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.landedor.ui.R;
import com.landedor.ui.adapter.ChatMessageAdapter2;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseFragmentActivity;
import com.landedor.ui.privatemsg.PrivateMsgDispatcher;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.MqttPrivateMsgListModel;
import com.landedor.ui.model.MqttPrivateMsgModel;
import com.landedor.ui.model.MqttPrivateReceiveMsgModel;
import com.landedor.ui.mqtt.entity.SendMqttPrivateMsgEntity;
import com.landedor.ui.util.MqttMessageSender;
import com.landedor.ui.view.MorePopupMenu;
import com.landedor.ui.view.xlistview.XListView;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.rockerhieu.emojicon.f;

import org.apache.http.Header;
import org.json.JSONException;

import shouji.gexing.framework.utils.Logger2;

public class PrivateMessageActivity extends BaseFragmentActivity implements com.rockerhieu.emojicon.b_2.a_2, f.b_2, PrivateMsgDispatcher.PrivateMsgCallback {

    private MessageInfo messageInfo;
    private ChatMessageAdapter2 adapter;
    private String peerUid;
    private String msgUid;
    /**
     * Stays true unless the launching intent carries an "info" MessageInfo; while true, leaving
     * the screen starts MainActivity first when MainActivity.getInstance() is null.
     */
    private boolean returnToMain = true;

    /**
     * An empty ctime asks for the first page, and any other value asks relative to that time. The
     * dismissLoading override also ends the XListView refresh header, so the pull spinner stops
     * whenever the listener leaves its loading state.
     */
    private void loadMessages(String ctime) {
        ApiClient.getInstance().getDialogList(this, peerUid, ctime, new JsonResponseListener<MqttPrivateMsgListModel>(this) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
                messageList.stopRefresh();
            }

            @Override
            public void handleData(MqttPrivateMsgListModel model) throws JSONException {
                adapter.addHistory(model);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private ImageView faceButton;
    private EmojiconEditText inputEdit;
    private LinearLayout facePanel;

    private void setupEmojiPanel() {
    }

    public void onEmojiconBackspaceClicked(View view) {
    }

    public void onFaceClick(View v) {
        toggleFacePanel();
    }

    /**
     * Puts the face UI in its closed state: face icon restored, tag cleared to null (which
     * toggleFacePanel reads as closed), panel and emoji container hidden. It runs after a send, on
     * back with the panel open, and on a tap inside the input.
     */
    private void setupStatusBar() {
        faceButton.setImageResource(R.drawable.selector_face);
        faceButton.setTag(null);
        facePanel.setVisibility(View.GONE);

        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    private XListView messageList;
    /**
     * Order matters: initListView assigns messageList, facePanel and faceButton, the adapter must
     * be set before loadMessages because handleData writes into it, and the first load passes ""
     * for the newest page.
     */
    private void initData() {
        peerUid = getIntent().getStringExtra("peer");
        msgUid = getIntent().getStringExtra("msguid");
        this.messageInfo = (MessageInfo) getIntent().getSerializableExtra("info");

        if (this.messageInfo != null) {
            TextView textView = (TextView) findViewById(R.id.tv_title);
            textView.setText(this.messageInfo.getNickname());
            returnToMain = false;
        }
        initListView();
        inputEdit = (EmojiconEditText) findViewById(R.id.et_input);

        // The emoji fragment lives in R.id.emojicons, which stays hidden until showFacePanel makes
        // it visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.emojicons, com.rockerhieu.emojicon.f.a(false));
        transaction.commit();

        adapter = new ChatMessageAdapter2(this, msgUid);
        messageList.setAdapter(adapter);

        setupEmojiPanel();
        loadMessages("");
    }

    private void initListView(){
        messageList = (XListView) super.findViewById(R.id.mListView);
        messageList.setPullLoadEnable(false);
        messageList.setPullRefreshEnable(true);
        messageList.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
                // Normal transcript mode stops the list from forcing itself to the bottom while
                // history is inserted; a tap inside the input switches it back to always-scroll.
                messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                // older messages are requested relative to the first loaded item's time
                String ctime = "";
                // If the first item's ctime is 1500 the request carries "1500"; with an empty
                // adapter ctime stays "" and the newest page is requested again.
                if(adapter.getCount() > 0 && adapter.getItem(0) != null) {
                    ctime = adapter.getItem(0).getMsgdata().getCtime() + "";
                }
                loadMessages(ctime);
            }

            @Override
            public void onLoadMore() {

            }
        });

        facePanel = (LinearLayout) findViewById(R.id.ll_face_page);
        faceButton = (ImageView)findViewById(R.id.iv_face);
        findViewById(R.id.rl_more).setVisibility(View.VISIBLE);
    }

    private void showFacePanel() {
        faceButton.setImageResource(R.drawable.selector_keyboard);
        // A non-null tag marks the panel as open for toggleFacePanel.
        faceButton.setTag(Integer.valueOf(1));
        facePanel.setVisibility(View.VISIBLE);

        findViewById(R.id.emojicons).setVisibility(View.VISIBLE);
    }

    /**
     * With a null tag the keyboard is hidden and the panel opened; with any tag the keyboard is
     * requested and the panel closed.
     */
    private void toggleFacePanel() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        if(faceButton.getTag() == null) {
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            showFacePanel();
        }
        else {
            imm.showSoftInput(inputEdit, 0);
            setupStatusBar();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every ACTION_DOWN; the event always continues to super afterwards, whatever
        // the check returns.
        if (MotionEvent.ACTION_DOWN == ev.getAction()){
            View v = getCurrentFocus();
            if(isTouchOutsideEditText(v, ev)) {
                IBinder windowToken = v.getWindowToken();
                hideKeyboard(windowToken);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBack(View view) {
        Logger2.log("status_notify", "" + (returnToMain ? "true" : "false") + " instance" + (MainActivity.getInstance() == null ? "error" : "ok"));
        // Finishes in every case, but first starts MainActivity when returnToMain is set and no
        // MainActivity instance exists.
        if(returnToMain) {
            if (MainActivity.getInstance() == null) {
                Intent intent = new Intent(PrivateMessageActivity.this, MainActivity.class);
                startActivity(intent);
            }
        }
        super.finish();
    }

    public void onClick(View view) {
        // A null current user skips the status check; status -2 or -1 shows its toast and returns
        // before anything is sent.
        BaseMccUser user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            int status = user.getStatus();
            if (status == -2){
                Toast.makeText(PrivateMessageActivity.this, getString(R.string.be_fenghao), Toast.LENGTH_SHORT).show();
                return;
            } else if (status == -1){
                Toast.makeText(PrivateMessageActivity.this, getString(R.string.be_dongjie), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
        }
        String content = inputEdit.getText().toString().trim();
        inputText = content;
        // Whitespace-only input is treated as empty: the box is cleared and a toast shown, with no
        // request.
        if (TextUtils.isEmpty(content)) {
            inputEdit.setText("");
            Toast.makeText(currentActivity, "请输入内容", Toast.LENGTH_SHORT).show();
        } else {
            // The input is cleared only later, in onMessageSent, once the server returns a model
            // with a non-empty msgid, so a failed send leaves the text in place.
            ApiClient.getInstance().sendMessage(this, this.peerUid, content, new JsonResponseListener<MqttPrivateMsgModel>(this) {
                @Override
                public void handleData(MqttPrivateMsgModel model) {
                    if (model == null) {
                        return;
                    } else {
                        onMessageSent(model);
                    }
                }

                @Override
                public void handleFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                    super.handleFailure(statusCode, headers, responseString, e);
                }
            });
            // Closes the face panel as soon as the request is issued, before any response.
            setupStatusBar();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_private_message);
        initData();

        // startChat and the pending-key entry are undone in onDestroy with stopChat and a remove
        // of the same simple class name.
        MyApplication.getInstance().startChat();
        MyApplication.getInstance().getPendingKeys().add(PrivateMessageActivity.class.getSimpleName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().getPendingKeys().remove(PrivateMessageActivity.class.getSimpleName());
        MyApplication.getInstance().stopChat();
    }


    /**
     * Back closes an open face panel first. Every key other than back goes on to the default
     * handler.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if(facePanel.getVisibility() == View.VISIBLE)
                setupStatusBar();
            else if (returnToMain && MainActivity.getInstance() == null) {
                // With returnToMain set and no MainActivity instance, back opens MainActivity and
                // finishes; returning true then consumes the key, as it does for the panel-closing
                // branch.
                Intent intent = new Intent(PrivateMessageActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onMore(View view){
        // peerUid must parse as a decimal int, or Integer.parseInt throws NumberFormatException
        // before the menu is built.
        new MorePopupMenu(PrivateMessageActivity.this, findViewById(R.id.ic_shape),Integer.parseInt(peerUid));
        findViewById(R.id.ic_shape).setVisibility(View.VISIBLE);
        findViewById(R.id.ic_shape).startAnimation(AnimationUtils.loadAnimation(getBaseContext(),R.anim.fade_ins));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listener registration is tied to onResume/onPause, so pushes arriving while the screen
        // is paused are not delivered here.
        PrivateMsgDispatcher.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            PrivateMsgDispatcher.getInstance().addListener(this);
        }catch (Exception e){
        }
    }

    private void appendMessage(MqttPrivateMsgModel message){
        if(message == null){
            return;
        }
        adapter.addMessage(message);
        adapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
    }

    /**
     * Forwards only inputEdit to f.a.
     */
    @Override
    public void c() {
        com.rockerhieu.emojicon.f.a(this.inputEdit);
    }

    /**
     * Forwards inputEdit together with the chosen Emojicon to f.a.
     */
    @Override
    public void a(Emojicon emojicon) {
        com.rockerhieu.emojicon.f.a(this.inputEdit, emojicon);
    }


    /**
     * A message with an empty id is dropped. The MQTT notice goes out only when isblack is 0.
     */
    private void onMessageSent(MqttPrivateMsgModel messageModel) {
        if(messageModel == null || messageModel.getMsgid().isEmpty())
            return;
        inputEdit.setText("");
        appendMessage(messageModel);

        if(messageModel.getIsblack() == 0) {
            // The target is the returned message's touid converted to a string, not peerUid.
            MqttMessageSender.getInstance().sendPrivateTextMessage(this, messageModel.getMsgid(), messageModel.getMsgdata().getTouid() + "");
        }
    }

    private void receivePrivateMessage(SendMqttPrivateMsgEntity message) {
        if (message == null) {
            return;
        }
        // The push only carries getMsgData, which getMsgInfo turns into full message models before
        // anything is shown.
        ApiClient.getInstance().getMsgInfo(this, message.getMsgData(), new JsonResponseListener<MqttPrivateReceiveMsgModel>(this) {
            @Override
            public void handleData(MqttPrivateReceiveMsgModel model) {
                onReceivedMessage(model);
            }
        });
    }

    private void onReceivedMessage(MqttPrivateReceiveMsgModel mqttPrivateReceiveMsgModel) {
        if (mqttPrivateReceiveMsgModel == null)
            return;

        // A received model can hold several messages; all are added together and the list scrolls
        // toward the end.
        adapter.addMessages(mqttPrivateReceiveMsgModel.getMsgdata());
        adapter.notifyDataSetChanged();
        messageList.setSelection(messageList.getBottom());
    }

    // A touch inside the focused EditText closes the face panel and keeps the keyboard;
    // any other touch reports true so the keyboard gets hidden.
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if(v != null && (v instanceof EditText)){
            int[] leftTop = {0, 0, 0, 0};
            v.getLocationInWindow(leftTop);
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = leftTop[2];
            int left = leftTop[0];
            int width = v.getWidth();

            // Only x > left is tested horizontally. With the field at top 800 and height 100, a
            // touch at y 850 counts as inside, so the panel closes and the keyboard stays; a touch
            // at y 700 counts as outside.
            if (event.getX() > left && event.getY() > top && event.getY() < bottom) {
                setupStatusBar();
                messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideKeyboard(IBinder windowToken) {
        if(windowToken != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS asks the input method to hide unless it was opened explicitly; a
            // null token does nothing.
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onMessage(SendMqttPrivateMsgEntity message) {
        // Only messages whose fromUid equals peerUid are fetched; messages from the current user
        // or any other sender leave the screen unchanged.
        if(message.getFromUid().equals(peerUid)) {
            receivePrivateMessage(message);
        }
        else if (message.getFromUid().equals(MyApplication.getInstance().getCurrentUser().getUid() + "")){
        }
    }
    private String inputText;

}
