/*
 * Shows user search results with each user's avatar, nickname, signature, auth, VIP and level
 * icons and a follow button. getView binds one SearchFriendsListModle per row through the shared
 * FriendViewHolder field and tags the content, head and action views with the item. Clicks come
 * back to onClick, which either opens the member page or toggles the follow relation through
 * ApiClient. A successful follow or unfollow updates the item's relation, redraws the list and
 * calls fetchSysInfo(1).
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
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.SearchFriendsListModle;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SearchFriendsAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * May be null, in which case getCount reports 0. setData replaces it and notifies the list.
     */
    private List<SearchFriendsListModle> items;
    private Context context;
    private DisplayImageOptions displayOptions;

    public SearchFriendsAdapter(List<SearchFriendsListModle> items, Context context) {
        this.items = items;
        this.context = context;
        // Avatars are cached on disk, cached in memory when the application flag allows it, and
        // drawn with a RoundedBitmapDisplayer of radius 90.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(90))// 圆角图片
                .build();
        new DisplayImageOptions
                .Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder field is reassigned on every getView call. bindItem and bindClickListener
        // read that field, so they must run right after it within the same call.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_search_friends_listview, null);
            holder = new FriendViewHolder(convertView);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        // The last row shows spaceView and hides searchSpaceView, and every other row does the
        // reverse.
        if (position == items.size() - 1) {
            holder.spaceView.setVisibility(View.VISIBLE);
            holder.searchSpaceView.setVisibility(View.GONE);
        } else {
            holder.spaceView.setVisibility(View.GONE);
            holder.searchSpaceView.setVisibility(View.VISIBLE);
        }
        bindItem(items.get(position));
        // Only the follow action layout is wired to this adapter here. The content and head views
        // also carry the item tag, which openMemberInfo reads.
        bindClickListener();
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Content and head clicks open the member page, and the action layout with id linear
        // toggles following.
        if (id == R.id.content_layout || id == R.id.friends_headimg_layout) {
            openMemberInfo(v);
        } else if (id == R.id.linear) {
            toggleFollow(v);
        }
    }

    /**
     * Takes a raw List whose elements are cast to SearchFriendsListModle when rows are bound.
     */
    public void setData(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private FriendViewHolder holder;

    private void bindClickListener() {
        holder.actionLayout.setOnClickListener(this);
    }

    private void bindItem(SearchFriendsListModle item) {
        if (item.getUserinfo().isAuth()) {
            holder.authIcon.setVisibility(View.VISIBLE);
        } else {
            holder.authIcon.setVisibility(View.GONE);
        }
        // Views are recycled, so each row first resets the action layout and follow icon to
        // visible and the label to 关注, and only then lets the relation choose the icon.
        holder.actionLayout.setVisibility(View.VISIBLE);
        holder.followStatusIcon.setVisibility(View.VISIBLE);
        holder.followText.setText("关注");
        // Relation 2 shows ic_item_followed, 3 shows ic_item_followed_both, 4 hides the whole
        // action layout, and any other value shows ic_item_follow.
        if (item.getUserinfo().getRelation() == 2) {
            holder.followStatusIcon.setImageResource(R.drawable.ic_item_followed);
        } else if (item.getUserinfo().getRelation() == 4) {
            holder.actionLayout.setVisibility(View.GONE);
        } else if (item.getUserinfo().getRelation() == 3) {
            holder.followStatusIcon.setImageResource(R.drawable.ic_item_followed_both);
        } else {
            holder.followStatusIcon.setImageResource(R.drawable.ic_item_follow);
        }
        // The item is stored as the tag of the three clickable views so that onClick can recover
        // it without a position.
        holder.contentLayout.setTag(item);
        holder.headLayout.setTag(item);
        holder.actionLayout.setTag(item);
        holder.nicknameView.setText(item.getUserinfo().getNickname());
        if (item.getUserinfo().isVipUser()) {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
        } else {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.main_color));
        }

        // A rich level above 0 loads its icon URL into liveLevelIcon. A level of 0 or below hides
        // the icon.
        if (item.getUserinfo().getRichlevel() > 0) {
            String imgUrl = ImageUrls.getRichLevelIconUrl(item
                    .getUserinfo().getRichlevel());
            holder.liveLevelIcon.setVisibility(View.VISIBLE);
            ImageLoader2.with(holder.liveLevelIcon).load(imgUrl)
                    .placeholder(Integer.MIN_VALUE)
                    .into(holder.liveLevelIcon);
        } else {
            holder.liveLevelIcon.setVisibility(View.GONE);
        }

        // Hidden first and shown only for VIP users. vipstatus 2 uses the annual icon and 1 uses
        // the common icon.
        holder.vipLevelIcon.setVisibility(View.GONE);
        if (item.getUserinfo().isVipUser()) {
            holder.vipLevelIcon.setVisibility(View.VISIBLE);
            int vipStatus = item.getUserinfo().getVipstatus();
            if (vipStatus == 2) {
                holder.vipLevelIcon.setImageResource(R.drawable.ic_vip_level_annual);
            } else if (vipStatus == 1) {
                holder.vipLevelIcon.setImageResource(R.drawable.ic_vip_level_common);
            }
        }
        holder.descView.setText(item.getUserinfo().getSign());
        ImageLoader.getInstance().displayImage(
                ImageUrls.getAvatarUrl(item.getUserinfo()
                        .getUid(), item.getUserinfo()
                        .getAvatartime(), "/220"),
                holder.avatarView,
                displayOptions);
    }

    private class FriendViewHolder {
        TextView nicknameView;
        TextView followText;
        ImageView avatarView;
        ImageView authIcon;
        LinearLayout actionLayout;
        FrameLayout headLayout;
        TextView descView;
        LinearLayout contentLayout;
        View searchSpaceView;
        View spaceView;
        ImageView followStatusIcon;
        ImageView vipLevelIcon;
        ImageView liveLevelIcon;

        public FriendViewHolder(View view) {
            nicknameView = (TextView) view.findViewById(R.id.friends_list_nickName);
            followText = (TextView) view.findViewById(R.id.friends_list_guanzhu_textview);
            avatarView = (ImageView) view.findViewById(R.id.friends_list_headImg);
            authIcon = (ImageView) view.findViewById(R.id.auth_img);
            actionLayout = (LinearLayout) view.findViewById(R.id.linear);
            headLayout = (FrameLayout) view.findViewById(R.id.friends_headimg_layout);
            descView = (TextView) view.findViewById(R.id.friends_list_desc);
            contentLayout = (LinearLayout) view.findViewById(R.id.content_layout);
            searchSpaceView = view.findViewById(R.id.search_spaceview);
            spaceView = view.findViewById(R.id.spaceview);
            followStatusIcon = (ImageView) view.findViewById(R.id.follow_status_img);
            vipLevelIcon = (ImageView) view.findViewById(R.id.iv_vip_level);
            liveLevelIcon = (ImageView) view.findViewById(R.id.iv_live_level);
            view.setTag(this);
        }
    }

    /**
     * Set to the tapped item on each follow toggle. The callbacks use the final local copy, model,
     * instead.
     */
    private SearchFriendsListModle currentModel;

    /**
     * Reads the tapped item from the view tag. When BaseMccUser.hasFollow says its relation is not
     * a follow, it calls addFollow at once. Otherwise it asks for confirmation through
     * ConfirmDialog and calls delFollow with the user the dialog passes back. Any exception inside
     * is caught and dropped, so a tag of the wrong type does nothing.
     */
    private void toggleFollow(View v) {
        try {
            if (null != v && null != v.getTag()) {
                currentModel = (SearchFriendsListModle) v.getTag();
                final SearchFriendsListModle model = currentModel;
                if (null == currentModel || null == currentModel.getUserinfo())
                    return;

                if (!BaseMccUser.hasFollow(currentModel.getUserinfo().getRelation())) {

                    ApiClient.getInstance().addFollow(context, currentModel.getUserinfo().getUid(), new JsonResponseListener<Integer>(
                                    context) {

                                @Override
                                public void handleData(Integer jsonObject) {
                                    // The new relation is stored only when the server result
                                    // itself counts as a follow, so a result that does not count
                                    // leaves the row unchanged.
                                    if (BaseMccUser.hasFollow(jsonObject)) {
                                        model.getUserinfo().setRelation(
                                                jsonObject);
                                        notifyDataSetChanged();
                                        MyApplication.getInstance().fetchSysInfo(1);
                                    }
                                }
                            }
                    );

                } else {
                    ConfirmDialog dialog = new ConfirmDialog(v.getContext());
                    dialog.setArgs(currentModel.getUserinfo());
                    dialog.setListener(new ConfirmDialog.ConfirmListener() {

                        @Override
                        public void onConfirm(Object... objs) {
                            // The first argument is cast to TutuUsers, the type passed to setArgs.
                            // With no argument the unfollow is skipped.
                            if (objs == null || objs.length < 1)
                                return;

                            final TutuUsers user = (TutuUsers) objs[0];
                            ApiClient.getInstance().delFollow(context, user.getUid(),
                                            new JsonResponseListener<Integer>(
                                                    context) {

                                        @Override
                                        public void handleData(Integer jsonObject) {
                                            // Only a result of 0 or 1 is written back to the user,
                                            // and any other result changes nothing.
                                            if (jsonObject == 0
                                                    || jsonObject == 1) {
                                                user.setRelation(jsonObject);
                                                notifyDataSetChanged();
                                                MyApplication
                                                        .getInstance()
                                                        .fetchSysInfo(1);
                                            }

                                        }
                                    });
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    dialog.show();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens MemberInfoActivity with the tagged user's uid under the extra key "uid". A missing tag
     * or missing user info does nothing.
     */
    private void openMemberInfo(View v) {
        SearchFriendsListModle model = null;
        if (null == v.getTag()) {
            return;
        }
        model = (SearchFriendsListModle) v.getTag();
        if (model == null || model.getUserinfo() == null)
            return;
        context.startActivity(new Intent(
                context, MemberInfoActivity.class)
                .putExtra("uid",
                        model.getUserinfo().getUid()));
    }

}
