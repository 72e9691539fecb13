/*
 * A vertical list item that inflates a fixed frame made of a user-info header, a tag area, a
 * content slot and an operation footer. Callers fill the content slot with any layout through
 * setContentLayoutChildRes. setListener hands one KeyValueCallback to both the header and the
 * footer, so clicks from either end reach the same handler.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.landedor.ui.R;
import com.landedor.ui.listener.KeyValueCallback;
import com.landedor.ui.model.SucaiFlagInfo;
import com.google.android.flexbox.FlexboxLayout;

/**
 * des: 普通画廊列表条目构建
 */
public class SucaiItemNormalView extends LinearLayout {
    private SucaiItemTopUserinfoView topUserinfoView;
    private SucaiItemBottomOperateView bottomOperateView;
    private FrameLayout contentLayout;

    public SucaiItemNormalView(Context context) {
        this(context, null);
    }

    public SucaiItemNormalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemNormalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        // Inflating with this as the root attaches the XML children directly to this view, which
        // lets the findViewById lookups below resolve.
        View.inflate(context, R.layout.item_sucai_normal_layout, this);
        topUserinfoView = findViewById(R.id.sucai_userinfo_view);
        bottomOperateView = findViewById(R.id.sucai_operate_view);
        FlexboxLayout flexboxLayout = findViewById(R.id.sucai_tag_layout);
        contentLayout = findViewById(R.id.content_layout);
    }

    /**
     * 给内容布局设置xml布局
     *
     * @param layoutRes 布局
     */
    public void setContentLayoutChildRes(@LayoutRes int layoutRes) {
        // Using contentLayout as the root appends the layout's views to it, so each call adds
        // another copy rather than replacing the one before.
        View.inflate(getContext(), layoutRes, contentLayout);
    }

    /**
     * Both child views must already exist; the constructor's lookups supply them.
     */
    public void setListener(KeyValueCallback<SucaiFlagInfo> listener) {
        topUserinfoView.setListener(listener);
        bottomOperateView.setListener(listener);
    }
}
