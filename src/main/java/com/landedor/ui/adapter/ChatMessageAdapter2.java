/*
 * Supplies chat rows to a list view, choosing a left or right bubble layout by whether the message
 * data is marked as sent by self. All rows come from one ordered list: addMessage and addMessages
 * append at the end, and addHistory puts older dialog entries at the front. None of these add
 * methods calls notifyDataSetChanged, so the caller must. Each row's holder shows the avatar,
 * linkified rich text and a time label that depends on the previous row. A long press opens a
 * copy/delete menu, and a tap on the avatar opens the member page.
 */
package com.landedor.ui.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.MqttPrivateMsgListModel;
import com.landedor.ui.model.MqttPrivateMsgModel;
import com.landedor.ui.model.MsgdataBean;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.LinkifyHelper;
import com.landedor.ui.view.ActionMenuDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.RichTextUtils;
import shouji.gexing.framework.utils.TimeUtils;

public class ChatMessageAdapter2 extends BaseAdapter {

    /**
     * Kept oldest first, because history goes in at index 0 and new messages are appended; bind
     * compares each message with the entry just before it, so this order matters.
     */
    private List<MqttPrivateMsgModel> messages;
    private Context context;
    private DisplayImageOptions avatarOptions;
    /**
     * The other party's uid, sent with each delete request.
     */
    private String targetUid;

