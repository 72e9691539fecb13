package com.landedor.ui.ui.anim;

import android.view.animation.Interpolator;

/**
 * Cubic easing: OUT runs 1 - (1 - t)^3, fast at first and settling at the end.
 */
public class EasingInterpolator implements Interpolator {

    private final EasingType.Type type;

    public EasingInterpolator(EasingType.Type type) {
        this.type = type;
    }

    @Override
    public float getInterpolation(float input) {
        switch (type) {
            case OUT:
            default:
                float t = 1f - input;
                return 1f - t * t * t;
        }
    }
}
