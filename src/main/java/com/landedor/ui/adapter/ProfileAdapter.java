/*
 * Shows live-room members as a row of circular avatars with an authentication badge. Callers fill
 * the list returned by getUsers and then notify the adapter. Each avatar loads through Universal
 * Image Loader using one shared set of display options. Tapping an avatar posts a PositionEvent
 * carrying that user's uid on the default EventBus for other components to handle.
 */
package com.landedor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.PositionEvent;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.LiveRoomMember;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
    /**
     * Live list handed out by getUsers; this adapter never replaces it.
     */
    private List<LiveRoomMember.LiveRoomUser> users = new ArrayList<>();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private final DisplayImageOptions displayOptions;
    /**
     * Memory caching follows the application flag, disk caching is on, and EXIF orientation is
     * applied. resetViewBeforeLoading clears a recycled avatar so it does not show the previous
     * user while loading.
     */
    public ProfileAdapter() {
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();

    }

    public List<LiveRoomMember.LiveRoomUser> getUsers() {
        return users;
    }



    public void setCheckable(boolean checkable) {
    }

    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
        return new ProfileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProfileViewHolder holder, int position) {
        holder.avatarView.getContext();
        // The avatar URL is built from the user's uid and avatar time, plus the "/220" argument.
        BaseMccUser user = users.get(position).getUserinfo();
        String url = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/220");
        imageLoader.displayImage(url, holder.avatarView, displayOptions);

        // The tag is keyed by the layout id so the shared listener can recover the user bound to
        // this row.
        holder.avatarView.setTag(R.layout.item_profile, user);
        holder.avatarView.setOnClickListener(clickListener);
        if (user.isAuth()) {
            holder.authBadge.setImageResource(R.drawable.vsign);
        } else {
            // Resource 0 clears the badge, so a reused holder does not keep the previous user's
            // badge.
            holder.authBadge.setImageResource(0);
        }
    }

    /**
     * One listener serves every row and reads the user from the tapped view's keyed tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseMccUser user = (TutuUsers) v.getTag(R.layout.item_profile);
            EventBus.getDefault().post(new PositionEvent(user.getUid()));
        }
    };

    @Override
    public int getItemCount() {
        return users.size();
    }

    public static class ProfileViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public ImageView authBadge;

        public ProfileViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_profile);
            authBadge = (ImageView) itemView.findViewById(R.id.iv_flag);
        }
    }
}
