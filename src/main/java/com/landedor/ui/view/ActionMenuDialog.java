/*
 * Builds a horizontal strip of white text items on a dark translucent background inside a
 * focusable popup. showAt measures the strip and places it above an anchor, and close dismisses
 * it. Every item shares the one click listener.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A row of menu entries shown over a view (e.g. copy / delete over a chat bubble). Each entry
 * carries its text as its tag, so the listener tells them apart by the tag.
 */
public class ActionMenuDialog {

    private PopupWindow popupWindow;

    public ActionMenuDialog(Context context, String[] items, View.OnClickListener listener) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.parseColor("#E0333333"));
        // 12 dp in pixels is used as the side padding, with half of it above and below each item.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (String item : items) {
            TextView itemView = new TextView(context);
            itemView.setText(item);
            itemView.setTag(item);
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding / 2, padding, padding / 2);
            itemView.setOnClickListener(listener);
            layout.addView(itemView);
        }
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable together with outside touches enabled lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Shows the menu centred above the view.
     */
    public void showAt(View anchor) {
        View content = popupWindow.getContentView();
        // The popup has not been laid out before it is shown, so its size comes from an unbounded
        // measure.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        // Example: an anchor at x 100 with width 200 and a menu 120 wide gives x = 100 + 40 = 140.
        // Near the top of the screen, y is clamped to 0 and the menu then covers the anchor.
        int y = location[1] - content.getMeasuredHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), Math.max(y, 0));
    }

    public void close() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
