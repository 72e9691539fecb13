package com.landedor.ui.ui.anim;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.landedor.ui.R;

/**
 * Animates one heart image inside a HeartLayout: the heart is added to the layout, floats up along
 * a path and is removed when it ends. The path comes from a Config.
 */
public abstract class HeartAnimation {

    protected final Config config;

    public HeartAnimation(Config config) {
        this.config = config;
    }

    /**
     * Adds child to parent and floats it up; the child is removed from parent at the end.
     */
    public abstract void start(View child, ViewGroup parent);

    /**
     * Where a heart starts and how it moves. Sizes are in pixels; a length of 0 means the height
     * of the layout.
     */
    public static class Config {
        /** left edge of the heart at the start */
        public int initX;
        /** sideways swing of the path, from -x to x */
        public int xRand;
        /** how far the heart rises; 0 = the layout's height */
        public int animLength;
        /** where along the rise the path bends (0..1) */
        public float bezierFactor;
        public int animDuration;
        public int heartWidth;
        public int heartHeight;
    }

    public static class Factory {

        /**
         * Builds a Config from the HeartLayout attributes; where one is missing, from the sizes
         * the layout measured: the heart is centred on pivotX and swings by offset, which stays
         * within [-halfWidth, halfWidth].
         */
        public static Config fromTypedArray(TypedArray a, int halfWidth, int pivotX, int offset,
                int bitmapHeight, int bitmapWidth) {
            Config config = new Config();
            int maxSwing = Math.abs(halfWidth);
            int swing = Math.max(-maxSwing, Math.min(maxSwing, offset));
            config.initX = a.getDimensionPixelOffset(R.styleable.HeartLayout_heartInitX, pivotX - bitmapWidth / 2);
            config.xRand = a.getDimensionPixelOffset(R.styleable.HeartLayout_heartXRand, swing);
            config.animLength = a.getDimensionPixelOffset(R.styleable.HeartLayout_heartAnimLength, 0);
            config.bezierFactor = a.getFloat(R.styleable.HeartLayout_heartBezierFactor, 0.6f);
            config.animDuration = a.getInteger(R.styleable.HeartLayout_heartAnimDuration, 3000);
            config.heartWidth = bitmapWidth;
            config.heartHeight = bitmapHeight;
            return config;
        }
    }
}
