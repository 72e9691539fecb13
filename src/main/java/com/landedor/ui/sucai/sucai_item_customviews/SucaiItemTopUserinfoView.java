/*
 * Shows the author header of one SucaiFlagInfo (avatar, name, level and VIP badges, verified
 * badge, time and a follow button) and reports taps through a KeyValueCallback. bindFlagInfo first
 * clears every view, then either shows an anonymous identity or calls bindUserInfo and
 * bindFollowState for the real user. A tap anywhere on the view sends USERINFO_ITEM through
 * itemClickListener, and a tap on the follow button sends USERINFO_FOLLOW through onClick, each
 * with the last bound item.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.R;
import com.landedor.ui.ImageLoader2;
import com.landedor.ui.listener.KeyValueCallback;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;

public class SucaiItemTopUserinfoView extends FrameLayout implements View.OnClickListener{

    private TextView followView;
    private TextView timeView;
    private ImageView liveLevelView;
    private ImageView vipLevelView;
    private TextView nameView;
    private ImageView authView;
    private ImageView avatarView;
    private KeyValueCallback<SucaiFlagInfo> listener;
    private SucaiFlagInfo flagInfo;

    public SucaiItemTopUserinfoView(Context context) {
        this(context, null);
    }

    public SucaiItemTopUserinfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemTopUserinfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.item_sucai_top_userinfo_layout, this);

        avatarView = findViewById(R.id.home_item_iv_avatar);
        authView = findViewById(R.id.iv_auth);
        nameView = findViewById(R.id.home_item_tv_name);
        vipLevelView = findViewById(R.id.iv_vip_level);
        liveLevelView = findViewById(R.id.iv_live_level);
        timeView = findViewById(R.id.home_item_tv_time);
        followView = findViewById(R.id.home_item_tv_follow);
    }

    /**
     * The avatar URL is built from the uid, the avatar time and the "/100" suffix, and the avatar
     * is loaded with a circle crop. The level icon is shown only when richlevel is above 0.
     */
    private void bindUserInfo(TutuUsers userInfo){
        nameView.setText(userInfo.getNickname());
        String avatarUrl = ImageUrls.getAvatarUrl(userInfo.getUid(), userInfo.getAvatartime(), "/100");
        ImageLoader2.with(avatarView).load(avatarUrl).apply(RequestOptions.circleCropTransform()).into(avatarView);

        if (userInfo.getRichlevel() > 0) {
            liveLevelView.setVisibility(VISIBLE);

            String levelIcon = ImageUrls.getRichLevelIconUrl(userInfo.getRichlevel());
            ImageLoader2.with(liveLevelView).load(levelIcon).override(Integer.MIN_VALUE).into(liveLevelView);
        } else {
            liveLevelView.setVisibility(GONE);
        }

        // The VIP badge is hidden first and shown only for VIP users. vipstatus 2 picks the annual
        // icon and 1 the common one; any other value leaves whatever image the view already held.
        // VIP names use color_ff871d, all others color_000000.
        vipLevelView.setVisibility(GONE);
        if(userInfo.isVipUser()){
            Context context = getContext();
            nameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
            vipLevelView.setVisibility(VISIBLE);
            int vipStatus = userInfo.getVipstatus();
            if(vipStatus == 2) {
                vipLevelView.setImageResource(R.drawable.ic_vip_level_annual);
            } else if(vipStatus == 1) {
                vipLevelView.setImageResource(R.drawable.ic_vip_level_common);
            }
        } else {
            nameView.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        }
    }

    public void bindFlagInfo(SucaiFlagInfo flagInfo){
        if(flagInfo == null){
            return;
        }
        this.flagInfo = flagInfo;
        // Every view is reset before any early return, so a view rebound to another item keeps
        // nothing from the previous one. A null content or user leaves the header blank but still
        // stores the item.
        nameView.setText("");
        ImageLoader2.with(avatarView).clear(avatarView);
        avatarView.setImageDrawable(null);
        vipLevelView.setVisibility(GONE);
        liveLevelView.setVisibility(GONE);
        followView.setVisibility(GONE);
        authView.setVisibility(GONE);
        timeView.setText("");
        SucaiInfo sucaiInfo = this.flagInfo.getContentinfo();
        if(sucaiInfo == null){
            return;
        }

        TutuUsers userInfo = sucaiInfo.getUserinfo();
        if(userInfo == null){
            return;
        }
        //匿名状态
        boolean isAnonymous = sucaiInfo.getIs_showname() != null && "0".equals(sucaiInfo.getIs_showname());
        if(isAnonymous){
            nameView.setText("匿名用户");
            nameView.setTextColor(getContext().getResources().getColor(R.color.color_000000));
            avatarView.setImageResource(ImageUrls.getAnonymousIcon(userInfo.getUid(), userInfo.getGender()));
            vipLevelView.setVisibility(View.GONE);
            liveLevelView.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        } else {
            bindUserInfo(userInfo);
            bindFollowState(userInfo);
        }

        // The L suffix makes the multiplication long, so an int value of 3,000,000 gives
        // 3,000,000,000 instead of overflowing int's maximum of 2,147,483,647.
        timeView.setText(TimeFormatter.formatRelativeTime(sucaiInfo.getAddtime() * 1000L));
        // The verified badge follows isAuth in both branches, anonymous ones included.
        authView.setVisibility(userInfo.isAuth() ? VISIBLE : GONE);

        // The whole-view listener reads flagInfo at tap time, so it always reports the item of the
        // latest bind.
        setOnClickListener(itemClickListener);
    }

    @Override
    public void onClick(View v) {
        if(listener == null){
            return;
        }
        // Only the follow button reaches here, and only after bindFollowState has attached this
        // listener to it.
        switch (v.getId()){
            case R.id.home_item_tv_follow:
                listener.onKeyValue("USERINFO_FOLLOW", flagInfo);
                break;
            default:
                break;
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener == null){
                return;
            }
            listener.onKeyValue("USERINFO_ITEM", flagInfo);
        }
    };

    public void setListener(KeyValueCallback<SucaiFlagInfo> listener) {
        this.listener = listener;
    }

    /**
     * Relation 3 shows ic_follow_both and 2 shows ic_followed, both with help_text_color_2 on
     * friends_list_follow_gary_tv_selector. Relation 4 hides the button. Any other value shows
     * ic_item_follow in action_bar_bg on friends_list_follow_tv_selector. Every shown case uses
     * the same follow text, and the click listener is attached even when the button is hidden.
     */
    private void bindFollowState(TutuUsers userInfo) {
        followView.setVisibility(VISIBLE);
        if (userInfo.getRelation() == 3) {
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_both, 0, 0, 0);
            followView.setText(R.string.follow);
            followView.setTextColor(getContext().getResources().getColor(R.color.help_text_color_2));
            followView.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            followView.setVisibility(VISIBLE);
        } else if (userInfo.getRelation() == 2) {
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
            followView.setText(R.string.follow);
            followView.setTextColor(getContext().getResources().getColor(R.color.help_text_color_2));
            followView.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            followView.setVisibility(VISIBLE);
        } else if (userInfo.getRelation() == 4) {
            followView.setVisibility(GONE);
        } else {
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_follow, 0, 0, 0);
            followView.setTextColor(getContext().getResources().getColor(R.color.action_bar_bg));
            followView.setText(R.string.follow);
            followView.setBackgroundResource(R.drawable.friends_list_follow_tv_selector);
            followView.setVisibility(VISIBLE);
        }

        followView.setOnClickListener(this);
    }
}
