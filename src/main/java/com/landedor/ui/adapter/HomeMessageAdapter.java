/*
 * Shows the message home screen as a RecyclerView list: position 0 is a fixed header with flower,
 * comment and stranger entries, and each later position shows one conversation from the sessions
 * list, shifted by one. Callers fill the lists returned by getSessions and getStrangerSessions and
 * then notify the adapter. Stranger sessions are never shown as rows; the header only reads them
 * to build a name summary and an unread dot. Header dots come from the application's tip counts.
 * Clicks on either row type open the matching activity, and deleting a conversation removes it
 * locally before asking the server to delete it.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.MyMessageActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.StrangerMessageActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.InitSysInfo;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.SessionItemModel;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import shouji.gexing.framework.utils.StringUtils;
import shouji.gexing.framework.utils.TimeUtils;

public class HomeMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate layouts, read string and color resources, and start activities from click
     * handlers.
     */
    private Context context = null;
    /**
     * Backs rows 1..n. Callers change it through getSessions, and the delete button removes
     * entries from it directly.
     */
    private List<SessionItemModel> sessions = new ArrayList<SessionItemModel>();
    /**
     * Read only by the header's updateStrangerName; its entries never become rows of their own.
     */
    private List<SessionItemModel> strangerSessions = new ArrayList<SessionItemModel>();

    public HomeMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy, so callers must notify the adapter after changing
     * it.
     */
    public List<SessionItemModel> getSessions() {
        return sessions;
    }

    public List<SessionItemModel> getStrangerSessions() {
        return strangerSessions;
    }

    /**
     * View type 1 is the header and anything else is a conversation row; this must stay in step
     * with getItemViewType.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_message_header, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_message_message, parent, false);
            return new SessionViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header takes position 0, so conversation rows read position - 1; for example,
        // position 3 binds sessions.get(2).
        if (getItemViewType(position) == 1) {
            HeaderViewHolder vh = (HeaderViewHolder) holder;
            vh.bind();
        } else {
            SessionViewHolder vh = (SessionViewHolder) holder;
            vh.bind(sessions.get(position - 1));
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header, so the list shows the header even when sessions is empty.
        return sessions.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 1;
        return 2;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        View flowerLayout;
        View newFlowerDot;
        View commentLayout;
        View newCommentDot;
        View strangerLayout;
        View newStrangerDot;
        TextView strangerNameView;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            flowerLayout = itemView.findViewById(R.id.ll_flower);
            newFlowerDot = itemView.findViewById(R.id.iv_new_flower);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            newCommentDot = itemView.findViewById(R.id.iv_new_comment);
            strangerLayout = itemView.findViewById(R.id.ll_stranger);
            newStrangerDot = itemView.findViewById(R.id.iv_new_stranger);
            strangerNameView = (TextView) itemView.findViewById(R.id.tv_stranger_name);
        }

        /**
         * Joins the other party's nickname from each stranger session, each followed by "、", and
         * sums their newcount for the unread dot. The other party is the receiver when the current
         * user sent the last message, and the sender otherwise. If the joined text is wider than
         * 32, it is replaced by the stranger_hint format, filled with the first 32 characters and
         * the session count, and the hinted flag stops the trailing-separator trim.
         */
        private void updateStrangerName() {
            StringBuilder builder = new StringBuilder();
            int unreadCount = 0;
            for (SessionItemModel session : strangerSessions) {
                if (session.getMsginfo().getSenduserinfo().getUid() == MyApplication.getInstance().getCurrentUser().getUid()) {
                    builder.append(session.getMsginfo().getReceiveuserinfo().getNickname());
                } else {
                    builder.append(session.getMsginfo().getSenduserinfo().getNickname());
                }
                builder.append("、");
                unreadCount += session.getNewcount();
            }
            boolean hinted = false;
            if (StringUtils.getTextWidth(builder.toString()) > 32) {
                builder = new StringBuilder(String.format(context.getString(R.string.stranger_hint),
                        builder.substring(0, 32), strangerSessions.size()));
                hinted = true;
            }
            // With no stranger sessions the builder is empty, so the view is hidden and the trim
            // below is skipped; trimming an empty builder would call substring(0, -1).
            if (strangerSessions.size() == 0) {
                strangerNameView.setVisibility(View.GONE);
            } else {
                strangerNameView.setVisibility(View.VISIBLE);
                // For the plain list, drops the trailing "、" after the
                // final name.
                if (!hinted)
                    builder = new StringBuilder(builder.substring(0, builder.length() - 1));
            }
            // The dot shows when any stranger session has unread messages, even if the names were
            // shortened into the hint.
            if (unreadCount > 0)
                newStrangerDot.setVisibility(View.VISIBLE);
            else
                newStrangerDot.setVisibility(View.GONE);
            strangerNameView.setText(builder.toString());
        }

        /**
         * One listener serves all three header entries. Flower and comment both open
         * MyMessageActivity, passing the clicked view's id as the "type" extra along with both
         * counts; the counts fall back to 0 when the application has no tip counts.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ll_comment:
                    case R.id.ll_flower:
                        int commentCount = 0;
                        int flowerCount = 0;
                        InitSysInfo.TipsCount tipsCount = MyApplication.getInstance().getTipsCount();
                        if (tipsCount != null) {
                            flowerCount = tipsCount.flower;
                            commentCount = tipsCount.comment;
                        }
                        context.startActivity(new Intent(context, MyMessageActivity.class)
                                .putExtra("type", v.getId())
                                .putExtra("flowernum", flowerCount)
                                .putExtra("commentnum", commentCount));
                        break;
                    case R.id.ll_stranger:
                        context.startActivity(new Intent(context, StrangerMessageActivity.class));
                        break;
                }
            }
        };

        /**
         * Listeners are attached again on every bind. The dots reflect the tip counts at bind
         * time, so the header updates only when it is rebound.
         */
        void bind() {
            flowerLayout.setOnClickListener(clickListener);
            commentLayout.setOnClickListener(clickListener);
            strangerLayout.setOnClickListener(clickListener);

            int flowerCount = 0;
            int commentCount = 0;
            InitSysInfo.TipsCount tipsCount = MyApplication.getInstance().getTipsCount();
            if (tipsCount != null) {
                flowerCount = tipsCount.flower;
                commentCount = tipsCount.comment;
            }
            if (flowerCount > 0) {
                newFlowerDot.setVisibility(View.VISIBLE);
            } else {
                newFlowerDot.setVisibility(View.GONE);
            }
            if (commentCount > 0) {
                newCommentDot.setVisibility(View.VISIBLE);
            } else {
                newCommentDot.setVisibility(View.GONE);
            }
            updateStrangerName();
        }
    }

    class SessionViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView messageView;
        TextView timeView;
        ImageView newMessageView;
        /**
         * Shows the annual or common VIP icon, or is hidden; see bind.
         */
        ImageView vipLevelView;    //会员等级
        ImageView liveLevelView;
        View itemLayout;
        View deleteButton;

        public SessionViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
            messageView = (TextView) itemView.findViewById(R.id.tv_message);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            newMessageView = (ImageView) itemView.findViewById(R.id.iv_new_message);
            ImageView ivAuth = (ImageView) itemView.findViewById(R.id.iv_auth);
            itemLayout = itemView.findViewById(R.id.rl_item_message);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            vipLevelView = (ImageView) itemView.findViewById(R.id.iv_vip_level);
            liveLevelView = (ImageView) itemView.findViewById(R.id.iv_live_level);
        }

        /**
         * Picks the other side of the conversation: the receiver when the current user sent the
         * last message, otherwise the sender.
         */
        public TutuUsers getPeerUser(SessionItemModel itemModel) {
            if (itemModel.getMsginfo().getSenduserinfo().getUid() == MyApplication.getInstance().getCurrentUser().getUid()) {
                return itemModel.getMsginfo().getReceiveuserinfo();
            } else {
                return itemModel.getMsginfo().getSenduserinfo();
            }
        }


        /**
         * The session comes from the clicked view's tag, which bind sets, so a recycled holder
         * always acts on the session it currently shows.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SessionItemModel session = (SessionItemModel) v.getTag();
                switch (v.getId()) {
                    case R.id.rl_item_message:
                        TutuUsers peer = getPeerUser(session);
                        if (peer != null) {
                            context.startActivity(new Intent(context, PrivateMessageActivity.class)
                                    .putExtra("peer", peer.getUid() + "")
                                    .putExtra("msguid", session.getMsguid())
                                    .putExtra("info", new MessageInfo(peer)));
                        }
                        break;
                    case R.id.btn_delete:
                        // The row is removed and the list refreshed before the server call. The
                        // empty handleData ignores the reply, so the row stays gone whatever the
                        // server answers.
                        sessions.remove(session);
                        notifyDataSetChanged();
                        ApiClient.getInstance().delSession(context, session.getMsguid(), new JsonResponseListener<String>(context) {
                            @Override
                            public void handleData(String s) {
                            }
                        });

                        break;
                }
            }
        };


        void bind(SessionItemModel itemModel) {
            TutuUsers peer = getPeerUser(itemModel);
            messageView.setText(itemModel.getMsginfo().getMsgtxt());
            // ctime is treated as seconds; multiplying by 1000L gives milliseconds as a long for
            // Date, so large timestamps do not overflow int arithmetic.
            timeView.setText(TimeUtils.formatRelativeTime(context, new Date(itemModel.getMsginfo().getCtime() * 1000L)));
            ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(peer.getUid(), peer.getAvatartime()), avatarView);
            //设置昵称颜色
            nicknameView.setText(peer.getNickname());
            // VIP peers get the orange nickname color and all others get the main color. Both
            // branches set a color so reused holders never keep the previous one.
            if (peer.isVipUser()) {
                nicknameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
            } else {
                nicknameView.setTextColor(context.getResources().getColor(R.color.main_color));
            }
            // The rich-level icon is shown and loaded only for levels above zero, and hidden
            // otherwise.
            if (peer.getRichlevel() > 0) {
                liveLevelView.setVisibility(View.VISIBLE);
                ImageLoader2.with(liveLevelView).load(ImageUrls.getRichLevelIconUrl(peer.getRichlevel())).override(Integer.MIN_VALUE)
                        .into(liveLevelView);
            } else
                liveLevelView.setVisibility(View.GONE);

            // Reset to GONE first because holders are reused. For VIP peers, vipstatus 2 shows the
            // annual icon and 1 shows the common icon.
            vipLevelView.setVisibility(View.GONE);
            if (peer.isVipUser()) {
                vipLevelView.setVisibility(View.VISIBLE);

                if (peer.getVipstatus() == 2) {
                    vipLevelView.setImageResource(R.drawable.ic_vip_level_annual);
                } else if (peer.getVipstatus() == 1) {
                    vipLevelView.setImageResource(R.drawable.ic_vip_level_common);
                }
            }
            // INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
            // shift.
            newMessageView.setVisibility(itemModel.getNewcount() > 0 ? View.VISIBLE : View.INVISIBLE);
            // Both clickable views carry the session as their tag for clickListener to read.
            itemLayout.setTag(itemModel);
            itemLayout.setOnClickListener(clickListener);
            deleteButton.setTag(itemModel);
            deleteButton.setOnClickListener(clickListener);
        }
    }
}
