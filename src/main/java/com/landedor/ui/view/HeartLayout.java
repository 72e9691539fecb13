/*
 * Spawns floating heart images inside a RelativeLayout. Each addHeart call picks a random coloured
 * heart drawable, builds a new animator from the layout's styled attributes and the current
 * geometry, and hands the new ImageView and this layout to that animator. The geometry comes from
 * two sources: the heart bitmap's size, read once at construction, and half the measured width,
 * which onMeasure refreshes. offsetY persists across calls and is stepped on every heart.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landedor.ui.R;
import com.landedor.ui.StyleableAttrs;
import com.landedor.ui.ui.anim.DefaultHeartAnimation;
import com.landedor.ui.ui.anim.HeartAnimation;

import java.util.Random;

import shouji.gexing.framework.utils.ScreenUtils;

public class HeartLayout extends RelativeLayout{

    /**
     * Eight entries with red listed twice, so the random pick gives red with odds of 2 in 8 and
     * each other colour 1 in 8.
     */
    private static int[] lightDrawables = {R.drawable.ic_live_light_red, R.drawable.ic_live_light_blue,
            R.drawable.ic_live_light_green, R.drawable.ic_live_light_orange, R.drawable.ic_live_light_pink,
            R.drawable.ic_live_light_purple, R.drawable.ic_live_light_red, R.drawable.ic_live_light_yellow};
    
    private AttributeSet attrs = null;
    private int defStyle = 0;
    private int width;
    private int halfWidth;
    private int bitmapWidth;
    private int bitmapHeight;
    private int pivotX;
    /**
     * Vertical offset handed to the animator; it starts at the heart bitmap height and changes on
     * every addHeart.
     */
    private int offsetY;
    private HeartAnimation animator;
    private Random random = new Random();

    public HeartLayout(Context context) {
        this(context, null);
    }

    public HeartLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.attrs = attrs;
    }

    public HeartLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        this.defStyle = defStyle;
        loadBitmapMetrics();
    }

    /**
     * Runs once per heart, so each heart gets its own animator and TypedArray, and the TypedArray
     * is recycled after the animator is built. With halfWidth 500 and a start of 100 the offset
     * goes 90, 80, ..., 0, then -10, then back to 0, and alternates from there.
     */
    private void initAnimator(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                StyleableAttrs.HeartLayout, defStyle, 0);
        // Step the offset by 10 within [-halfWidth, halfWidth]; reset to halfWidth when outside that range
        if(offsetY <= halfWidth && offsetY >= 0){
            offsetY -= 10;
        }else if(offsetY >= -halfWidth && offsetY <= 0){
            offsetY += 10;
        }else{
            offsetY = halfWidth;
        }
        
        animator = new DefaultHeartAnimation(
                HeartAnimation.Factory.fromTypedArray(typedArray, halfWidth, pivotX, offsetY, bitmapHeight, bitmapWidth)
                );
        typedArray.recycle();
    }

    /**
     * Decodes the red heart only to read its size, and that size is used for every colour. The
     * bitmap is recycled right away because nothing keeps it.
     */
    private void loadBitmapMetrics() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_live_light_red);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        pivotX = bitmapWidth/2 + ScreenUtils.getInstance(this.getContext()).spToPx(20.0F); // 漂浮爱心中心点偏离爱心中线
        offsetY = bitmapHeight;
        bitmap.recycle();
    }
    
    public void setOnHearLayoutListener(OnHeartLayoutListener heartLayoutListener){
    };
    
    public void addHeart() {
        ImageView img = new ImageView(getContext());
        int index = random.nextInt(lightDrawables.length);
        img.setImageResource(lightDrawables[index]);
        initAnimator(attrs, defStyle);
        animator.start(img, this);
    }

    @Override
    public void clearAnimation(){
        View view;
        for (int i = 0; i < this.getChildCount(); i++) {
            view = getChildAt(i);
            view.clearAnimation();
        }
        this.removeAllViews();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        getMeasuredHeight();
        halfWidth = width / 2;
    }

    public HeartAnimation getAnimator() {
        return animator;
    }

    public void setAnimator(HeartAnimation animator) {
        clearAnimation();
        this.animator = animator;
    }

    public static interface OnHeartLayoutListener{
    }
}
