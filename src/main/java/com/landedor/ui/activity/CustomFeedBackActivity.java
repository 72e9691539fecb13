/*
 * Shows a chat-style feedback thread between the user and the developers and lets the user add
 * messages to it. onCreate builds the views, takes the default conversation from the feedback
 * agent, binds ReplyAdapter to the list and starts a sync. The adapter reads the conversation's
 * reply list directly on each call, so any change to that list appears after notifyDataSetChanged.
 * Sending a message first writes the signed-in user's uid into the agent's contact info, then adds
 * a user reply locally, redraws the list and syncs. refreshHandler both redraws the list and
 * scrolls it to the newest reply.
 */
package com.landedor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomFeedBackActivity extends BaseActivity {

    private ListView replyList;
    /**
     * Source of every row shown; it is set in onCreate before the adapter is attached, because
     * each ReplyAdapter method reads its reply list.
     */
    private Conversation conversation;
    private FeedbackAgent feedbackAgent;
    private SwipeRefreshLayout refreshLayout;
    private ReplyAdapter replyAdapter;
    private TextView sendButton;
    private EditText inputEditText;
    private Context context;
    private DisplayImageOptions avatarOptions;


    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper and the
     * sync callback's messages run the list update there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            replyAdapter.notifyDataSetChanged();
            // Jumps to the last reply; with 5 replies this selects position 4.
            replyList.setSelection(replyAdapter.getCount() - 1);
        }
    };

    @Override
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom);
        context = this;
        // Avatars are drawn with rounded corners of radius 90 and cached on disk, while memory
        // caching follows the application-wide flag.
        avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90)).build();
        initViews();
        feedbackAgent = new FeedbackAgent(this);
        // The conversation comes from a second agent instance, while user info is read and written
        // through feedbackAgent.
        conversation = new FeedbackAgent(this).getDefaultConversation();
        replyAdapter = new ReplyAdapter();
        replyList.setAdapter(replyAdapter);
        // The initial sync fetches replies from the server; its callback redraws the list when
        // developer replies arrive.
        syncConversation();
        // Must run after feedbackAgent is assigned, since it reads and writes the agent's user
        // info.
        initScreenWidth();
    }


    private void setupStatusBar() {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("反馈");
    }


    /**
     * Merges the signed-in user's uid into the agent's contact map under the key "uid", creating a
     * UserInfo or map when none exists, then saves it back. Other contact entries are kept, and
     * with no user the map is saved unchanged. For example, uid 42 is stored as the string "42".
     */
    private void initScreenWidth() {
        UserInfo info = feedbackAgent.getUserInfo();
        if (info == null) {
            info = new UserInfo();
        }
        Map<String, String> contact = info.getContact();
        if (contact == null) {
            contact = new HashMap<String, String>();
        }
        if (MyApplication.getInstance().getCurrentUser() != null) {
            contact.put("uid", MyApplication.getInstance().getCurrentUser().getUid() + "");
        }
        info.setContact(contact);
        feedbackAgent.setUserInfo(info);
    }

    private void initViews() {
        setupStatusBar();
        replyList = findViewById(R.id.fb_reply_list);
        sendButton = findViewById(R.id.fb_send_btn);
        inputEditText = findViewById(R.id.fb_send_content);
        refreshLayout = findViewById(R.id.fb_reply_refresh);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = inputEditText.getText().toString();
                // The text is read before the field is cleared; TextUtils.isEmpty only rejects
                // empty text, so a message of spaces is still sent.
                inputEditText.getEditableText().clear();
                if (!TextUtils.isEmpty(msg)) {
                    // Rewrites the uid before the reply is added, so a user who signed in after
                    // onCreate is included in the contact info.
                    initScreenWidth();
                    conversation.addUserReply(msg);
                    // The new reply shows at once, before the sync completes.
                    refreshHandler.sendMessage(new Message());
                    syncConversation();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncConversation();
            }
        });
    }

    /**
     * Starts a sync and redraws the list straight away. When developer replies arrive, the
     * callback stops the pull-to-refresh spinner and posts to refreshHandler, so the list redraws
     * and scrolls to the end.
     */
    private void syncConversation() {
        conversation.sync(new SyncListener() {
            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                refreshLayout.setRefreshing(false);
                refreshHandler.sendMessage(new Message());
                if (replyList != null) {
                    if (replyList.size() < 1) {
                    }
                }
            }

            @Override
            public void onSendUserReply(List<Reply> replyList) {

            }
        });
        replyAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter with two row layouts, one for developer replies and one for the user's own.
     * Positions index straight into the conversation's reply list.
     */
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = conversation.getReplyList().get(position);
            ReplyViewHolder holder;
            View view;
            // The layout is chosen by reply.type only when a new view is inflated. A recycled
            // convertView is reused as it is, and that works because getItemViewType gives the
            // list a matching type for each position.
            if (convertView == null) {
                holder = new ReplyViewHolder();
                if ("dev_reply".equals(reply.type)) {
                    view = LayoutInflater.from(context).inflate(R.layout.custom_fb_dev_reply, null);
                    holder.avatarView = view.findViewById(R.id.user_portrait);
                    holder.avatarView.setImageResource(R.drawable.default_avatar);
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.custom_fb_user_reply, null);
                    holder.avatarView = view.findViewById(R.id.user_portrait);
                    if (MyApplication.getInstance().getCurrentUser() != null) {
                        // User rows load the signed-in user's avatar from a URL built from uid,
                        // avatar time and the "/220" suffix. Without a user, the default avatar is
                        // shown.
                        ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(MyApplication.getInstance().getCurrentUser().getUid(), MyApplication.getInstance().getCurrentUser().getAvatartime(), "/220"), holder.avatarView, avatarOptions);
                    } else {
                        holder.avatarView.setImageResource(R.drawable.default_avatar);
                    }
                }
                holder.contentView = view.findViewById(R.id.fb_reply_content);
                holder.progressBar = view.findViewById(R.id.fb_reply_progressBar);
                holder.failedIcon = (ImageView) view.findViewById(R.id.fb_reply_state_failed);
                holder.dateView = view.findViewById(R.id.fb_reply_date);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ReplyViewHolder) view.getTag();
            }
            holder.contentView.setText(reply.content);
            // State icons apply only to user replies: "not_sent" shows the failure icon and
            // "sending" shows the progress bar, and each is hidden otherwise. Developer rows leave
            // these views as they are.
            if (!"dev_reply".equals(reply.type)) {
                if ("not_sent".equals(reply.status)) {
                    holder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.failedIcon.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            int nextPosition = position + 1;
            // A date is shown only when the next reply came more than 100000 ms later, so the last
            // row never has one. For example, created_at 1000000 followed by 1150000 is a gap of
            // 150000, so the first row shows its time.
            if (nextPosition < conversation.getReplyList().size() && conversation.getReplyList().get(nextPosition).created_at - reply.created_at > 100000) {
                Date d = new Date(reply.created_at);
                SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                holder.dateView.setText(s.format(d));
                holder.dateView.setVisibility(View.VISIBLE);
            } else {
                holder.dateView.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            // There are two row kinds: getItemViewType returns 0 for user replies and 1 for
            // developer replies, matching the layouts chosen in getView.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            Reply reply = conversation.getReplyList().get(position);
            if ("dev_reply".equals(reply.type)) {
                return 1;
            }
            return 0;
        }

        /**
         * Keeps a row's subviews in its tag so recycled rows skip findViewById.
         */
        class ReplyViewHolder {
            TextView contentView;
            ProgressBar progressBar;
            ImageView failedIcon;
            TextView dateView;
            ImageView avatarView;
        }

    }


}
