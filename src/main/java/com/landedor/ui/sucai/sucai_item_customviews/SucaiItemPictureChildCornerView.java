/*
 * A FrameLayout that inflates an image view with a text tip over it and clips whatever it draws to
 * a rounded rectangle. The corner radius is the first SucaiPicCornerFrameLayout attribute when XML
 * attributes are given, and 5 otherwise. onDraw rebuilds the rounded path from the measured size
 * on every pass.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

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

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.R;
import com.landedor.ui.SucaiStyleable;

public class SucaiItemPictureChildCornerView extends FrameLayout {
    /**
     * The radius is passed straight to addRoundRect, so it is in pixels, not dp.
     */
    private int cornerRadius = 5;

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
        RequestOptions requestOptions = RequestOptions.skipMemoryCacheOf(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        View.inflate(context, R.layout.view_imageview_and_showmore_tipview, this);
        ImageView imageView = findViewById(R.id.imageview);
        TextView moreTipView = findViewById(R.id.textview);
    }

    /**
     * With null attrs, as in code-built views, nothing is read and cornerRadius keeps its field
     * default of 5.
     */
    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, SucaiStyleable.SucaiPicCornerFrameLayout);
            // Index 0 is the first entry of the styleable array. If the attribute is absent, the
            // default 5 is used.
            cornerRadius = typedArray.getInt(0, 5);
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on each draw, so it follows size changes. For example, a 100x80 view
        // gives a rectangle from 0,0 to 100,80 with 5px corners.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), cornerRadius, cornerRadius, Path.Direction.CCW);
        // 在Android中进行图形渲染时，一般会在处理完路径后进行抗锯齿设置。
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The clip is not restored, so it still applies when the children are drawn after onDraw
        // on the same canvas.
        canvas.clipPath(path);
    }
}
