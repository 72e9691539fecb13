package cn.jeesoft.widget.pickerview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the jeesoft CharacterPickerWindow (not served by a registry; the app calls it by
 * its shrunk names): a pop-up with a CharacterPickerView and a confirm button. a() gives the
 * picker view, a(int,int,int) sets the selected items, a(a_3) sets the listener that the confirm
 * button calls with the selected indices before the window closes.
 */
public class a_2 extends PopupWindow {

    /** OnOptionChangedListener: the three selected indices. */
    public interface a_3 {
        void a(int option1, int option2, int option3);
    }

    private final CharacterPickerView pickerView;
    private a_3 listener;

    public a_2(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView confirm = new TextView(activity);
        confirm.setText("确定");
        confirm.setTextColor(Color.rgb(0xff, 0x87, 0x1d));
        confirm.setTextSize(16);
        confirm.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    int[] items = pickerView.getCurrentItems();
                    listener.a(items[0], items[1], items[2]);
                }
                dismiss();
            }
        });
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        pickerView = new CharacterPickerView(activity);
        root.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    /** getPickerView */
    public CharacterPickerView a() {
        return pickerView;
    }

    /** setSelectOptions */
    public void a(int option1, int option2, int option3) {
        pickerView.setSelectOptions(option1, option2, option3);
    }

    /** setOnoptionsSelectListener */
    public void a(a_3 listener) {
        this.listener = listener;
    }
}
