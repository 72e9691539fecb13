/*
 * Shows the comment, flower and favorite counts of one list item plus a report entry, and turns
 * taps on them into named actions. bind copies the counts and the user's flower and favorite state
 * from the item's content info into four TextViews. onClick forwards the bound SucaiFlagInfo with
 * an action string to the listener set by setListener. Actions carry whatever flagInfo was last
 * bound, which is null before the first bind.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landedor.ui.R;
import com.landedor.ui.listener.FlagInfoListener;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;

/**
 * 列表项底部操作栏：评论、送花、收藏、举报
 *
 */

public class SucaiItemBottomOperateView extends FrameLayout implements View.OnClickListener{
    /**
     * Receives every tap action; while it is null, taps are ignored.
     */
    private FlagInfoListener<SucaiFlagInfo> listener;
    private SucaiFlagInfo flagInfo;
    private TextView commentCountView;
    private TextView flowerCountView;
    private TextView favCountView;
    private TextView reportStatusView;

    public SucaiItemBottomOperateView(@NonNull Context context) {
        this(context, null);
    }

    public SucaiItemBottomOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view and routes all four child TextViews to this class's
     * onClick, so one switch decides the action.
     */
    public SucaiItemBottomOperateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_sucai_bottom_operate_layout, this);
        commentCountView = (TextView) findViewById(R.id.tv_comment_count);
        flowerCountView = (TextView) findViewById(R.id.tv_flower_count);
        favCountView = (TextView) findViewById(R.id.tv_fav_count);
        reportStatusView = (TextView) findViewById(R.id.report_status_view);
        commentCountView.setOnClickListener(this);
        flowerCountView.setOnClickListener(this);
        favCountView.setOnClickListener(this);
        reportStatusView.setOnClickListener(this);
    }

    /**
     * A null argument keeps the previous item. When content info is missing, flagInfo is still
     * replaced, but the texts and selection stay from the earlier bind.
     */
    public void bind(SucaiFlagInfo flagInfo) {
        if (flagInfo == null) {
            return;
        }
        this.flagInfo = flagInfo;
        SucaiInfo info = this.flagInfo.getContentinfo();
        if (info == null) {
            return;
        }
        // Zero or negative counts show empty text, so 0 favorites leaves the label blank while 12
        // shows "12".
        favCountView.setText(info.getFavcount() > 0 ? info.getFavcount() + "" : "");
        flowerCountView.setText(info.getFlower() > 0 ? info.getFlower() + "" : "");
        commentCountView.setText(info.getCommentcount() > 0 ? info.getCommentcount() + "" : "");
        // Selected state marks items the user has already favorited or sent flowers to (value 1),
        // so the layout's drawables can reflect it.
        favCountView.setSelected(info.getIsfav() == 1);
        flowerCountView.setSelected(info.getIsflower() == 1);
    }


    /**
     * Only makes the report entry visible; nothing in this class hides it again.
     */
    public void showReportStatus() {
        reportStatusView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Each view id maps to one action string that the listener tells apart.
        switch (v.getId()) {
            case R.id.tv_comment_count:
                this.listener.onItemAction("BOTTOM_OPERATE_COMMENT", flagInfo);
                break;
            case R.id.tv_flower_count:
                this.listener.onItemAction("BOTTOM_OPERATE_FLOWER", flagInfo);
                break;
            case R.id.tv_fav_count:
                this.listener.onItemAction("BOTTOM_OPERATE_FAVORITE", flagInfo);
                break;
            case R.id.report_status_view:
                this.listener.onItemAction("BOTTOM_OPERATE_REPORT", flagInfo);
                break;
            default:
                break;
        }
    }

    public void setListener(FlagInfoListener<SucaiFlagInfo> listener) {
        this.listener = listener;
    }


}
