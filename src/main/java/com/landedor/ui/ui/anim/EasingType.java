package com.landedor.ui.ui.anim;

/**
 * Which end of an EasingInterpolator curve is eased.
 */
public class EasingType {

    public enum Type {
        /** fast start, slowing down at the end */
        OUT
    }
}
