/*
 * Shows a list of users who sent flowers, each row with an avatar, nickname and a relative time,
 * plus an optional loading footer as the last row. Callers fill the list returned by
 * getFlowerUsers and toggle the footer with setShowFooter; the count, view type and footer check
 * all derive from those two pieces of state. Binding stores two tags on each user row, and the
 * shared click listener reads them back to open the member info screen for that row's user.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.FlowerFlagUser;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FlowerUserAdapter extends
        RecyclerView.Adapter<FlowerUserAdapter.FlowerUserViewHolder> {

    /**
     * Exposed as-is by getFlowerUsers, so callers add rows to this list directly and must notify
     * the adapter themselves.
     */
    private List<FlowerFlagUser> flowerUsers = new ArrayList<FlowerFlagUser>();
    /**
     * When true, one extra row is counted after the last user and rendered with the footer layout.
     */
    private boolean showFooter = false;
    private DisplayImageOptions imageOptions;
    private ImageLoader imageLoader;

    public List<FlowerFlagUser> getFlowerUsers() {
        return flowerUsers;
    }

    /**
     * Layout ids are reused only as tag keys: the key item_sucai_list_footer holds which view was
     * tapped, and the key item_flower_list holds the user object stored in onBindViewHolder. Any
     * view id other than civ_profile is ignored.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int uid;
            final int id = (int) view
                    .getTag(R.layout.item_sucai_list_footer);
            final Context ctx = view.getContext();
            switch (id) {
                case R.id.civ_profile:
                    final TutuUsers tutuUser = (TutuUsers) view
                            .getTag(R.layout.item_flower_list);
                    uid = tutuUser.getUid();
                    openMemberInfo(ctx, uid);
                    break;
                default:
                    return;
            }
        }
    };

    /**
     * Passes the uid as the "uid" extra and starts the activity from the tapped view's context.
     */
    private void openMemberInfo(Context ctx, int uid) {
        Intent intent = new Intent(ctx, MemberInfoActivity.class);
        intent.putExtra("uid", uid);
        ctx.startActivity(intent);
    }

    /**
     * Resetting the view before loading clears an avatar left over from a recycled row until the
     * new image arrives; disk caching is always on, while memory caching follows the
     * application-wide switch.
     */
    public FlowerUserAdapter() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .cacheOnDisc(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * The footer can only be the final position, and only while it is shown. For example, with 5
     * users and the footer on, the count is 6 and only position 5 is the footer.
     */
    public boolean isFooterPosition(int position) {
        return showFooter && (position + 1 == getItemCount());
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    /**
     * View type 1 inflates the footer and 2 a user row, matching the values getItemViewType
     * returns.
     */
    @Override
    public FlowerUserViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View v = null;
        switch (viewType) {
            case 1:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_sucai_list_footer, parent, false);
                break;
            case 2:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_flower_list, parent, false);
                break;
        }
        return new FlowerUserViewHolder(v, viewType);
    }

    @Override
    public void onBindViewHolder(FlowerUserViewHolder holder, int position) {
        // Footer rows need no data, so only type 2 is bound.
        switch (getItemViewType(position)) {
            case 2:
                final FlowerFlagUser flowerUser = flowerUsers.get(position);
                final BaseMccUser tutuUser = flowerUser.getUserinfo();
                final String avatarUrl = ImageUrls.getAvatarUrl(
                        tutuUser.getUid(), tutuUser.getAvatartime());
                imageLoader.displayImage(avatarUrl, holder.avatarView,
                        imageOptions);
                holder.nicknameView.setText(tutuUser.getNickname());
                // The stored flower time is multiplied by 1000 in long arithmetic before
                // formatting, so a value such as 1,700,000,000 does not overflow int.
                holder.timeView.setText(TimeFormatter
                        .formatRelativeTime(flowerUser.getFlowertime() * 1000L));
                // The tag keys must match the ones profileClickListener reads. The whole row is
                // clickable, not just the avatar, and the tapped view is tagged as civ_profile so
                // the listener takes its profile branch.
                holder.itemView.setTag(R.layout.item_sucai_list_footer,
                        R.id.civ_profile);
                holder.itemView.setTag(R.layout.item_flower_list, tutuUser);
                holder.itemView.setOnClickListener(profileClickListener);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isFooterPosition(position)) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // Adds one to the user count for the footer, so positions 0 to size-1 are always users.
        return flowerUsers.size() + (showFooter ? 1 : 0);
    }

    /**
     * Looks up child views only for user rows; in footer holders all three fields stay null and
     * are never touched, because footer rows are not bound.
     */
    public static class FlowerUserViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatarView;
        TextView nicknameView;
        TextView timeView;

        public FlowerUserViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case 1:
                    break;
                case 2:
                    avatarView = (CircleImageView) itemView
                            .findViewById(R.id.civ_profile);
                    nicknameView = (TextView) itemView
                            .findViewById(R.id.tv_nickname);
                    timeView = (TextView) itemView.findViewById(R.id.tv_time);
                    break;
            }
        }
    }
}
