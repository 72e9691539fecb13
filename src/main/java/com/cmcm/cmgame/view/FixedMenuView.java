/*
 * Horizontal bar with refresh and close buttons that forwards taps to one MenuListener set by the
 * caller. Every constructor inflates the same layout and points both buttons at this view's
 * onClick, which tells them apart by identity. Taps made before a listener is set are dropped.
 * updateRefreshIcon shows the more icon only when the game is ready and can go back; otherwise it
 * shows the refresh icon.
 */
package com.cmcm.cmgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.cmgame.DrawableIds;
import com.cmcm.cmgame.ViewIds;
import com.cmcm.cmgame.LayoutIds;

public class FixedMenuView extends LinearLayout implements View.OnClickListener {

    private ImageView refreshButton;
    private ImageView closeButton;

    private MenuListener menuListener;

    public FixedMenuView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setBackgroundResource(DrawableIds.cmgame_sdk_h5_game_refresh_bg);
        setGravity(Gravity.CENTER);

        // Attaches the inflated children to this view so the findViewById calls below find both
        // buttons; the layout must contain both ids.
        LayoutInflater.from(getContext()).inflate(LayoutIds.cmgame_sdk_fixed_menu, this, true);

        refreshButton = (ImageView) findViewById(ViewIds.cmgame_sdk_refresh_button);
        refreshButton.setOnClickListener(this);

        closeButton = (ImageView) findViewById(ViewIds.cmgame_sdk_close_button);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == refreshButton) {
            if (menuListener != null) {
                menuListener.onRefresh();
            }
        } else if (v == closeButton) {
            if (menuListener != null) {
                menuListener.onClose();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences both buttons.
     */
    public void setOnItemClickListener(MenuListener listener) {
        menuListener = listener;
    }

    public FixedMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FixedMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only the image changes; a tap on this button still calls onRefresh.
     */
    public void updateRefreshIcon(boolean gameReady, boolean canBack) {
        if (gameReady && canBack) {
            refreshButton.setImageResource(DrawableIds.cmgame_sdk_ic_more);
        } else {
            refreshButton.setImageResource(DrawableIds.cmgame_sdk_h5_refresh);
        }
    }

    public interface MenuListener {
        void onRefresh();
        void onClose();
    }
}
