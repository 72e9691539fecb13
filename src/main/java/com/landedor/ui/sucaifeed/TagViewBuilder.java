/*
 * Adds one styled, clickable TextView per tag to a FlexboxLayout. Each view shows the tag with a
 * single leading #. It stores the bare tag as its default tag and the item under
 * R.id.sucai_tag_layout, and SucaiViewHolder's tag click handler reads both back.
 */
package com.landedor.ui.sucaifeed;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.util.DisplayUtils;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class TagViewBuilder {
    /**
     * Nothing is added when the item, its content or the list is null; an empty list adds no
     * views.
     */
    public static void addTagViews(FlexboxLayout container, List<String> tagList, SucaiFlagInfo flagInfo, View.OnClickListener tagClickListener) {
        if (flagInfo == null || flagInfo.getContentinfo() == null) {
            return;
        }
        if (tagList == null) return;

        for (String tag : tagList) {
            TextView tagView = new TextView(container.getContext());

            // One leading # is stripped so it is not shown twice: "#food" and "food" both display
            // "#food" and store "food", while a lone "#" is kept and displays "##".
            if (tag.startsWith("#") && tag.length() > 1) {
                tag = tag.substring(1);
            }
            tagView.setText("#" + tag);
            tagView.setTag(tag);
            tagView.setTag(R.id.sucai_tag_layout, flagInfo);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getContext().getResources().getDimensionPixelSize(R.dimen.textsize_28px));
            tagView.setTextColor(container.getContext().getResources().getColor(R.color.color_ff871d));
            tagView.setOnClickListener(tagClickListener);
            tagView.setBackgroundResource(R.drawable.shape_tag_bg);
            // 12 dp of horizontal padding; the variable is reused below for the 3 dp outer
            // margins.
            int margin = DisplayUtils.dp2px(container.getContext(), 12f);
            tagView.setPadding(margin, 0, margin, 0);
            // Layout params exist only after addView, so height and margins are set afterwards;
            // the cast needs the container to supply FlexboxLayout params.
            container.addView(tagView);

            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) tagView.getLayoutParams();
            layoutParams.height = DisplayUtils.dp2px(container.getContext(), 25f);
            tagView.setGravity(Gravity.CENTER);

            margin = DisplayUtils.dp2px(container.getContext(), 3f);
            layoutParams.bottomMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = margin;
            layoutParams.leftMargin = margin;
        }
    }
}
