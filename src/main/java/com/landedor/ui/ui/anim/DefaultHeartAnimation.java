package com.landedor.ui.ui.anim;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * Floats the heart from the bottom of the layout to the top along a curve that swings sideways by
 * config.xRand, growing in at the start and fading out towards the end.
 */
public class DefaultHeartAnimation extends HeartAnimation {

    public DefaultHeartAnimation(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(config.heartWidth, config.heartHeight));
        int height = parent.getHeight();
        int length = config.animLength > 0 ? Math.min(config.animLength, height) : height;
        float startY = height - config.heartHeight;
        float endY = startY - length + config.heartHeight;
        float bendY = startY - (startY - endY) * config.bezierFactor;

        Path path = new Path();
        path.moveTo(config.initX, startY);
        path.cubicTo(config.initX + config.xRand, bendY, config.initX - config.xRand, bendY,
                config.initX + config.xRand / 2f, endY);

        FloatAnimation anim = new FloatAnimation(path);
        anim.setDuration(config.animDuration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // removed after the frame, not while the parent is drawing
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        child.startAnimation(anim);
    }

    /**
     * Moves the view along the path; scales it in over the first tenth and fades it out over the
     * last half.
     */
    private static class FloatAnimation extends Animation {
        private final PathMeasure measure;
        private final float length;
        private final float[] pos = new float[2];

        FloatAnimation(Path path) {
            measure = new PathMeasure(path, false);
            length = measure.getLength();
        }

        @Override
        protected void applyTransformation(float factor, Transformation t) {
            measure.getPosTan(length * factor, pos, null);
            float scale = factor < 0.1f ? 0.5f + 5f * factor : 1f;
            t.getMatrix().setScale(scale, scale);
            t.getMatrix().postTranslate(pos[0], pos[1]);
            t.setAlpha(factor < 0.5f ? 1f : 2f * (1f - factor));
        }
    }
}
