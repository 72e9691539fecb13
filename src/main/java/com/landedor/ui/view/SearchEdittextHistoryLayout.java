/*
 * Shows search-history strings in a RecyclerView above a clear-history view. loadHistory reads a
 * JSON string array from private shared preferences under the given key, decodes it with Gson and
 * appends it to the adapter, then shows the clear view only when items exist. onMeasure records
 * the height left over after the clear view. onLayout stacks the children top to bottom and caps
 * the first child at that height, which keeps the clear view inside the bounds.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.adapter.SearchHistoryAdapter;
import com.landedor.ui.listener.KeyValueCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * @Description: 搜索历史View:
 *				 （自适应大小，自动解决内容高度大于控件高度的问题）
 * </pre>
 */
public class SearchEdittextHistoryLayout extends LinearLayout implements View.OnClickListener, KeyValueCallback<String> {

    private RecyclerView recyclerView;

    private TextView clearView;

    private SearchHistoryAdapter adapter;

    private int maxHeight;

    public SearchEdittextHistoryLayout(Context context) {
        this(context, null);
    }

    public SearchEdittextHistoryLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEdittextHistoryLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_search_edit_history_view, this);

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SearchHistoryAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        clearView = findViewById(R.id.clear_history_view);
        clearView.setOnClickListener(this);
        clearView.setVisibility(adapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    public void loadHistory(String history) {
        SharedPreferences sp = getContext().getSharedPreferences("mcc", Context.MODE_PRIVATE);
        // A missing key yields an empty string, so nothing is added and only the visibility of the
        // clear view is refreshed.
        String value = sp.getString(history, "");
        if (!TextUtils.isEmpty(value)) {
            Type type = new TypeToken<ArrayList<String>>() {}.getType();
            List<String> list = new Gson().fromJson(value, type);
            // Items are appended to the existing ones, so calling this twice adds both lists.
            adapter.addItems(list);
        }
        clearView.setVisibility(adapter.getItemCount() > 0 ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_history_view:

                break;
        }
    }

    @Override
    public void onKeyValue(String key, String value) {
        switch (key) {
            case "search_item":

                break;
            case "search_item_delete":

                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This reads the clear view's height from the previous measure pass, because
        // super.onMeasure runs afterwards. On the first pass that height is 0.
        maxHeight = MeasureSpec.getSize(heightMeasureSpec) - clearView.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With fewer than two children, the default LinearLayout placement is used.
        int childCount = getChildCount();
        if (childCount < 2) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        int top = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int childHeight = childView.getMeasuredHeight();

            // Only the first child is capped. For example, with 500px available and a 60px clear
            // view the cap is 440, so a list measured at 700 spans 0–440 and the clear view spans
            // 440–500. A cap of 0 or less disables capping.
            if (i == 0 && maxHeight > 0 && childHeight > maxHeight) {
                childHeight = maxHeight;
            }

            int bottom = top + childHeight;
            // Each child spans the full width of this layout, in local coordinates.
            childView.layout(0, top, r - l, bottom);
            top = bottom;
        }
    }
}
