/*
 * Assembles one plain image-and-text list item from a pinned tip, a user header, a swappable
 * content area, a tag row, a pending-review banner and the bottom operate bar. bind pushes one
 * SucaiFlagInfo into each part and stores it as the content area's tag. setListener hands the same
 * listener to the header and the bottom bar, while content taps go through contentClickListener.
 * Callers fill the content area with setContentLayoutChildRes.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.landedor.ui.R;
import com.landedor.ui.listener.FlagInfoListener;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.utils.tag.TagLayoutHelper;
import com.google.android.flexbox.FlexboxLayout;

/**
 * 涂图列表类型：普通图文
 *
 */

public class SucaiItemNormalView extends LinearLayout {
    private SucaiItemSetTopTipView setTopTipView;
    private SucaiItemTopUserinfoView userInfoView;
    private SucaiItemBottomOperateView bottomOperateView;
    private FlexboxLayout tagLayout;
    private RelativeLayout toVerifyLayout;
    private FrameLayout contentLayout;
    private FlagInfoListener<SucaiFlagInfo> listener;

    public SucaiItemNormalView(Context context) {
        this(context, null);
    }

    public SucaiItemNormalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        // Clears any children before inflating, so the view holds only the item layout.
        removeAllViews();
        inflate(context, R.layout.item_sucai_normal_layout, this);
        setTopTipView = (SucaiItemSetTopTipView) findViewById(R.id.ll_set_top);
        userInfoView = (SucaiItemTopUserinfoView) findViewById(R.id.sucai_userinfo_view);
        toVerifyLayout = (RelativeLayout) findViewById(R.id.rl_toverify);

        bottomOperateView = (SucaiItemBottomOperateView) findViewById(R.id.sucai_operate_view);
        tagLayout = (FlexboxLayout) findViewById(R.id.sucai_tag_layout);
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        // The listener reads the bound item from the view's tag at click time, so rebinding needs
        // no new listener.
        contentLayout.setOnClickListener(contentClickListener);
    }


    public void bind(SucaiFlagInfo flagInfo) {
        if (flagInfo == null) {
            return;
        }
        // Pinned items (istop 1) show the top tip; any other value hides it.
        setTopTipView.setVisibility(flagInfo.getIstop() == 1 ? VISIBLE : GONE);
        userInfoView.bind(flagInfo, false);
        bottomOperateView.bind(flagInfo);
        contentLayout.setTag(flagInfo);

        // tags
        tagLayout.removeAllViews();
        // Old tags are cleared just above, before this return, so an item without content info
        // shows no stale tags; the verify banner keeps its last state in that case.
        if (flagInfo.getContentinfo() == null) {
            return;
        }
        updateVerifyTip(flagInfo.getContentinfo());
        // Adds the item's tags into the flexbox; the helper also receives flagInfo.
        TagLayoutHelper.addTags(tagLayout, flagInfo.getContentinfo().getTags(), flagInfo);
    }


    /**
     * Replaces whatever the content area held; the container keeps its click listener.
     */
    public void setContentLayoutChildRes(@LayoutRes int layoutResId) {
        contentLayout.removeAllViews();
        inflate(getContext(), layoutResId, contentLayout);
    }

    /**
     * Must be called for any action to reach the caller; the header and the bottom bar get the
     * same listener.
     */
    public void setListener(FlagInfoListener<SucaiFlagInfo> listener) {
        this.listener = listener;
        userInfoView.setListener(listener);
        bottomOperateView.setListener(listener);
    }

    /**
     * The banner shows only for the exact status "toverify"; null info or any other status hides
     * it.
     */
    private void updateVerifyTip(SucaiInfo info) {
        if (info == null) {
            toVerifyLayout.setVisibility(GONE);
        } else if ("toverify".equals(info.getStatus())) {
            toVerifyLayout.setVisibility(VISIBLE);
        } else {
            toVerifyLayout.setVisibility(GONE);
        }
    }

    /**
     * Ignores clicks when no listener is set or the tag is not a SucaiFlagInfo, as before the
     * first bind.
     */
    public OnClickListener contentClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof SucaiFlagInfo && listener != null) {
                listener.onItemAction("CONTENT_ITEM", (SucaiFlagInfo) tag);
            }
        }
    };


}
