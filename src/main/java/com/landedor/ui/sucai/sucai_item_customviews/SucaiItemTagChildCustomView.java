/*
 * A text view styled as a tag that opens TagListActivity when tapped and passes its own text as
 * the tag name. The click removes one leading '#' and puts the result in the intent_tag extra.
 * When fromPost is true, it also sets CONTENT_TYPE to shequpost.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.TagListActivity;

public class SucaiItemTagChildCustomView extends AppCompatTextView implements View.OnClickListener {

    private boolean fromPost = false;

    public SucaiItemTagChildCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemTagChildCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // getDimensionPixelSize has already converted the dimension to pixels, so the PX unit
        // keeps it from being scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_28px));
        setTextColor(getContext().getResources().getColor(R.color.color_ff871d));
        setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), TagListActivity.class);
        if (fromPost) {
            intent.putExtra("CONTENT_TYPE", "shequpost");
        }
        // The tag comes from whatever text is shown at click time.
        String tagName = this.getText().toString();
        if (tagName.startsWith("#")) {
            // Only one '#' is removed: "##a" becomes "#a".
            tagName = tagName.substring(1);
        }
        getContext().startActivity(intent.putExtra("intent_tag", tagName));
    }
}
