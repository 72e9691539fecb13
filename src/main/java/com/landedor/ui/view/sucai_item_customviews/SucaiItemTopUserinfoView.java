/*
 * Renders the header of a list item: avatar, name, VIP and rich-level badges, verification mark,
 * time and a follow button, and turns taps into item actions. bind resets every part, then fills
 * them from the item's content info, falling back to the current user for the user's own posts.
 * bindUser and updateFollowState handle users who are not anonymous. Taps on the follow button go
 * to onClick as a follow action and taps on the header to userInfoClickListener; both pass the
 * last bound SucaiFlagInfo to the listener.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.GlideApp;
import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.listener.FlagInfoListener;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.utils.TimeFormatUtils;
import com.landedor.ui.utils.UserInfoUtils;

/**
 * 列表项顶部用户信息：头像、昵称、等级、发布时间、关注按钮
 *
 */

public class SucaiItemTopUserinfoView extends FrameLayout implements View.OnClickListener{
    /**
     * Shared by both click paths; while it is null, all taps are ignored.
     */
    private FlagInfoListener<SucaiFlagInfo> listener;
    private ImageView avatarView;
    private ImageView authView;// 是否是V用户标识
    private TextView nameView;
    private TextView followView;
    private TextView timeView;
    private ImageView vipLevelView;
    private ImageView liveLevelView;
    /**
     * The item whose actions are reported; replaced on every non-null bind.
     */
    private SucaiFlagInfo flagInfo;

    public SucaiItemTopUserinfoView(Context context) {
        this(context, null);
    }

