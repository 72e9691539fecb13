/*
 * Button that, once started, disables itself and counts down from 60 seconds in its text, then
 * restores its verification-code label and enabled style. A java.util.Timer fires every second on
 * a background thread. Each tick is posted to the UI thread, where it decrements and shows the
 * count, and at zero calls reset, which cancels the timer.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.cmcm.cmgame.ColorIds;
import com.cmcm.cmgame.DrawableIds;
import com.cmcm.cmgame.StringIds;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownButton extends Button {
    private Timer timer;
    private int secondsLeft = 60;

    public void reset() {
        if (timer != null) {
            timer.cancel();
        }

        secondsLeft = 0;

        setClickable(true);
        setText(getContext().getString(StringIds.cmgame_sdk_login_get_verify_code));
        setTextColor(ContextCompat.getColor(getContext(), ColorIds.cmgame_sdk_common_title));
        setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.cmgame_sdk_common_submit_selector));
    }

    public void start() {
        // A running countdown leaves the button unclickable, so repeated start calls are ignored
        // until reset.
        if (!isClickable()) {
            return;
        }

        secondsLeft = 60;

        setClickable(false);
        setTextColor(Color.parseColor("#FFFFFF"));
        setBackground(ContextCompat.getDrawable(getContext(), DrawableIds.cmgame_sdk_common_submit_selector_no_enable));
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tick();
            }
        }, 0, 1000);
    }

    public void tick() {
        post(new Runnable() {
            @Override
            public void run() {
                secondsLeft -= 1;
                setText(String.valueOf(secondsLeft) + "s");

                if (secondsLeft == 0) {
                    reset();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A countdown still running when the view leaves the window is ended here, so the timer
        // thread stops and the button is usable again if it is shown later.
        if (timer != null && !isClickable()) {
            reset();
        }
    }

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
