package com.landedor.ui.sucai.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemBottomOperateView;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemTopUserinfoView;
import com.landedor.ui.sucaifeed.TagViewBuilder;
import com.landedor.ui.view.SucaiPictureFrameLayout;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Feed row for picture items (touxiang, biaoqing, bizhi): a user header, the title, the pictures
 * in a grid of three columns, tags and an operate bar.
 */
public class SucaiPicViewHolder extends SucaiViewHolder {
    private SucaiItemTopUserinfoView userInfoView;
    private SucaiItemBottomOperateView operateView;
    private TextView titleText;
    private SucaiPictureFrameLayout picLayout;
    private FlexboxLayout tagLayout;

    private SucaiPicViewHolder(View itemView) {
        super(itemView);
        userInfoView = itemView.findViewById(R.id.sucai_userinfo_view);
        operateView = itemView.findViewById(R.id.sucai_operate_view);
        titleText = itemView.findViewById(R.id.sucai_content_title_textview);
        picLayout = itemView.findViewById(R.id.sucai_content_pic_layout);
        tagLayout = itemView.findViewById(R.id.sucai_tag_layout);

        // The title and the pictures open the detail through the flagInfo tag set during bind.
        titleText.setOnClickListener(contentClickListener);
        picLayout.setOnClickListener(contentClickListener);
    }

    public static SucaiViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sucai_type_pic_layout, parent, false);
        return new SucaiPicViewHolder(view);
    }

    private void bindContent(SucaiFlagInfo flagInfo) {
        SucaiInfo sucaiInfo = flagInfo.getContentinfo();
        titleText.setTag(flagInfo);
        picLayout.setTag(flagInfo);
        // Visibility is set in both branches because rows are recycled.
        if (TextUtils.isEmpty(sucaiInfo.getTitle())) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(sucaiInfo.getTitle());
        }

        String[] picurilist = sucaiInfo.getPicurilist();
        if (picurilist != null && picurilist.length > 0) {
            picLayout.setVisibility(View.VISIBLE);
            // Up to two rows of three; more pictures show the "more" mark on the last cell.
            picLayout.setColumAndRowNum(3, 2);
            picLayout.setImages(picurilist, picurilist.length > 6);
        } else {
            picLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindFlagInfo(SucaiFlagInfo flagInfo) {
        if (flagInfo == null || flagInfo.getContentinfo() == null) return;

        userInfoView.setListener(operateListener);
        userInfoView.bindFlagInfo(flagInfo);
        operateView.setListener(operateListener);
        operateView.bindFlagInfo(flagInfo);

        bindContent(flagInfo);

        // Old tag views are cleared first because TagViewBuilder only appends.
        tagLayout.removeAllViews();
        TagViewBuilder.addTagViews(tagLayout, flagInfo.getContentinfo().getTags(), flagInfo, tagClickListener);
    }
}
