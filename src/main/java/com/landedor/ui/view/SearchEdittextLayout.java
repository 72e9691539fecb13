/*
 * Builds a search box from an inflated layout with an EditText between a left and a right
 * ImageView. The constructor binds listeners first, then applies styled attributes read by index
 * from StyleableAttrs.SearchEdittextLayout. The text watcher hides the right icon whenever the
 * field is empty and shows it otherwise. Clicking the right icon clears the text, which hides the
 * icon again.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landedor.ui.R;
import com.landedor.ui.StyleableAttrs;

/**
 * <pre>
 * @Description: 搜索框
 * </pre>
 */
public class SearchEdittextLayout extends FrameLayout implements View.OnClickListener {

    private EditText editText;

    private ImageView leftImage;

    private ImageView rightImage;

    public SearchEdittextLayout(Context context) {
        this(context, null);
    }

    public SearchEdittextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEdittextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View.inflate(context, R.layout.layout_normal_top_search_edittext, this);

        editText = findViewById(R.id.edittext);
        leftImage = findViewById(R.id.left_img);
        rightImage = findViewById(R.id.right_img);

        // textWatcher is a field initializer, so it is already assigned here. Because binding
        // comes before the attribute text is set, that text already decides whether the right icon
        // is visible.
        bindListeners();

        // Attribute indexes are 5 for text, 1 for hint, 0 for background, 2 for hint colour
        // (default gray), 6 for text colour (default black), and 3 and 4 for the left and right
        // icons.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.SearchEdittextLayout);
        setEditTextText(array.getString(5));
        setEditTextHint(array.getString(1));
        setEditTextBackground(array.getDrawable(0));
        setEditTextHintColor(array.getColor(2, Color.GRAY));
        setEditTextTextColor(array.getColor(6, Color.BLACK));
        setLeftImageViewSrc(array.getDrawable(3));
        setRightImageViewSrc(array.getDrawable(4));
        array.recycle();
    }

    private void setEditTextText(String text) {
        editText.setText(text);
    }

    private void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * A null drawable leaves the background from the inflated layout in place; the two icon
     * setters below treat null the same way.
     */
    private void setEditTextBackground(Drawable drawable) {
        if (null != drawable) {
            editText.setBackground(drawable);
        }
    }

    private void setEditTextHintColor(int color) {
        editText.setHintTextColor(color);
    }

    private void setEditTextTextColor(int color) {
        editText.setTextColor(color);
    }

    private void setLeftImageViewSrc(Drawable drawable) {
        if (null != drawable) {
            leftImage.setImageDrawable(drawable);
        }
    }

    private void setRightImageViewSrc(Drawable drawable) {
        if (null != drawable) {
            rightImage.setImageDrawable(drawable);
        }
    }

    private void bindListeners() {
        /**
         * 输入框内容监听
         */
        editText.addTextChangedListener(textWatcher);

        /**
         * 右侧按钮
         */
        rightImage.setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field directly rather than s; both hold the same text after a change.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                rightImage.setVisibility(GONE);
            } else {
                rightImage.setVisibility(VISIBLE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Setting empty text fires afterTextChanged, which hides this icon.
            case R.id.right_img:
                editText.setText("");
                break;
        }
    }
}
