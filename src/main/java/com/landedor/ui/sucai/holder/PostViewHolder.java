/*
 * Binds a post-type sucai item: user header, bottom action bar, title, preview text with its
 * embedded image markers removed, an optional image and one topic tag. Markers have the form
 * ##@path@##. The first marker's path gets the image host prefix, goes through
 * ServerSetting.rewrite and is loaded with Glide, as a GIF when it ends in .gif. Clicks on the
 * content area open the detail screen through the base class, which reads the SucaiFlagInfo stored
 * as the view's tag during binding.
 */
package com.landedor.ui.sucai.holder;

import com.landedor.ui.api.ServerSetting;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemBottomOperateView;
import com.landedor.ui.sucai.sucai_item_customviews.SucaiItemTopUserinfoView;
import com.landedor.ui.sucaifeed.TagViewBuilder;
import com.landedor.ui.util.DisplayUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostViewHolder extends SucaiViewHolder {

    private SucaiItemTopUserinfoView userInfoView;
    private SucaiItemBottomOperateView operateView;
    private FlexboxLayout tagLayout;
    private ViewGroup contentLayout;
    private TextView titleText;
    private TextView previewText;
    private ImageView contentImage;

    /**
     * One options object per holder, reused for every image load on this row.
     */
    private RequestOptions requestOptions = new RequestOptions();

    private PostViewHolder(View itemView) {
        super(itemView);
        // The base constructor has already set context, so dp2px can use it here; gives a 2 dp
        // corner radius.
        requestOptions.transform(new RoundedCorners(DisplayUtils.dp2px(context, 2f)));
        userInfoView = itemView.findViewById(R.id.sucai_userinfo_view);
        operateView = itemView.findViewById(R.id.sucai_operate_view);
        tagLayout = itemView.findViewById(R.id.sucai_tag_layout);
        contentLayout = itemView.findViewById(R.id.sucai_content_layout);
        titleText = itemView.findViewById(R.id.sucai_content_title_textview);
        previewText = itemView.findViewById(R.id.sucai_content_preview_textview);
        contentImage = itemView.findViewById(R.id.sucai_content_imageview);

        // contentClickListener needs the SucaiFlagInfo tag set in bindContent, so a click before
        // any binding does nothing.
        contentLayout.setOnClickListener(contentClickListener);
    }

    public static SucaiViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sucai_type_tiezi_layout, parent, false);
        return new PostViewHolder(view);
    }

    private void bindContent(SucaiFlagInfo flagInfo) {
        contentLayout.setTag(flagInfo);
        // Strip embedded image markers (##@path@##) from the preview text
        String text = flagInfo.getContentinfo().getContent();
        // The non-greedy match with [\s\S] spans newlines and removes each marker separately, e.g.
        // "hi##@a.jpg@##there##@b.png@##" becomes "hithere"; the next two lines then drop any
        // unpaired ##@ or @## left over.
        String newText = text.replaceAll("##@([\\s\\S]*?)@##", "");
        newText = newText.replaceAll("##@", "");
        newText = newText.replaceAll("@##", "");
        String title = flagInfo.getContentinfo().getTitle();
        titleText.setText(title);
        previewText.setText(newText);
        // Only the first marker is shown, so in the example above the image is a.jpg; the path is
        // extracted once for this check and again to build the URL.
        if (extractImageUrl(flagInfo.getContentinfo().getContent()).isEmpty()) {
            contentImage.setVisibility(View.GONE);
        } else {
            contentImage.setVisibility(View.VISIBLE);
            String url = ServerSetting.rewrite("https://img.example/" + extractImageUrl(flagInfo.getContentinfo().getContent()));
            // Lower-casing first means ".GIF" also takes the GIF branch.
            if (url.toLowerCase().endsWith(".gif")) {
                Glide.with(contentImage).asGif().load(url).apply(requestOptions).into(contentImage);
            } else {
                Glide.with(contentImage).load(url).apply(requestOptions).into(contentImage);
            }
        }
    }

    private void bindTags(SucaiFlagInfo flagInfo) {
        // Views are cleared first because a recycled holder still has the previous item's tags,
        // even when nothing new is added.
        tagLayout.removeAllViews();
        if (flagInfo == null || flagInfo.getContentinfo() == null) {
            return;
        }

        List<String> tagList = new ArrayList<>();
        // A post shows a single tag, its topic name, which TagViewBuilder displays with a leading
        // #.
        tagList.add(flagInfo.getContentinfo().getTopicname());
        TagViewBuilder.addTagViews(tagLayout, tagList, flagInfo, tagClickListener);
    }

    @Override
    public void bindFlagInfo(SucaiFlagInfo flagInfo) {
        // With no item or content the method returns before touching any view, so the row keeps
        // its earlier content.
        if (flagInfo == null || flagInfo.getContentinfo() == null) return;

        // Listeners are attached on every bind, so header and action-bar events go through the
        // base operateListener.
        userInfoView.setListener(operateListener);
        userInfoView.bindFlagInfo(flagInfo);
        operateView.setListener(operateListener);
        operateView.bindFlagInfo(flagInfo);

        bindContent(flagInfo);
        bindTags(flagInfo);
    }

    // Returns the first image path embedded as ##@path@##, or "" if none
    private String extractImageUrl(String content) {
        String pattern = "##@([\\s\\S]*?)@##";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(content);
        if (m.find()) {
            // Group 1 is the text between the markers, trimmed, so "##@ a.jpg @##" gives "a.jpg".
            return m.group(1).trim();
        }
        return "";
    }
}
