package com.landedor.ui.fragment;

import androidx.recyclerview.widget.GridLayoutManager;

import com.landedor.ui.adapter.SucaiAdapter;

/**
 * In SucaiFragment's grid, the footer and the empty placeholder take a whole row; items take one
 * cell.
 */
class SucaiSpanLookup extends GridLayoutManager.SpanSizeLookup {
    private final SucaiFragment fragment;

    SucaiSpanLookup(SucaiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        int type = fragment.adapter.getItemViewType(position);
        if (type == SucaiAdapter.TYPE_FOOTER || type == SucaiAdapter.TYPE_NO_DATA) {
            return fragment.gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}
