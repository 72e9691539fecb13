package com.landedor.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.view.CollapsibleTextView;

/**
 * The "copy" bubble shown on a long press of a text: tapping it puts the text on the clipboard.
 */
public class CopyPopup {

    /**
     * Shows the bubble above the anchor. A CollapsibleTextView copies its full text, any other
     * TextView its shown text; other views have nothing to copy and get no bubble.
     */
    public static void showCopyPopup(View anchor) {
        final String text;
        if (anchor instanceof CollapsibleTextView) {
            text = ((CollapsibleTextView) anchor).getFullText();
        } else if (anchor instanceof TextView) {
            text = ((TextView) anchor).getText().toString();
        } else {
            return;
        }
        if (text == null) {
            return;
        }

        final Context context = anchor.getContext();
        TextView copyView = new TextView(context);
        copyView.setText(R.string.copy);
        copyView.setTextColor(Color.WHITE);
        int padding = DisplayUtils.dpToPx(context, 10);
        copyView.setPadding(padding * 2, padding, padding * 2, padding);
        copyView.setBackgroundColor(context.getResources().getColor(R.color.color_333333));

        final PopupWindow popup = new PopupWindow(copyView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardUtils.copyText(context, context.getString(R.string.app_name), text);
                Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
                popup.dismiss();
            }
        });

        copyView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - copyView.getMeasuredWidth()) / 2;
        int y = location[1] - copyView.getMeasuredHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(y, 0));
    }
}
