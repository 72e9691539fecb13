/*
 * Backs a ListView of private-message sessions. Each row shows one SessionItemModel: the other
 * participant's avatar, name and verification icon, the last message text, a relative time and an
 * unread badge. getView reuses recycled rows through a MessageViewHolder stored in the view's tag,
 * and bind fills that holder from the session. The other participant is found by comparing the
 * sender's uid with the current user from MyApplication. Tapping an avatar reads the uid tag set
 * in bind and opens MemberInfoActivity for that user.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.SessionItemModel;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.TimeUtils;

/**
 * 私信列表
 * private letters list
 */

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<SessionItemModel> sessions;
    private DisplayImageOptions imageOptions;

    public MessageListAdapter(Context context, DisplayImageOptions imageOptions) {
        this.context = context;
        this.imageOptions = imageOptions;
    }


    @Override
    public int getCount() {
        // Zero until setSessions has been called with a list.
        return (sessions != null) ? sessions.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_messagelist, null);
            vh = new MessageViewHolder(convertView);
            // The holder is stored on the row so recycled rows skip the repeated findViewById
            // lookups.
            convertView.setTag(vh);

        } else {
            vh = (MessageViewHolder) convertView.getTag();
        }
        vh.bind(getItem(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the uid Integer that bind placed on the avatar.
        int uid = (Integer) v.getTag();
        context.startActivity(new Intent(context, MemberInfoActivity.class)
                .putExtra("uid", uid));
    }

    class MessageViewHolder implements View.OnClickListener {
        ImageView avatar;
        //自定义徽章显示
        //custom badge show
        BadgeView badge;
        ImageView authIcon;
        TextView nickname;
        //签名实现表情包的显示
        //Show expressions through Sign
        EmojiconTextView signText;
        TextView timeText;
        TextView unreadText;

        public MessageViewHolder(View convertView) {
            avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            authIcon = (ImageView) convertView.findViewById(R.id.iv_auth);
            nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            signText = (EmojiconTextView) convertView.findViewById(R.id.tv_user_sign);
            timeText = (TextView) convertView.findViewById(R.id.tv_time);
            unreadText = (TextView) convertView.findViewById(R.id.tv_unread_num);
            // The badge is built once per row around the unread-count view, then reused by
            // updateBadge on every later bind.
            badge = new BadgeView(context, unreadText);
        }

        //显示未读数量
        //0的时候不显示徽章
        //Show unread count
        //Badge is not shown when it is 0  
        private void updateBadge(int newCount) {
            if (badge != null) {
                if (newCount > 0) {
                    // Large counts are capped for display: 150 shows "99+" and 42 shows "42".
                    String str = newCount > 99 ? "99+" : "" + newCount;
                    badge.setText(str);
                    badge.setTextSize(8); //8sp
                    // Shown only when hidden, so rebinding with a new count just updates the text.
                    if (!badge.isShown())
                        badge.show();

                } else {
                    clearBadge();
                }
            }
        }

        private void clearBadge() {
            if (badge != null && badge.isShown()) {
                badge.hide();
            }
        }

        public void bind(SessionItemModel session) {
            // Finds the position by looking the session up with indexOf, which uses equals and
            // returns the first matching entry.
            BaseMccUser otherUser = getOtherUser(sessions.indexOf(session));
            String avatarUrl = ImageUrls.getAvatarUrl(otherUser.getUid(), otherUser.getAvatartime());
            ImageLoader.getInstance().displayImage(avatarUrl, avatar, imageOptions);
            signText.setText(session.getMsginfo().getMsgtxt());
            avatar.setTag(otherUser.getUid());
            avatar.setOnClickListener(MessageListAdapter.this);
            nickname.setText(otherUser.getNickname());
            // ctime is in seconds; multiplying by 1000L turns it into milliseconds for Date and
            // keeps the product in long, so large timestamps do not overflow int.
            timeText.setText(TimeUtils.formatRelativeTime(context, new Date(session.getMsginfo().getCtime() * 1000L)));
            authIcon.setVisibility(otherUser.isAuth() ? View.VISIBLE : View.GONE);
            // Runs on every bind, so a recycled row hides a badge left over from a session that
            // had unread messages.
            updateBadge(session.getNewcount());
        }

        @Override
        public void onClick(View v) {

        }
    }

    public void setSessions(List<SessionItemModel> sessions) {
        this.sessions = sessions;
        notifyDataSetChanged();
    }

    @Override
    public SessionItemModel getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (sessions != null && position < sessions.size()) {
            return sessions.get(position);
        } else {
            return null;
        }
    }

    public TutuUsers getOtherUser(int position) {
        // Returns null for an empty or unset list; otherwise position must be a valid index.
        if (sessions == null || sessions.isEmpty())
            return null;
        SessionItemModel sessionItem = sessions.get(position);
        // If the current user sent the last message, the other party is the receiver; otherwise it
        // is the sender.
        if (sessionItem.getMsginfo().getSenduserinfo().getUid()
                == MyApplication.getInstance().getCurrentUser().getUid())
            return sessionItem.getMsginfo().getReceiveuserinfo();
        else
            return sessionItem.getMsginfo().getSenduserinfo();

    }
}
