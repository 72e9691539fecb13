/*
 * Binds a signature-type sucai item: user header, bottom action bar, main text, a second ql text
 * with its icon, a picture grid and the item's tag list. Each text and picture part is hidden when
 * its data is empty instead of being left as it was. The picture grid and the text container both
 * carry the SucaiFlagInfo as their tag, so tapping either opens the detail screen through the base
 * class's contentClickListener.
 */
package com.landedor.ui.sucai.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemBottomOperateView;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemTopUserinfoView;
import com.landedor.ui.sucaifeed.TagViewBuilder;
import com.landedor.ui.view.CollapsibleTextView;
import com.landedor.ui.view.SucaiPictureFrameLayout;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class SignatureViewHolder extends SucaiViewHolder {
    private SucaiItemTopUserinfoView userInfoView;
    private SucaiItemBottomOperateView operateView;
    private ViewGroup contentContainer;
    private CollapsibleTextView contentText;
    private CollapsibleTextView contentQinglvText;
    private ImageView qinglvIcon;
    private SucaiPictureFrameLayout picLayout;
    private FlexboxLayout tagLayout;

    private SignatureViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        userInfoView = itemView.findViewById(R.id.sucai_userinfo_view);
        operateView = itemView.findViewById(R.id.sucai_operate_view);
        contentContainer = itemView.findViewById(R.id.sucai_content_txt_layout);
        contentText = itemView.findViewById(R.id.sucai_content_textview);
        contentQinglvText = itemView.findViewById(R.id.sucai_content_qinglv_textview);
        qinglvIcon = itemView.findViewById(R.id.sucai_content_isqinglv_img);
        picLayout = itemView.findViewById(R.id.sucai_content_pic_layout);
        tagLayout = itemView.findViewById(R.id.sucai_tag_layout);

        picLayout.setOnClickListener(contentClickListener);
        contentContainer.setOnClickListener(contentClickListener);
    }

    public static SucaiViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sucai_type_qianming_layout, parent, false);
        return new SignatureViewHolder(view);
    }

    private void bindContent(SucaiFlagInfo flagInfo) {
        if (flagInfo.getContentinfo() == null) return;

        contentContainer.setTag(flagInfo);
        String ql = flagInfo.getContentinfo().getContent_ql();
        // TextUtils.isEmpty covers both null and "", and the icon and ql text are shown or hidden
        // together as a pair.
        if (TextUtils.isEmpty(ql)) {
            qinglvIcon.setVisibility(View.GONE);
            contentQinglvText.setVisibility(View.GONE);
        } else {
            qinglvIcon.setVisibility(View.VISIBLE);
            contentQinglvText.setVisibility(View.VISIBLE);
            contentQinglvText.setText(ql);
        }
        if (TextUtils.isEmpty(flagInfo.getContentinfo().getContent())) {
            this.contentText.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled view may have been hidden for
            // an earlier item.
            this.contentText.setVisibility(View.VISIBLE);
            this.contentText.setText(flagInfo.getContentinfo().getContent());
        }
    }

    private void bindPics(SucaiFlagInfo flagInfo) {
        // The tag is set before the null check, so the grid refers to this item even when there is
        // no content.
        picLayout.setTag(flagInfo);
        SucaiInfo sucaiInfo = flagInfo.getContentinfo();
        if (sucaiInfo == null) return;

        String[] picurilist = sucaiInfo.getPicurilist();
        if (picurilist != null && picurilist.length > 0) {
            picLayout.setVisibility(View.VISIBLE);
            // A single picture uses a 1 by 1 grid and any count of two or more uses 2 by 2, e.g. 1
            // picture gives 1 by 1 and 3 pictures give 2 by 2.
            if (picurilist.length == 1) {
                picLayout.setColumAndRowNum(1, 1);
            } else {
                picLayout.setColumAndRowNum(2, 2);
            }
            picLayout.setImages(picurilist, false);
        } else {
            picLayout.setVisibility(View.GONE);
        }
    }

    private void bindTags(SucaiFlagInfo flagInfo) {
        tagLayout.removeAllViews();
        if (flagInfo == null || flagInfo.getContentinfo() == null) {
            return;
        }

        // Unlike posts, every tag from the content is shown; a null list reaches TagViewBuilder,
        // which then adds nothing.
        List<String> tagList = flagInfo.getContentinfo().getTags();
        TagViewBuilder.addTagViews(tagLayout, tagList, flagInfo, tagClickListener);
    }

    @Override
    public void bindFlagInfo(SucaiFlagInfo flagInfo) {
        if (flagInfo == null || flagInfo.getContentinfo() == null) return;
        // Listeners are attached on every bind, so header and action-bar events for this item go
        // through the base operateListener.
        userInfoView.setListener(operateListener);
        userInfoView.bindFlagInfo(flagInfo);
        operateView.setListener(operateListener);
        operateView.bindFlagInfo(flagInfo);

        bindContent(flagInfo);
        bindPics(flagInfo);
        bindTags(flagInfo);
    }
}
