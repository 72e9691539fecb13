/*
 * Shows one picture with rounded corners and an optional count label over it, and reports taps
 * with the picture's URL. The corner radius comes from a styled attribute or defaults to 5.
 * loadPicture picks a GIF or a plain Glide request by file suffix and supplies a loading drawable.
 * onDraw builds a rounded-rect clip from the measured size, and taps are wired only once a
 * non-null listener is set.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.GlideApp;
import com.landedor.ui.R;
import com.landedor.ui.SucaiStyleable;
import com.landedor.ui.listener.PictureChildClickListener;

/**
 * 图片支持让四个角圆弧状,如果有更多图片，可以在右下角显示更多图片张数
 *
 */

public class SucaiItemPictureChildCornerView extends FrameLayout implements View.OnClickListener {
    private int cornerRadius = 5; // 圆角的默认半径
    /**
     * Kept so the click callback can pass the URL that was loaded last.
     */
    private String picUrl;
    private PictureChildClickListener clickListener;
    private ImageView imageView;
    private TextView moreTipView;
    /**
     * Built empty once and applied to every load of this view.
     */
    private RequestOptions requestOptions;

    public SucaiItemPictureChildCornerView(@NonNull Context context) {
        this(context, null);
    }

    public SucaiItemPictureChildCornerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemPictureChildCornerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // onDraw clips the children to the rounded corners, so the view draws without a background too.
        setWillNotDraw(false);
        requestOptions = new RequestOptions();
        inflate(context, R.layout.view_imageview_and_showmore_tipview, this);
        imageView = (ImageView) findViewById(R.id.imageview);
        moreTipView = (TextView) findViewById(R.id.textview);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // Only index 0 of the styleable is read, as an int; the array is recycled right after.
        TypedArray t = context.obtainStyledAttributes(attrs, SucaiStyleable.SucaiPicCornerFrameLayout);
        cornerRadius = t.getInt(0, 5);
        t.recycle();
    }

    /**
     * picUrl must not be null, since toLowerCase is called on it. The suffix check ignores case,
     * so both "a.GIF" and "a.gif" take the GIF request.
     */
    public void loadPicture(String picUrl) {
        this.picUrl = picUrl;
        if (picUrl.toLowerCase().endsWith(".gif")) {
            GlideApp.with(imageView).d().load(this.picUrl).apply(requestOptions).into(imageView).a(getContext().getResources().getDrawable(R.drawable.img_loading_tip_src));
        } else {
            GlideApp.with(imageView).load(this.picUrl).apply(requestOptions).into(imageView).a(getContext().getResources().getDrawable(R.drawable.img_loading_tip_src));
        }
    }

    /**
     * Shows the given text as it is, such as "+2" passed from the grid.
     */
    public void showMoreTip(String moreNum) {
        moreTipView.setVisibility(VISIBLE);
        moreTipView.setText(moreNum);
    }

    public void hideMoreTip() {
        moreTipView.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onPictureClick(v.getContext(), picUrl);
        }
    }

    /**
     * A new path and draw filter are made on every draw; the anti-alias and bitmap-filter flags
     * are set on the canvas before the clip is applied.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        RectF rect = new RectF(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.clipPath(clipPath);
    }

    /**
     * A null listener does not remove an earlier click listener; the view stays clickable and
     * onClick then does nothing.
     */
    public void setPictureChildClickListener(PictureChildClickListener clickListener) {
        this.clickListener = clickListener;
        if (this.clickListener != null) {
            setOnClickListener(this);
        }
    }


}
