/*
 * Backs a chat room member list that holds member rows and rows using the separater layout for
 * entries whose gender is 3. setData replaces the items and addData appends to them; neither
 * notifies the list view. getLastFlag exposes the listflag of the last item. Each row is inflated
 * once for its view type and then reused through a MemberViewHolder stored as the view's tag.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.UserInfoExt;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatRoomMemberAdapter extends BaseAdapter {
    private Context context;

    public ChatRoomMemberAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null when there are no items, otherwise the listflag of the last item.
     */
    public String getLastFlag() {
        if (getCount() == 0) return null;
        return items.get(getCount() - 1).getListflag();
    }

    private List<UserInfoExt> items;

    public void setData(List<UserInfoExt> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TutuUsers getItem(int position) {
        return items.get(position).getUserinfo();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 picks the separater layout and type 0 the member layout. A getViewTypeCount of 2
        // lets the list recycle each kind separately.
        return getItem(position).getGender() == 3 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder = null;
        if (convertView == null) {
            holder = new MemberViewHolder();
            switch (getItemViewType(position)) {
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chatroom_members, null);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_chatroom_members_separater, null);
                    break;
            }
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        // Only member rows load an avatar, while both kinds set the nickname.
        if (getItemViewType(position) == 0) {
            ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(getItem(position).getUid(), getItem(position).getAvatartime(), "/220"), holder.avatar);
        }
        holder.nickname.setText(getItem(position).getNickname());
        // The divider is hidden on a member row that is last and on any row followed directly by a
        // separator. For example, with member, member, separator, member it is hidden at positions
        // 1 and 3.
        if ((getItemViewType(position) == 0 && position + 1 == getCount())
                || position + 1 < getCount() && getItemViewType(position + 1) == 1) {
            (convertView.findViewById(R.id.divider)).setVisibility(View.GONE);
        } else {
            (convertView.findViewById(R.id.divider)).setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Appends to the list passed to setData, so setData must be called first.
     */
    public void addData(List<UserInfoExt> items) {
        this.items.addAll(items);
    }

    class MemberViewHolder {
        CircleImageView avatar;
        TextView nickname;
    }

}
