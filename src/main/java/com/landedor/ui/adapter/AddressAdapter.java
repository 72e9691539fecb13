/*
 * Lists nearby Baidu map POIs so the user can pick one location. setItems rebuilds the list with a
 * leading "do not show my location" entry that starts selected, followed by one unselected entry
 * per POI. A click moves the single selection, and getSelectedItem reads it back. Each row carries
 * its AddressItem as a view tag under the address_textview id, so the click handler can find the
 * item without a position.
 */
package com.landedor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.landedor.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {
    private List<AddressItem> items = new ArrayList<>();

    /**
     * A null or empty list leaves the adapter empty with no placeholder row, so getSelectedItem
     * then returns null. With three POIs the list holds four items, and index 0 is selected.
     */
    public void setItems(List<PoiInfo> items) {
        this.items.clear();
        if (items == null || items.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        AddressItem notDisplay = new AddressItem();
        notDisplay.setSelected(true);
        this.items.add(notDisplay);
        for (int i = 0; i < items.size(); i ++) {
            AddressItem item = new AddressItem();
            item.setSelected(false);
            item.setPoi(items.get(i));
            this.items.add(item);
        }
        notifyDataSetChanged();
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_address_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        // showTip is true only at position 1, the first real POI after the placeholder row.
        holder.bind(items.get(position), position == 1);
    }

    class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private View tipView;
        private View selectedView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.address_textview);
            tipView = itemView.findViewById(R.id.tip_textview);
            selectedView = itemView.findViewById(R.id.selected_view);
            itemView.setOnClickListener(this);
        }

        public void bind(AddressItem addressItem, boolean showTip) {
            itemView.setTag(R.id.address_textview, addressItem);
            tipView.setVisibility(showTip ? View.VISIBLE : View.GONE);
            selectedView.setVisibility(addressItem.selected ? View.VISIBLE: View.GONE);
            // Only the placeholder lacks a POI, so it shows the fixed text instead of a name.
            if (addressItem.getPoi() == null) {
                textView.setText("不显示我的位置");
            } else {
                textView.setText(addressItem.getPoi().getName());
            }
        }

        @Override
        public void onClick(View v) {
            Object o = v.getTag(R.id.address_textview);
            if (o instanceof AddressItem) {
                AddressItem addressItem = (AddressItem) o;
                // Clicking the row that is already selected does nothing. Otherwise the clicked
                // item is selected, every other selected item is cleared, and each changed row is
                // refreshed on its own.
                if (addressItem.selected) return;
                addressItem.setSelected(true);
                notifyItemChanged(items.indexOf(o));
                for (int i = 0; i < items.size(); i ++) {
                    if (items.get(i) != o && items.get(i).selected) {
                        items.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * Returns the first selected item, which may be the placeholder without a POI. Returns null
     * when the list is empty.
     */
    public AddressItem getSelectedItem() {
        for (int i = 0; i < items.size(); i ++) {
            if (items.get(i).selected) {
                return items.get(i);
            }
        }
        return null;
    }

    public class AddressItem {
        private PoiInfo poi;
        private boolean selected;

        public PoiInfo getPoi() {
            return poi;
        }

        public void setPoi(PoiInfo poi) {
            this.poi = poi;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
