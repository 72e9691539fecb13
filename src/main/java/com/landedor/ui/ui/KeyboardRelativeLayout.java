/*
 * Infers whether the soft keyboard is open from this layout's bottom edge and reports changes
 * through a single listener. Each layout pass compares the current bottom with the largest bottom
 * seen so far: a smaller bottom means open (-3), a return to the largest means closed again (-2),
 * and the first pass reports -1.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 用来获取键盘状态改变的事件
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    private boolean hasLaidOut = false;

    private boolean keyboardOpen = false;

    /*
     * 布局出现过的最大底部位置
     *  */
    public int softInputHeight;

    private OnKeyboardStateChangedListener keyboardListener;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }


    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Returns the largest bottom coordinate seen so far, not the keyboard's height.
     */
    public int getSoftInputHeight() {
        return softInputHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasLaidOut) {
            hasLaidOut = true;
            // The first pass sets the baseline; a listener set after this pass never gets the -1
            // call.
            softInputHeight = b;
            if (keyboardListener != null) {
                keyboardListener.onStateChanged(-1);
            }
        } else {
            // Only grows, so the baseline follows the tallest layout seen, for example after a
            // rotation to a taller size.
            softInputHeight = softInputHeight < b ? b : softInputHeight;
        }


        // Fires -3 on every pass while shrunk, not just once; for example, a baseline of 1800 and
        // a bottom of 1000 report -3 on each layout.
        if (hasLaidOut && softInputHeight > b) {
            keyboardOpen = true;
            if (keyboardListener != null) {
                keyboardListener.onStateChanged(-3);
            }
        }
        // keyboardOpen makes -2 fire only once per close, when the bottom returns to the baseline,
        // such as from 1000 back to 1800.
        if (hasLaidOut && keyboardOpen && softInputHeight == b) {
            keyboardOpen = false;
            if (keyboardListener != null) {
                keyboardListener.onStateChanged(-2);
            }
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int keyboardHeight = oldh - h;
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateChangedListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface OnKeyboardStateChangedListener {
        /**
         * Called when the state is changed
         * -1 init
         * -2 OFF
         * -3 ON
         */
        void onStateChanged(int status);
    }

}
