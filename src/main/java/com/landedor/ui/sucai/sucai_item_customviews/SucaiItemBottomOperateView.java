/*
 * Shows the comment, flower and favourite counts of one SucaiFlagInfo and forwards taps on them to
 * a KeyValueCallback. bindFlagInfo fills the three text views and keeps the bound item. onClick
 * then sends that item with a key naming the tapped view, so the callback set through setListener
 * learns both the action and its item.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landedor.ui.R;
import com.landedor.ui.listener.KeyValueCallback;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;

public class SucaiItemBottomOperateView extends FrameLayout implements View.OnClickListener {

    private TextView commentCountView;
    private TextView flowerCountView;
    private TextView favCountView;
    private KeyValueCallback<SucaiFlagInfo> listener;
    private SucaiFlagInfo flagInfo;

    public SucaiItemBottomOperateView(@NonNull Context context) {
        this(context, null);
    }

    public SucaiItemBottomOperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemBottomOperateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.item_sucai_bottom_operate_layout, this);

        commentCountView = findViewById(R.id.tv_comment_count);
        flowerCountView = findViewById(R.id.tv_flower_count);
        favCountView = findViewById(R.id.tv_fav_count);

        commentCountView.setOnClickListener(this);
        flowerCountView.setOnClickListener(this);
        favCountView.setOnClickListener(this);
    }

    public void bindFlagInfo(SucaiFlagInfo flagInfo){
        if(flagInfo == null){
            return;
        }
        // The item is stored before the content check, so taps still report it when its content
        // info is null. In that case the texts and selected states keep their previous values.
        this.flagInfo = flagInfo;
        SucaiInfo sucaiInfo = this.flagInfo.getContentinfo();
        if(sucaiInfo == null){
            return;
        }
        // A count of zero or less shows a single space instead of a number: favcount 0 gives " "
        // and 12 gives "12". The favourite and flower views are selected only when their flag
        // equals 1.
        favCountView.setText(sucaiInfo.getFavcount() > 0 ? sucaiInfo.getFavcount()+"" : " ");
        flowerCountView.setText(sucaiInfo.getFlower() > 0 ? sucaiInfo.getFlower()+"" : " ");
        commentCountView.setText(sucaiInfo.getCommentcount() > 0 ? sucaiInfo.getCommentcount()+"" : " ");
        favCountView.setSelected(sucaiInfo.getIsfav() == 1);
        flowerCountView.setSelected(sucaiInfo.getIsflower() == 1);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set. With a listener, flagInfo is still null if
        // bindFlagInfo has never stored an item.
        if(listener == null){
            return;
        }
        switch (v.getId()){
            case R.id.tv_comment_count:
                listener.onKeyValue("BOTTOM_OPERATE_COMMENT", flagInfo);
                break;
            case R.id.tv_flower_count:
                listener.onKeyValue("BOTTOM_OPERATE_FLOWER", flagInfo);
                break;
            case R.id.tv_fav_count:
                listener.onKeyValue("BOTTOM_OPERATE_FAVORITE", flagInfo);
                break;
            default:
                break;
        }
    }

    public void setListener(KeyValueCallback<SucaiFlagInfo> listener) {
        this.listener = listener;
    }
}
