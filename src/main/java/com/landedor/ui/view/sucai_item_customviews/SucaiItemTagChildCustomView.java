/*
 * A tag label that opens TagListActivity for its own text when tapped, styled from dimension and
 * color resources on every constructor path.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.TagListActivity;

/**
 * 每个tag的样式重写
 *
 */

public class SucaiItemTagChildCustomView extends AppCompatTextView implements View.OnClickListener {
    private boolean isShequPost = false;

    /**
     * isShequPost is set after the chained constructor has styled the view; it is only read at
     * click time.
     */
    public SucaiItemTagChildCustomView(Context context, boolean isShequPost) {
        this(context, null);
        this.isShequPost = isShequPost;
    }

    public SucaiItemTagChildCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemTagChildCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle();
    }

    private void initStyle() {
        // Text size uses the raw pixel dimension with the pixel unit, so it is not scaled again.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_28px));
        setTextColor(getContext().getResources().getColor(R.color.color_ff871d));
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), TagListActivity.class);
        if (isShequPost) {
            intent.putExtra("CONTENT_TYPE", "shequpost");
        }
        // One leading "#" is stripped, so "#travel" is sent as "travel" and "##x" as "#x".
        String tag = getText().toString();
        if (tag.startsWith("#")) {
            tag = tag.substring(1);
        }
        getContext().startActivity(intent.putExtra("intent_tag", tag));
    }

}
