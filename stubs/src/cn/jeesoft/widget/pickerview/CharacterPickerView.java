/*
 * Three NumberPicker wheels side by side act as a cascading picker: setPicker and setSelectOptions
 * call fill, which sets one wheel's entries and value and then refills every later wheel from the
 * indices already chosen, and turning the first or second wheel refills the wheels after it the
 * same way.
 */
package cn.jeesoft.widget.pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the jeesoft CharacterPickerView widget (not served by a registry): three linked
 * wheels made of NumberPickers. The second and third wheels list the entries under the item
 * chosen in the wheel before them.
 */
public class CharacterPickerView extends LinearLayout {

    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<String> options1 = new ArrayList<>();
    private List<List<String>> options2 = new ArrayList<>();
    private List<List<List<String>>> options3 = new ArrayList<>();

    public CharacterPickerView(Context context) {
        this(context, null);
    }

    public CharacterPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
            addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(1, wheels[1].getValue());
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(2, wheels[2].getValue());
            }
        });
    }

    public void setPicker(List<String> options1, List<List<String>> options2, List<List<List<String>>> options3) {
        this.options1 = options1 != null ? options1 : new ArrayList<String>();
        this.options2 = options2;
        this.options3 = options3;
        fill(0, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        fill(0, option1);
        fill(1, option2);
        fill(2, option3);
    }

    public int[] getCurrentItems() {
        return new int[]{wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue()};
    }

    /** Shows the entries of one wheel, selects the given index (kept in range) and refills the wheels after it. */
    private void fill(int wheel, int selected) {
        List<String> items = itemsOf(wheel);
        NumberPicker picker = wheels[wheel];
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            picker.setDisplayedValues(items.toArray(new String[0]));
        }
        picker.setValue(Math.max(0, Math.min(selected, items.size() - 1)));
        picker.setVisibility(wheel == 0 || (wheel == 1 ? options2 : options3) != null ? VISIBLE : GONE);
        if (wheel < 2) {
            fill(wheel + 1, wheels[wheel + 1].getValue());
        }
    }

    private List<String> itemsOf(int wheel) {
        List<String> empty = new ArrayList<>();
        if (wheel == 0) {
            return options1;
        }
        int i1 = wheels[0].getValue();
        if (wheel == 1) {
            return options2 != null && i1 < options2.size() ? options2.get(i1) : empty;
        }
        int i2 = wheels[1].getValue();
        if (options3 != null && i1 < options3.size() && i2 < options3.get(i1).size()) {
            return options3.get(i1).get(i2);
        }
        return empty;
    }
}