    public ChatMessageAdapter2(Context context, String targetUid) {
        this.context = context;
        messages = new ArrayList<MqttPrivateMsgModel>();
        this.targetUid = targetUid;
        avatarOptions = MyApplication.getInstance().getAvatarOptions();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        MqttPrivateMsgModel message = getItem(position);
        // Type 1 (self) inflates the right-hand layout and type 0 the left; both values must stay
        // below getViewTypeCount, which is 2.
        return message.getMsgdata().isSelf() ? 1 : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ChatViewHolder holder = null;
        // Inflation happens only when nothing is recycled; the list view only reuses a row of the
        // same view type, so the tagged holder always matches its layout.
        if (view == null) {
            int type = getItemViewType(position);
            switch (type) {
                case 0:
                    view = LayoutInflater.from(context).inflate(R.layout.item_chat_left, null);
                    break;
                case 1:
                    view = LayoutInflater.from(context).inflate(R.layout.item_chat_right, null);
                    break;
            }
            holder = new ChatViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChatViewHolder) view.getTag();
        }
        holder.bind(getItem(position));
        return view;
    }

    /**
     * On SDK levels above 11 this uses android.content.ClipboardManager, otherwise the older
     * android.text one; in both cases a success toast follows.
     */
    private void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT > 11) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text); // 复制
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text); // 复制
        }
        Toast.makeText(context, context.getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
    }

    @Override
    public MqttPrivateMsgModel getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position itself serves as the id.
        return id;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void addMessage(MqttPrivateMsgModel message) {
        // A null message is ignored.
        if (message == null) {
            return;
        }
        messages.add(message);
    }

    public void addMessages(List<MsgdataBean> msgList) {
        if (msgList == null) {
            return;
        }
        for (int i = 0; i < msgList.size(); i++) {
            MqttPrivateMsgModel message = new MqttPrivateMsgModel();
            message.setMsgdata(msgList.get(i));
            // The bean's msgid is copied onto the wrapper because deletion reads getMsgid from the
            // wrapper, not from the bean.
            message.setMsgid(msgList.get(i).getMsgid());
            messages.add(message);
        }
    }

    public void addHistory(MqttPrivateMsgListModel listModel) {
        if (listModel != null && listModel.getDialoglist() != null) {
            if (messages == null)
                messages = new ArrayList<MqttPrivateMsgModel>();
            // For example, with messages [C] and a dialog list [A, B], the result is [A, B, C].
            messages.addAll(0, listModel.getDialoglist());
        }
    }

    /**
     * 自定义ViewHolder
     */
    class ChatViewHolder implements View.OnLongClickListener, View.OnClickListener {
        View bubbleView;
        ImageView avatarView;
        EmojiconTextView contentView;
        TextView timeView;

        public ChatViewHolder(View itemView) {
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.contentView = (EmojiconTextView) itemView.findViewById(R.id.tv_text);
            this.bubbleView = itemView.findViewById(R.id.ll_chat);
            // The holder listens on its own views and finds the message through the view tag set
            // in bind, so a recycled row always acts on its current message.
            this.bubbleView.setOnLongClickListener(this);
            this.contentView.setOnLongClickListener(this);
            this.avatarView.setOnClickListener(this);
        }

        public void bind(MqttPrivateMsgModel message) {
            BaseMccUser mccUser = message.getMsgdata().getSenduserinfo();
            ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(mccUser.getUid(), mccUser.getAvatartime()),
                    avatarView, avatarOptions);

            contentView.setText(RichTextUtils.format(context, LinkifyHelper.getInstance().linkify(context, message.getMsgdata().getMsgtxt())));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());

            long msgTime = 0;

            // the time is shown only when more than 500 seconds passed since the previous message
            int index = messages.indexOf(message);
            // indexOf relies on equals and scans the list. The first row always shows its time.
            // For example, with a previous ctime of 1000, a ctime of 1400 hides the label (1400 is
            // not above 1500) and 1600 shows it.
            if (messages.indexOf(message) != 0) {
                if (message.getMsgdata().getCtime() > (messages.get(index - 1).getMsgdata().getCtime() + 500)) {
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
            } else {
                timeView.setVisibility(View.VISIBLE);
            }
            msgTime = message.getMsgdata().getCtime();

            // ctime is in seconds, so it is multiplied by 1000 to give the milliseconds that Date
            // expects.
            timeView.setText(TimeUtils.formatChatTime(context, new Date(msgTime * 1000)));

            bubbleView.setTag(message);
            contentView.setTag(message);
            avatarView.setTag(message);
        }


        @Override
        public void onClick(View view) {
            MqttPrivateMsgModel msg = (MqttPrivateMsgModel) view.getTag();
            // Only the avatar registers this listener; it opens the member page with the uid from
            // the message data.
            context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra("uid", msg.getMsgdata().getUid()));
        }

        @Override
        public boolean onLongClick(View v) {
            final MqttPrivateMsgModel message = (MqttPrivateMsgModel) v.getTag();

            // The menu entries are matched later by comparing the clicked view's tag with these
            // same strings, so labels and checks must come from the same resources.
            String[] items = new String[]{context.getString(R.string.copy), context.getString(R.string.delete)};

            this.showMenu(v, message, items);

            // Returning true consumes the long press, so no normal click follows it.
            return true;
        }

        private void showMenu(View v, final MqttPrivateMsgModel message, String[] items) {
            final String text = message.getMsgdata().getMsgtxt();

            // The dialog is kept in the outer field so the anonymous listener can close it; each
            // new menu replaces the reference.
            actionDialog = new ActionMenuDialog(context, items, new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (context.getResources().getString(R.string.copy).equals(view.getTag())) {
                        copyToClipboard(text);
                        actionDialog.close();
                    } else if (context.getResources().getString(R.string.delete).equals(view.getTag())) {
                        // The row is removed and the list refreshed at once, without waiting for
                        // the server; the response handler does nothing.
                        messages.remove(message);
                        sendDelete(message);
                        notifyDataSetChanged();
                        actionDialog.close();
                    }
                }

                private void sendDelete(final MqttPrivateMsgModel msg) {
                    ApiClient.getInstance().deleteMessage(context, targetUid, msg.getMsgid(), new JsonResponseListener<String>(context) {

                        @Override
                        public void handleData(String data) {

                        }
                    });
                }
            });
            actionDialog.showAt(v);
        }

    }

    private ActionMenuDialog actionDialog;

}