    public SucaiItemTopUserinfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemTopUserinfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_sucai_top_userinfo_layout, this);
        avatarView = (ImageView) findViewById(R.id.home_item_iv_avatar);
        authView = (ImageView) findViewById(R.id.iv_auth);
        nameView = (TextView) findViewById(R.id.home_item_tv_name);
        vipLevelView = (ImageView) findViewById(R.id.iv_vip_level);
        liveLevelView = (ImageView) findViewById(R.id.iv_live_level);
        timeView = (TextView) findViewById(R.id.home_item_tv_time);
        followView = (TextView) findViewById(R.id.home_item_tv_follow);
    }

    @Override
    public void onClick(View v) {
        // Registered only on the follow button by updateFollowState, so any other id is ignored.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.home_item_tv_follow) {
            listener.onItemAction("USERINFO_FOLLOW", flagInfo);
        }
    }

    /**
     * 点击用户信息区域的回调
     */
    private OnClickListener userInfoClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            listener.onItemAction("USERINFO_ITEM", flagInfo);
        }
    };

    /**
     * Takes effect for later taps without rebinding, since both click paths read the field when
     * clicked.
     */
    public void setListener(FlagInfoListener<SucaiFlagInfo> listener) {
        this.listener = listener;
    }

    /**
     * isMiniMode hides the follow button. The views are cleared before the early returns below,
     * so they never show the previous item once flagInfo is replaced.
     */
    public void bind(SucaiFlagInfo flagInfo, boolean isMiniMode) {
        if (flagInfo == null) {
            return;
        }
        this.flagInfo = flagInfo;
        nameView.setText("");
        // Clearing the Glide request first keeps an earlier avatar load from landing on this
        // reused view.
        GlideApp.with(avatarView).clear(avatarView);
        avatarView.setImageDrawable(null);
        vipLevelView.setVisibility(View.GONE);
        liveLevelView.setVisibility(View.GONE);
        followView.setVisibility(View.GONE);
        authView.setVisibility(GONE);
        timeView.setText("");
        SucaiInfo info = this.flagInfo.getContentinfo();
        if (info == null) {
            return;
        }
        TutuUsers userinfo = info.getUserinfo();
        // Without embedded user data, the header uses the current user when isSelf reports the
        // post as theirs; otherwise it stays blank.
        if (userinfo == null && info.isSelf(MyApplication.getInstance().getCurrentUser())) {
            userinfo = MyApplication.getInstance().getCurrentUser();
        }
        if (userinfo == null) {
            return;
        }
        // Only the exact string "0" hides the name; null or any other value shows it.
        boolean isAnonymous = info.getIs_showname() != null && "0".equals(info.getIs_showname());
        if (isAnonymous) {
            nameView.setText("匿名用户");
            nameView.setTextColor(getContext().getResources().getColor(R.color.color_000000));
            // The placeholder avatar is chosen from uid and gender, so the same anonymous user
            // keeps the same image.
            avatarView.setImageResource(UserInfoUtils.getDefaultAvatar(userinfo.getUid(), userinfo.getGender()));
            vipLevelView.setVisibility(View.GONE);
            liveLevelView.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        } else {
            bindUser(userinfo);
            // Mini mode keeps the follow button hidden even for users who could be followed.
            if (isMiniMode) {
                followView.setVisibility(View.GONE);
            } else {
                updateFollowState(userinfo);
            }
        }
        // addtime is multiplied by 1000L before formatting, so 60 becomes 60000.
        timeView.setText(TimeFormatUtils.formatTime(info.getAddtime() * 1000L));
        // Depends only on userinfo, so the mark also shows on anonymous posts.
        authView.setVisibility(userinfo.isAuth() ? VISIBLE : GONE);
        // The header click listener is attached only when bind reaches this point.
        setOnClickListener(this.userInfoClickListener);
    }

    private void bindUser(TutuUsers users) {
        nameView.setText(users.getNickname());
        // The avatar URL is built from uid and avatartime with the "/100" suffix.
        String avartarUrl = UserInfoUtils.getAvatarUrl(users.getUid(), users.getAvatartime(), "/100");
        GlideApp.with(avatarView).load(avartarUrl).apply(RequestOptions.H()).into(avatarView);
        // 直播等级
        if (users.getRichlevel() > 0) {
            // The rich level badge appears only for levels above 0.
            liveLevelView.setVisibility(VISIBLE);
            GlideApp.with(liveLevelView).load(UserInfoUtils.getRichLevelIconUrl(users.getRichlevel())).b_5(Integer.MIN_VALUE).into(liveLevelView);
        } else {
            liveLevelView.setVisibility(GONE);
        }
        // Hidden first so a non-VIP user never keeps a badge from an earlier bind.
        vipLevelView.setVisibility(View.GONE);
        if (users.isVipUser()) {
            nameView.setTextColor(getContext().getResources().getColor(R.color.color_ff871d));
            vipLevelView.setVisibility(VISIBLE);
            // vipstatus 2 selects the annual badge and 1 the common one; any other value leaves
            // the previous image on the visible badge.
            if (users.getVipstatus() == 2){
                vipLevelView.setImageResource(R.drawable.ic_vip_level_annual);
            } else if (users.getVipstatus() == 1) {
                vipLevelView.setImageResource(R.drawable.ic_vip_level_common);
            }
        } else {
            // Non-VIP names are reset to color_000000, since the reused view may have shown a VIP
            // name before.
            nameView.setTextColor(getContext().getResources().getColor(R.color.color_000000));
        }
    }

    /**
     * Relations 3 and 2 both show the followed text and differ only in icon; 4 hides the button;
     * any other value shows the follow style.
     */
    private void updateFollowState (TutuUsers users) {
        followView.setVisibility(View.VISIBLE);
        if (users.getRelation() == 3) {
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_both, 0, 0, 0);
            followView.setText(R.string.followed);
            followView.setTextColor(getContext().getResources().getColor(R.color.help_text_color_2));
            followView.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            followView.setVisibility(View.VISIBLE);
        } else if (users.getRelation() == 2) {
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
            followView.setText(R.string.followed);
            followView.setTextColor(getContext().getResources().getColor(R.color.help_text_color_2));
            followView.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            followView.setVisibility(View.VISIBLE);
        } else if (users.getRelation() == 4) {
            followView.setVisibility(View.GONE);
        } else {
            followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_follow, 0, 0, 0);
            followView.setTextColor(getContext().getResources().getColor(R.color.action_bar_bg));
            followView.setText(R.string.follow);
            followView.setBackgroundResource(R.drawable.friends_list_follow_tv_selector);
            followView.setVisibility(View.VISIBLE);
        }
        // The click listener is attached even when relation 4 hides the button.
        followView.setOnClickListener(this);
    }

}
