/*
 * Shows a list of users in one of two modes: a follow list, where a row click follows or
 * unfollows, or a blacklist, where a row click removes the user from the blacklist. getView stores
 * the current row's holder in a field, and the bind helpers read that field, so they must run
 * inside getView right after it is set. Follow changes update the user's relation and the current
 * user's follow count, send an ACTION_FOLLOW_CHANGED broadcast and refresh system info. setMembers
 * and setBlackUsers either replace or extend the list, and both refresh it.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.constants.AppConstants;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.BlackUserList;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.util.ImageOptionsProvider;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The constructor assigns the caller's list here, so clear, add and remove also change that
     * caller-owned list.
     */
    private List<TutuUsers> users;
    private Context context;
    private DisplayImageOptions avatarOptions;
    /**
     * Recreated on each toggleFollow; the response callbacks read this field when they run.
     */
    private Intent broadcastIntent;
    /**
     * Holds the holder for the row being bound; it is only meaningful during getView.
     */
    private FriendViewHolder holder;
    private boolean inBlacklistMode = false;

    public FriendListAdapter(Context context, ArrayList<TutuUsers> list) {
        users = new ArrayList<TutuUsers>();
        this.context = context;
        this.users = list;
        ImageOptionsProvider.getCacheOptions();
        // Avatars are drawn with rounded corners (radius 90) and are always cached on disk; memory
        // caching follows the app-wide flag.
        this.avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90)).build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (users == null) {
            return 0;
        }
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No setTag is needed here because the holder constructor tags the view with itself.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_friends_listview, null);
            holder = new FriendViewHolder(convertView);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // The last row shows the bottom spacer and hides the search spacer; every other row does
        // the reverse. With 5 users, only position 4 takes the first branch.
        if (position == users.size() - 1) {
            holder.spaceView.setVisibility(View.VISIBLE);
            holder.searchSpaceView.setVisibility(View.GONE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
            holder.searchSpaceView.setVisibility(View.VISIBLE);
        }
        if (null != users.get(position)) {
            bindFollowState(users.get(position));
            bindClickListener();
        }
        return convertView;
    }


    @Override
    public void onClick(View view) {
        // Only the row layout registers this listener, and bindUser tags it with its user.
        if (view.getId() == R.id.linear) {
            TutuUsers user = (TutuUsers) view.getTag();
            if (inBlacklistMode) {
                removeFromBlacklist(user);
            } else {
                toggleFollow(user);
            }
        }
    }

    /**
     * The user is dropped from the list only after the server call succeeds.
     */
    private void removeFromBlacklist(final TutuUsers user) {
        ApiClient.getInstance().delBlackUser(context, "" + user.getUid(), new JsonResponseListener<BlackUserList>(context) {
            @Override
            public void handleData(BlackUserList data) {
                users.remove(user);
                notifyDataSetChanged();
                MyApplication.getInstance().fetchSysInfo(1);
            }
        });
    }

    private void bindFollowState(TutuUsers user) {
        // Blacklist mode hides the relation icon and labels the button for removal. Otherwise
        // relation 2 shows the followed icon, 3 the mutual icon, and any other value the follow
        // icon.
        if (inBlacklistMode) {
            holder.followStatusView.setVisibility(View.GONE);
            holder.followButton.setText("移除");
        } else {
            if (user.getRelation() == 2) {
                holder.followStatusView.setImageResource(R.drawable.ic_followed);
                holder.followStatusView.setVisibility(View.VISIBLE);
            } else if (user.getRelation() == 3) {
                holder.followStatusView.setImageResource(R.drawable.ic_follow_both);
                holder.followStatusView.setVisibility(View.VISIBLE);
            } else {
                holder.followStatusView.setImageResource(R.drawable.ic_item_follow);
                holder.followStatusView.setVisibility(View.VISIBLE);
            }
            holder.followButton.setText("关注");
        }
        bindUser(user);
    }

    private void bindClickListener() {
        holder.itemLayout.setOnClickListener(this);
    }

    private void bindUser(TutuUsers user) {
        if (user.isAuth())
            holder.authBadge.setVisibility(View.VISIBLE);
        else
            holder.authBadge.setVisibility(View.GONE);

        holder.itemLayout.setTag(user);
        holder.nicknameView.setText(user.getNickname());
        holder.descView.setText(user.getSign());

        if (user.isVipUser()) {
            // VIP users get the orange nickname color and everyone else the main color; both
            // branches set it, so recycled rows never keep a stale color.
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
        } else {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        // The rich-level badge is shown only for levels above 0.
        if (user.getRichlevel() > 0) {
            holder.liveBadge.setVisibility(View.VISIBLE);
            ImageLoader2.with(holder.liveBadge).load(ImageUrls.getRichLevelIconUrl(user.getRichlevel())).override(Integer.MIN_VALUE).into(holder.liveBadge);
        } else {
            holder.liveBadge.setVisibility(View.GONE);
        }

        // The badge is hidden first so a row recycled from a VIP user does not keep it. vipstatus
        // 2 selects the annual icon and 1 the common icon.
        holder.vipBadge.setVisibility(View.GONE);
        if (user.isVipUser()) {
            holder.vipBadge.setVisibility(View.VISIBLE);
            int vipstatus = user.getVipstatus();
            if (vipstatus == 2) {
                holder.vipBadge.setImageResource(R.drawable.ic_vip_level_annual);
            } else if (vipstatus == 1) {
                holder.vipBadge.setImageResource(R.drawable.ic_vip_level_common);
            }
        }

        ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/220"),
                holder.headImage, avatarOptions);
    }

    private void toggleFollow(final TutuUsers user) {
        // A null user does nothing.
        if (user == null) {
            return;
        } else if (user == null) {
            return;
        }
        broadcastIntent = new Intent();
        broadcastIntent.setAction(AppConstants.ACTION_FOLLOW_CHANGED);
        // If hasFollow reports no follow for the current relation, the user is followed at once;
        // otherwise a confirmation dialog comes before unfollowing.
        if (!BaseMccUser.hasFollow(user.getRelation())) {
            ApiClient.getInstance().addFollow(context, user.getUid(), new JsonResponseListener<Integer>(context) {
                @Override
                public void handleData(Integer relation) {
                    // Only relation 2 or 3 counts as followed, which bumps the follow count by 1
                    // and sends the broadcast. fetchSysInfo(1) runs whatever the result.
                    if (relation == 2 || relation == 3) {
                        user.setRelation(relation);
                        notifyDataSetChanged();
                        MyApplication.getInstance().getCurrentUser().setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() + 1);
                        context.sendBroadcast(broadcastIntent);
                    }
                    MyApplication.getInstance().fetchSysInfo(1);
                }

            });
        } else {
            ConfirmDialog dialog = new ConfirmDialog(context);
            // The user passes through the dialog as args[0], and onConfirm checks that args are
            // present before reading it.
            dialog.setArgs(user);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onConfirm(Object... args) {
                    if (args != null && args.length >= 1) {
                        final TutuUsers users = (TutuUsers) args[0];
                        ApiClient.getInstance().delFollow(context, users.getUid(), new JsonResponseListener<Integer>(context) {
                            @Override
                            public void handleData(Integer relation) throws JSONException {
                                // Only relation 0 or 1 counts as unfollowed, which lowers the
                                // follow count by 1 and sends the same broadcast.
                                if (relation == 0 || relation == 1) {
                                    users.setRelation(relation);
                                    notifyDataSetChanged();
                                    MyApplication.getInstance().getCurrentUser().setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() - 1);
                                    context.sendBroadcast(broadcastIntent);
                                }
                                MyApplication.getInstance().fetchSysInfo(1);
                            }
                        });
                    }
                }

                @Override
                public void cancel() {

                }

            });
            dialog.show();
        }
    }

    private class FriendViewHolder {
        ImageView headImage;
        ImageView authBadge;
        TextView nicknameView;
        TextView descView;
        View searchSpaceView;
        TextView followButton;
        View spaceView;
        ImageView followStatusView;
        LinearLayout itemLayout;
        ImageView liveBadge;
        ImageView vipBadge;

        public FriendViewHolder(View v) {
            this.nicknameView = (TextView) v.findViewById(R.id.friends_list_nickName);
            this.followButton = (TextView) v.findViewById(R.id.friends_list_guanzhu_textview);
            this.headImage = (ImageView) v.findViewById(R.id.friends_list_headImg);
            this.authBadge = (ImageView) v.findViewById(R.id.auth_img);
            this.itemLayout = (LinearLayout) v.findViewById(R.id.linear);
            FrameLayout headImageLayout = (FrameLayout) v.findViewById(R.id.friends_headimg_layout);
            this.descView = (TextView) v.findViewById(R.id.friends_list_desc);
            LinearLayout contentlayout = (LinearLayout) v.findViewById(R.id.content_layout);
            this.searchSpaceView = v.findViewById(R.id.search_spaceview);
            this.spaceView = v.findViewById(R.id.spaceview);
            this.followStatusView = (ImageView) v.findViewById(R.id.follow_status_img);
            this.vipBadge = (ImageView) v.findViewById(R.id.iv_vip_level);
            this.liveBadge = (ImageView) v.findViewById(R.id.iv_live_level);
            // getView depends on this tag to get the holder back from a recycled view.
            v.setTag(this);
        }
    }

    /**
     * 设置更多的数据
     */
    public void setMembers(boolean loadmore, MemberEntity list) {
        // When loadmore is false the list is cleared first; each entry's userinfo is then appended
        // in order.
        if (!loadmore)
            users.clear();
        for (int i = 0; i < list.getList().size(); i++) {
            users.add(list.getList().get(i).getUserinfo());
        }
        notifyDataSetChanged();
    }

    /**
     * 设置黑名单用户
     */
    public void setBlackUsers(boolean loadmore, BlackUserList blacklistid, boolean inBlacklistMode) {
        if (!loadmore)
            users.clear();

        // The mode changes only through this call, and later bindFollowState and onClick calls use
        // it.
        if (this.inBlacklistMode != inBlacklistMode)
            this.inBlacklistMode = inBlacklistMode;

        for (int i = 0; i < blacklistid.getBlackuserlist().size(); i++) {
            users.add(blacklistid.getBlackuserlist().get(i).getUserinfo());
        }
        notifyDataSetChanged();
    }
}
