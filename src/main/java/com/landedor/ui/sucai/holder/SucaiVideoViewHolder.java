/*
 * Builds a video feed row from its layout and refills it from a SucaiFlagInfo on each bind. The
 * header and operate bar get the shared operateListener and the item. The text and the preview
 * frame carry the item as their tag for contentClickListener. Glide loads the preview picture, and
 * the tag row is rebuilt. Instances come only from create, and bindFlagInfo may run many times on
 * the same instance as rows are recycled.
 */
package com.landedor.ui.sucai.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemBottomOperateView;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemTopUserinfoView;
import com.landedor.ui.sucaifeed.TagViewBuilder;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Feed row for a small video: a user header, the text, the video's preview picture with a play
 * mark, tags and an operate bar. Tapping the text or the preview opens the detail, which plays it.
 */
public class SucaiVideoViewHolder extends SucaiViewHolder {
    private SucaiItemTopUserinfoView userInfoView;
    private SucaiItemBottomOperateView operateView;
    private TextView contentText;
    private View videoLayout;
    private ImageView previewImage;
    private FlexboxLayout tagLayout;

    private SucaiVideoViewHolder(View itemView) {
        super(itemView);
        userInfoView = itemView.findViewById(R.id.sucai_userinfo_view);
        operateView = itemView.findViewById(R.id.sucai_operate_view);
        contentText = itemView.findViewById(R.id.sucai_content_textview);
        videoLayout = itemView.findViewById(R.id.sucai_content_layout);
        previewImage = itemView.findViewById(R.id.sucai_content_imageview);
        tagLayout = itemView.findViewById(R.id.sucai_tag_layout);

        // Listeners are attached once; the item they act on comes from the view tag, which
        // bindContent replaces on every bind.
        contentText.setOnClickListener(contentClickListener);
        videoLayout.setOnClickListener(contentClickListener);
    }

    public static SucaiViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sucai_type_video_layout, parent, false);
        return new SucaiVideoViewHolder(view);
    }

    private void bindContent(SucaiFlagInfo flagInfo) {
        SucaiInfo sucaiInfo = flagInfo.getContentinfo();
        // Both clickable views get the current item, so a recycled row opens the item it now shows
        // rather than an earlier one.
        contentText.setTag(flagInfo);
        videoLayout.setTag(flagInfo);
        // Visibility is set in both branches because an earlier item may have left the text hidden
        // in this row.
        if (TextUtils.isEmpty(sucaiInfo.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(sucaiInfo.getContent());
        }
        // This runs on every bind; Glide drops any load still pending on this ImageView from the
        // row's previous item.
        Glide.with(previewImage).load(sucaiInfo.getPic_url()).into(previewImage);
    }

    @Override
    public void bindFlagInfo(SucaiFlagInfo flagInfo) {
        // With no item or no contentinfo, the views are left exactly as the last bind set them.
        if (flagInfo == null || flagInfo.getContentinfo() == null) return;

        userInfoView.setListener(operateListener);
        userInfoView.bindFlagInfo(flagInfo);
        operateView.setListener(operateListener);
        operateView.bindFlagInfo(flagInfo);

        bindContent(flagInfo);

        // Cleared first, or a recycled row would show the previous item's tags next to the new
        // ones.
        tagLayout.removeAllViews();
        TagViewBuilder.addTagViews(tagLayout, flagInfo.getContentinfo().getTags(), flagInfo, tagClickListener);
    }
}
