/*
 * Builds and shows the "more" menu of a private chat in one step: the constructor adds two text
 * rows to a vertical layout, wraps the layout in a focusable PopupWindow and shows it at once, so
 * callers need no separate show call. Each row carries its string resource id as its tag, and the
 * single onClick handler dismisses the window and then branches on that tag. Dismissing by any
 * route (row click, outside touch, back key) runs the dismiss listener, which hides the shade
 * view.
 */
package com.landedor.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.BlackUserList;

/**
 * The "more" menu of a private chat, shown at once at the top right over a shade view: open the
 * peer's page, or put the peer on the black list. The shade is hidden again when the menu closes.
 */
public class MorePopupMenu implements View.OnClickListener {

    private final Activity activity;
    /**
     * Peer user id; it is passed as the int extra "uid" to the profile screen and as a decimal
     * string to the black-list request.
     */
    private final int uid;
    private final PopupWindow popupWindow;

    public MorePopupMenu(Activity activity, final View shadeView, int uid) {
        this.activity = activity;
        this.uid = uid;

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        addItem(layout, R.string.private_more_profile);
        addItem(layout, R.string.private_more_black);

        // The last argument makes the window focusable, so the back key reaches it and closes it.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that outside touches and back presses dismiss the window
        // on older platform versions; transparent keeps the white layout as the only visible
        // surface.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The shade view is optional; with null there is nothing to hide.
                if (shadeView != null) {
                    shadeView.setVisibility(View.GONE);
                }
            }
        });
        // Anchored to the decor view with x 0 and y set to the action bar height, so the menu sits
        // flush right just below the action bar.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0,
                (int) activity.getResources().getDimension(R.dimen.action_bar_height));
    }

    private void addItem(LinearLayout layout, int textId) {
        // 14 dp in pixels; at density 2 that is 28 px vertical and 56 px horizontal padding.
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        TextView item = new TextView(activity);
        item.setText(textId);
        // The tag lets onClick tell the rows apart without holding references to them.
        item.setTag(textId);
        item.setTextColor(Color.DKGRAY);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(this);
        layout.addView(item);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first also hides the shade before a new screen opens or the request starts.
        popupWindow.dismiss();
        // The id is boxed so equals compares it with the Integer tag; a tag of any other type
        // matches neither branch.
        if (Integer.valueOf(R.string.private_more_profile).equals(v.getTag())) {
            activity.startActivity(new Intent(activity, MemberInfoActivity.class).putExtra("uid", uid));
        } else if (Integer.valueOf(R.string.private_more_black).equals(v.getTag())) {
            // Only the success path shows a toast here.
            ApiClient.getInstance().addBlackUser(activity, uid + "", new JsonResponseListener<BlackUserList>(activity) {
                @Override
                public void handleData(BlackUserList data) {
                    Toast.makeText(activity, R.string.private_more_black_done, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
