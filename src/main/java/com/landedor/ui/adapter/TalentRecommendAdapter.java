/*
 * Shows a RecyclerView with a search header at position 0 and one row per Talent after it, so
 * adapter position p maps to talents.get(p - 1). Each row shows an avatar, a nickname coloured by
 * VIP status, a follow button styled by relation, and up to four sucai thumbnails. All clicks go
 * through one shared listener, which dispatches on an Integer view id tagged under the
 * item_search_recommend key and reads the Talent under the item_search_recommend_header key. A
 * follow or unfollow response updates the matching row and posts a UserEvent on EventBus.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.SearchActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.Talent;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TalentRecommendAdapter extends RecyclerView.Adapter<TalentRecommendAdapter.RecommendViewHolder> {
    /**
     * A holder fills only the views of its type, so a header holder has null content fields and a
     * row holder has a null search view.
     */
    public static class RecommendViewHolder extends RecyclerView.ViewHolder {
        View searchEditView;
        View contentView;
        ImageView avatarView;
        TextView nicknameView;
        TextView followView;
        ImageView[] sucaiViews = new ImageView[4];

        public RecommendViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                searchEditView = itemView.findViewById(R.id.search_edit);
            } else {
                contentView = itemView.findViewById(R.id.rl_content);
                avatarView = (ImageView) itemView.findViewById(R.id.civ_profile);
                nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
                followView = (TextView) itemView.findViewById(R.id.tv_follow);
                sucaiViews[0] = (ImageView) itemView.findViewById(R.id.iv_sucai_1);
                sucaiViews[1] = (ImageView) itemView.findViewById(R.id.iv_sucai_2);
                sucaiViews[2] = (ImageView) itemView.findViewById(R.id.iv_sucai_3);
                sucaiViews[3] = (ImageView) itemView.findViewById(R.id.iv_sucai_4);
            }
        }
    }

    /**
     * getTalents returns this list itself, so changes made by callers appear on the next bind once
     * the adapter is notified.
     */
    private List<Talent> talents = new ArrayList<>();

    public List<Talent> getTalents() {
        return talents;
    }

    /**
     * Layout ids are used only as tag keys here. The Integer under item_search_recommend names
     * which view was tapped, and the Talent under item_search_recommend_header says whose row it
     * was.
     */
    private View.OnClickListener onRecommendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final Context context = view.getContext();
            Integer t = (Integer) view.getTag(R.layout.item_search_recommend);
            if(t.intValue() == R.id.search_edit) {
                context.startActivity(new Intent(context, SearchActivity.class));
            } else if(t.intValue() == R.id.tv_follow) {
                Talent talent = (Talent) view.getTag(R.layout.item_search_recommend_header);
                followUser(context, talent.getUserinfo());
            } else if(t.intValue() == R.id.rl_content) {
                Talent talent = (Talent) view.getTag(R.layout.item_search_recommend_header);
                Intent intent = new Intent(context, MemberInfoActivity.class);
                intent.putExtra("uid", talent.getUserinfo().getUid());
                context.startActivity(intent);
            }
        }
    };

    @Override
    public RecommendViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view;
        if(viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommend_header, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommend, parent, false);
        }
        return new RecommendViewHolder(view, viewType);
    }

    /**
     * resetViewBeforeLoading clears a recycled row's old avatar before the new one loads. Memory
     * caching follows the application's setting.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    /**
     * Unlike the avatars, thumbnails show the default drawable while loading and when the uri is
     * empty.
     */
    private DisplayImageOptions sucaiOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
            .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
            .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    @Override
    public void onBindViewHolder(final RecommendViewHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        int viewType = getItemViewType(position);
        // The header only needs its click tag and listener, so binding ends here.
        if(viewType == 1) {
            holder.searchEditView.setTag(R.layout.item_search_recommend, R.id.search_edit);
            holder.searchEditView.setOnClickListener(onRecommendClickListener);
            return;
        }
        // Subtracts one to step over the header at position 0.
        Talent talent = talents.get(position - 1);
        List<SucaiInfo> recommendList = talent.getSucailist();
        holder.nicknameView.setText(talent.getUserinfo().getNickname());
        if (talent.getUserinfo().isVipUser()) {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
        } else {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.main_color));
        }
        String avatarUrl = ImageUrls.getAvatarUrl(talent.getUserinfo().getUid() , talent.getUserinfo().getAvatartime());
        ImageLoader.getInstance().displayImage(avatarUrl, holder.avatarView, avatarOptions);
        // Relations 3 and 2 get the grey button with different icons, relation 4 hides the button,
        // and any other value gets the highlighted follow style.
        if(talent.getUserinfo().getRelation() == 3){
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_follow_both);
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followView.setCompoundDrawables(drawable, null, null, null);
            holder.followView.setText(R.string.follow);
            holder.followView.setTextColor(context.getResources().getColor(R.color.help_text_color_2));
            holder.followView.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            holder.followView.setVisibility(View.VISIBLE);
        } else if (talent.getUserinfo().getRelation() == 2){
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_followed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followView.setCompoundDrawables(drawable, null, null, null);
            holder.followView.setText(R.string.follow);
            holder.followView.setTextColor(context.getResources().getColor(R.color.help_text_color_2));
            holder.followView.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            holder.followView.setVisibility(View.VISIBLE);
        } else if (talent.getUserinfo().getRelation() == 4) {
            holder.followView.setVisibility(View.GONE);
        } else {
            Drawable drawable= context.getResources().getDrawable(R.drawable.ic_item_follow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followView.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
            holder.followView.setCompoundDrawables(drawable ,null ,null ,null);
            holder.followView.setText(R.string.follow);
            holder.followView.setBackgroundResource(R.drawable.friends_list_follow_tv_selector);
            holder.followView.setVisibility(View.VISIBLE);
        }
        // The follow button and the content area carry the same Talent but different view-id tags,
        // so the shared listener can tell them apart.
        holder.followView.setTag(R.layout.item_search_recommend, R.id.tv_follow);
        holder.followView.setTag(R.layout.item_search_recommend_header, talent);
        holder.followView.setOnClickListener(onRecommendClickListener);

        holder.contentView.setTag(R.layout.item_search_recommend, R.id.rl_content);
        holder.contentView.setTag(R.layout.item_search_recommend_header, talent);
        holder.contentView.setOnClickListener(onRecommendClickListener);

        // Fills the four slots from the first four sucai entries and hides slots past the list's
        // end. For example, two entries leave slots 0 and 1 visible and slots 2 and 3 gone.
        for (int i = 0; i < 4; i++) {
            ImageView imgView = holder.sucaiViews[i];
            SucaiInfo s = null;
            String imgUrl = null;
            if (i < recommendList.size()) {
                s = recommendList.get(i);
                imgUrl = s.getPicuri();
            }
            if (s != null) {
                imgView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgUrl, imgView, sucaiOptions);
            } else {
                imgView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * When BaseMccUser.hasFollow reports no follow yet, the follow request is sent at once.
     * Otherwise a confirmation dialog must be accepted before the unfollow request. Both requests
     * share the listener, which stores the returned relation.
     */
    private void followUser(final Context context, final TutuUsers user) {
        final JsonResponseListener<Integer> listener = new JsonResponseListener<Integer>(context) {
            @Override
            public void handleData(Integer data) {
                user.setRelation(data);
                // Notifies i + 1 rather than i because the header sits at position 0. The loop
                // stops at the first talent with a matching uid.
                for (int i = 0; i < getTalents().size(); i++) {
                    Talent talent =  getTalents().get(i);
                    if (user.getUid() == talent.getUserinfo().getUid()) {
                        talent.getUserinfo().setRelation(data);
                        notifyItemChanged(i + 1);
                        break;
                    }
                }
                VideoPlayerActivity.UserEvent userEvent = new VideoPlayerActivity.UserEvent(user);
                EventBus.getDefault().post(userEvent);
                MyApplication.getInstance().fetchSysInfo(1);
            }
        };
        if (!BaseMccUser.hasFollow(user.getRelation())) {
            ApiClient.getInstance().addFollow(context, user.getUid(), listener);
        } else {
            ConfirmDialog confirmDialog = new ConfirmDialog(context);
            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(Object... params) {
                    ApiClient.getInstance().delFollow(context, user.getUid(), listener);
                }

                @Override
                public void cancel() {
                }
            });
            confirmDialog.show();
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header, so an empty talent list still shows the search bar.
        return talents.size() + 1;
    }
}
