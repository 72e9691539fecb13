/*
 * Builds a voice feed row and refills it on each bind. The bound item is kept in boundInfo, so the
 * play button always reports the item the row currently shows, even though its listener is
 * attached only once, in the constructor. The text carries the item as its tag for
 * contentClickListener. The play icon and the seconds label are redrawn from contentinfo on every
 * bind, so the icon follows voiceIsPlaying only when the row is bound again.
 */
package com.landedor.ui.sucai.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemBottomOperateView;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemTopUserinfoView;
import com.landedor.ui.sucaifeed.TagViewBuilder;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Feed row for a voice item: a user header, the text, a play button with the clip length, tags and
 * an operate bar. The play button reports "PLAY_VOICE"; the adapter plays the clip and flips the
 * item's voiceIsPlaying, which this row shows.
 */
public class SucaiVoiceViewHolder extends SucaiViewHolder {
    private SucaiItemTopUserinfoView userInfoView;
    private SucaiItemBottomOperateView operateView;
    private TextView contentText;
    private View voiceLayout;
    private ImageView voiceStatusIcon;
    private TextView voiceTimeText;
    private FlexboxLayout tagLayout;

    /**
     * The item from the latest bind that got past the null check; while it is null, the play
     * button does nothing.
     */
    private SucaiFlagInfo boundInfo;

    private SucaiVoiceViewHolder(View itemView) {
        super(itemView);
        userInfoView = itemView.findViewById(R.id.sucai_userinfo_view);
        operateView = itemView.findViewById(R.id.sucai_operate_view);
        contentText = itemView.findViewById(R.id.sucai_content_textview);
        voiceLayout = itemView.findViewById(R.id.rl_voice);
        voiceStatusIcon = itemView.findViewById(R.id.iv_voice_status);
        voiceTimeText = itemView.findViewById(R.id.tv_time);
        tagLayout = itemView.findViewById(R.id.sucai_tag_layout);

        contentText.setOnClickListener(contentClickListener);
        // Unlike the text, the play button does not use a view tag; it reads boundInfo at the
        // moment of the tap.
        voiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first successful bind is dropped.
                if (boundInfo != null) {
                    // Not one of the keys operateListener handles itself, so it goes on to the
                    // adapter's callback.
                    operateListener.onKeyValue("PLAY_VOICE", boundInfo);
                }
            }
        });
    }

    public static SucaiViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sucai_type_voice_layout, parent, false);
        return new SucaiVoiceViewHolder(view);
    }

    private void bindContent(SucaiFlagInfo flagInfo) {
        SucaiInfo sucaiInfo = flagInfo.getContentinfo();
        contentText.setTag(flagInfo);
        if (TextUtils.isEmpty(sucaiInfo.getContent())) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(sucaiInfo.getContent());
        }
        // The length is shown as given with an "s" appended, so a value of 12 reads "12s".
        voiceTimeText.setText(sucaiInfo.getTimes() + "s");
        // Both states set a drawable, so a recycled row never keeps the icon of another item's
        // playback.
        voiceStatusIcon.setImageResource(sucaiInfo.isVoiceIsPlaying() ? R.drawable.ic_voice_pause : R.drawable.ic_voice_play);
    }

    @Override
    public void bindFlagInfo(SucaiFlagInfo flagInfo) {
        if (flagInfo == null || flagInfo.getContentinfo() == null) return;
        // Skipped by the early return above, so after a rejected item boundInfo still holds the
        // earlier one, matching the views that were not refilled.
        boundInfo = flagInfo;

        userInfoView.setListener(operateListener);
        userInfoView.bindFlagInfo(flagInfo);
        operateView.setListener(operateListener);
        operateView.bindFlagInfo(flagInfo);

        bindContent(flagInfo);

        // Cleared first, or a recycled row would keep the previous item's tags next to the new
        // ones.
        tagLayout.removeAllViews();
        TagViewBuilder.addTagViews(tagLayout, flagInfo.getContentinfo().getTags(), flagInfo, tagClickListener);
    }
}
