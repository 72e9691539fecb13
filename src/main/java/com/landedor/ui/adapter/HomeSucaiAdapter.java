package com.landedor.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.sucai.holder.SucaiViewHolder;

import java.util.List;

/**
 * The home list (a ListView) with the same rows as the other sucai lists: each row is a
 * SucaiFlagAdapter holder, created and bound through that adapter.
 */
public class HomeSucaiAdapter extends BaseAdapter {
    private final Context context;
    private final SucaiFlagAdapter rows = new SucaiFlagAdapter(null);

    public HomeSucaiAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows a copy of data.
     */
    public void setData(List<SucaiFlagInfo> data) {
        rows.getItems().clear();
        if (data != null) {
            rows.getItems().addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.getItems().size();
    }

    @Override
    public SucaiFlagInfo getItem(int position) {
        return rows.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * SucaiFlagAdapter's row types run from -1 (placeholder) to 8.
     */
    @Override
    public int getViewTypeCount() {
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.getItemViewType(position) + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SucaiViewHolder holder = null;
        if (convertView != null) {
            holder = (SucaiViewHolder) convertView.getTag(R.id.home_sucai_row_holder);
        }
        if (holder == null) {
            holder = rows.onCreateViewHolder(parent, rows.getItemViewType(position));
            holder.itemView.setTag(R.id.home_sucai_row_holder, holder);
        }
        rows.onBindViewHolder(holder, position);
        return holder.itemView;
    }
}
