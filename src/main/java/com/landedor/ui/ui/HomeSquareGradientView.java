/*
 * Fills the whole view with a vertical gradient that stays color_ffded3 for the top 30 percent,
 * blends to white between 30 and 60 percent, and stays white below that.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.landedor.ui.R;

/**
 * 广场的渐变背景
 */
public class HomeSquareGradientView extends View {
    public HomeSquareGradientView(Context context) {
        super(context);
    }

    public HomeSquareGradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeSquareGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        int color_ffded3 = getResources().getColor(R.color.color_ffded3);
        int white = getResources().getColor(R.color.white);
        Paint paint = new Paint();
        // With a height of 1000 px, the band is solid down to y=300 and pure white from y=600;
        // CLAMP keeps white to the bottom.
        LinearGradient lg = new LinearGradient(0, 0, 0, height,
                new int[]{color_ffded3, color_ffded3, white},
                new float[]{0, 0.3f, 0.6f}, Shader.TileMode.CLAMP);
        paint.setShader(lg);

        canvas.drawRect(0, 0, width, height, paint);
    }
}
