/*
 * Fills a ListView of followed users or fans, with avatar, nickname, level icons, signature and a
 * follow button whose look depends on the relation code. Taps on the follow button follow at once
 * for relations 0 and 1, and ask for confirmation before unfollowing for relations 2 and 3. Both
 * paths update the row's relation from the server reply and redraw the list. setUsers must run
 * before the list is drawn, and addMembers appends more pages to the same list.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.MemberInfoExt;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.UserInfoExt;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.view.DrawableCenterTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FollowUserAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Null until setUsers is called; getCount, getItem, getLastListFlag and addMembers all read it
     * without a check.
     */
    private List<UserInfoExt> users;
    /**
     * Package-private so FollowConfirmCallback can reach it for the API call and the reply
     * listener.
     */
    Context context;

    public FollowUserAdapter(Context context) {
        this.context = context;
    }

    class FollowUserViewHolder {
        ImageView avatar;
        ImageView authBadge;
        ImageView vipLevelIcon;
        ImageView liveLevelIcon;
        TextView nicknameView;
        TextView signView;
        DrawableCenterTextView followButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FollowUserViewHolder holder;
        // Views are inflated only when the ListView offers no recycled row; otherwise the holder
        // saved in the tag is reused, so every field below must be set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_follow_and_fans, null);
            holder = new FollowUserViewHolder();
            holder.avatar = (CircleImageView) convertView
                    .findViewById(R.id.iv_avatar);
            holder.authBadge = (CircleImageView) convertView
                    .findViewById(R.id.iv_auth);
            holder.nicknameView = (TextView) convertView
                    .findViewById(R.id.tv_nickname);
            holder.signView = (TextView) convertView
                    .findViewById(R.id.tv_usersign);
            holder.followButton = (DrawableCenterTextView) convertView
                    .findViewById(R.id.dctv_follow);
            holder.vipLevelIcon = (ImageView) convertView
                    .findViewById(R.id.iv_vip_level);
            holder.liveLevelIcon = (ImageView) convertView
                    .findViewById(R.id.iv_live_level);
            convertView.setTag(holder);
        } else {
            holder = (FollowUserViewHolder) convertView.getTag();
        }

        // getItem unwraps the nested user info from the list entry, so every field read here comes
        // from that inner object.
        TutuUsers userinfo = getItem(position);
        ImageLoader.getInstance().displayImage(
                ImageUrls.getAvatarUrl(userinfo.getUid(),
                        userinfo.getAvatartime(), "/220"), holder.avatar);
        // The avatar is tagged with its position, but onClick only acts on the follow button id.
        holder.avatar.setOnClickListener(this);
        holder.avatar.setTag(Integer.valueOf(position));
        holder.nicknameView.setText(userinfo.getNickname());

        if (userinfo.isVipUser()) {
            holder.nicknameView.setTextColor(context.getResources().getColor(
                    R.color.color_ff871d));
        } else {
            holder.nicknameView.setTextColor(context.getResources().getColor(
                    R.color.main_color));
        }

        if (userinfo.getRichlevel() > 0) {
            holder.liveLevelIcon.setVisibility(View.VISIBLE);
            ImageLoader2
                    .with(holder.liveLevelIcon)
                    .load(ImageUrls.getRichLevelIconUrl(userinfo.getRichlevel()))
                    .override(Integer.MIN_VALUE).into(
                            holder.liveLevelIcon);
        } else {
            holder.liveLevelIcon.setVisibility(View.GONE);
        }

        // Hidden first because the row may be recycled from a VIP user; it is shown again only for
        // VIP users.
        holder.vipLevelIcon.setVisibility(View.GONE);
        if (userinfo.isVipUser()) {
            holder.vipLevelIcon.setVisibility(View.VISIBLE);
            int vipStatus = userinfo.getVipstatus();
            // Status 2 picks the annual icon and 1 the common icon; any other status leaves
            // whatever image the view already had.
            if (vipStatus == 2) {
                holder.vipLevelIcon
                        .setImageResource(R.drawable.ic_vip_level_annual);
            } else if (vipStatus == 1) {
                holder.vipLevelIcon
                        .setImageResource(R.drawable.ic_vip_level_common);
            }
        }

        holder.signView.setText(userinfo.getSign());
        // Made visible again because relation 4 hides it, and the row may be reused for another
        // user.
        holder.followButton.setVisibility(View.VISIBLE);
        // onClick reads this triple back as position, uid and relation, so the order of the array
        // must stay in step with it.
        holder.followButton.setTag(new int[] { position, userinfo.getUid(),
                userinfo.getRelation() });
        holder.followButton.setOnClickListener(this);

        // authenticate user
        if (userinfo.isAuth()) {
            holder.authBadge.setVisibility(View.VISIBLE);
        } else {
            holder.authBadge.setVisibility(View.GONE);
        }
        // following status
        switch (userinfo.getRelation()) {
            case 0:
            case 1:
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_item_follow, 0, 0, 0);
                holder.followButton
                        .setBackgroundResource(R.drawable.shape_button_item_faf);
                holder.followButton.setTextColor(context.getResources()
                        .getColor(R.color.action_bar_bg));
                break;
            case 2:
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_followed, 0, 0, 0);
                holder.followButton
                        .setBackgroundResource(R.drawable.shape_button_item_faf_grey);
                holder.followButton.setTextColor(context.getResources()
                        .getColor(R.color.followed_grey));
                break;
            case 3:
                holder.followButton.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_follow_both, 0, 0, 0);
                holder.followButton
                        .setBackgroundResource(R.drawable.shape_button_item_faf_grey);
                holder.followButton.setTextColor(context.getResources()
                        .getColor(R.color.followed_grey));
                break;
            case 4:
                holder.followButton.setVisibility(View.INVISIBLE);
                break;
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public TutuUsers getItem(int position) {
        return users.get(position).getUserinfo();
    }

    public void setUsers(List<UserInfoExt> users) {
        this.users = users;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Relation 0 or 1 follows immediately; 2 or 3 goes through the confirm dialog; other
     * relations, including 4 whose button is hidden, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.dctv_follow:
            int[] params = (int[]) v.getTag();
            final int position = params[0];
            final int uid = params[1];
            final int relation = params[2];
            switch (relation) {
            case 0:
            case 1:
                updateRelation(position, uid);
                break;
            case 2:
            case 3:
                showConfirmDialog(position, uid);
                break;
            }
            break;
        }
    }

    public void showConfirmDialog(final int position, final int uid) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setListener(new FollowConfirmCallback(this, uid, position));
        dialog.show();
    }

    /**
     * The reply is the new relation code. It is written into the item at the position captured
     * when the button was bound, and the whole list is then redrawn.
     */
    public void updateRelation(final int position, final int uid) {
        ApiClient.getInstance().addFollow(context, uid,

        new JsonResponseListener<Integer>(context) {

                    @Override
                    public void handleData(Integer data) {
                        getItem(position).setRelation(data);
                        notifyDataSetChanged();
                    }
                });
    }

    /**
     * Returns the list flag of the last entry, or null when the list is empty.
     */
    public String getLastListFlag() {
        if (getCount() == 0) {
            return null;
        } else {
            return users.get(getCount() - 1).getListflag();
        }
    }

    /**
     * Appends to the same list without notifying, so the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void addMembers(MemberInfoExt members) {
        users.addAll(members.getList());
    }

}
