/*
 * Draws an animated striped bar. Each frame fills the view with the action bar color, overlays
 * slanted white stripes and outlines the view with a 2-pixel border. It then shifts the stripes
 * and calls invalidate to request the next frame. onSizeChanged caches the size that onDraw uses,
 * and every constructor ends in initPaint, so the paint exists before the first draw.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.landedor.ui.R;

public class LoadingView extends View {

    private Paint paint;
    private int viewWidth;
    private int viewHeight;
    private int color;
    private int offset = 0;

    public LoadingView(Context context) {
        this(context, null);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
        color = getResources().getColor(R.color.action_bar_bg);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saved so that restore undoes the skew below before the border is drawn, which keeps the
        // outline square.
        canvas.save();
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // Each stripe is half the view height wide, and at least 1 pixel. Only even slots are filled, so the pattern
        // repeats every 2 * width pixels. For example, a height of 20 gives stripes 10 wide and a
        // period of 20.
        int width = Math.max(1, viewHeight / 2);
        paint.setColor(Color.WHITE);
        // skew(-1, 0) moves each point left by its y, so the bottom of a stripe sits viewHeight
        // pixels left of its top; the extra slots at both ends of the loop reach past the edges to
        // allow for this shift and for offset.
        canvas.skew(-1, 0);
        for (int j = -2; j <= viewWidth / width + 2; j++) {
            if (j % 2 == 0) {
                canvas.drawRect(offset + j * width, 0, offset + (j + 1)
                        * width, viewHeight, paint);
            }
        }
        canvas.restore();
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRect(0, 0, viewWidth, viewHeight, paint);

        // Advancing 2 pixels per frame and wrapping by one period keeps offset small with no
        // visible jump: with width 10 the period is 20, so offset runs 0, 2, ..., 20, then 22
        // becomes 2.
        offset += 2;
        if (offset > 2 * width) {
            offset -= 2 * width;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

}
