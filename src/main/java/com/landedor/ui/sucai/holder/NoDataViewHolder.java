/*
 * Row for a sucai list with nothing to show. It inflates the no-data layout and makes its icon and
 * hint visible. On binding it shows a fixed no-comment image and empty hint text, whatever flag
 * info it is given.
 */
package com.landedor.ui.sucai.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;

public class NoDataViewHolder extends SucaiViewHolder {

    private ImageView icon;
    private TextView hintText;

    /**
     * Private, so instances come only from create(), which inflates the matching layout.
     */
    private NoDataViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        icon = itemView.findViewById(R.id.iv_hint_no_data);
        hintText = itemView.findViewById(R.id.tv_hint_no_data);

        icon.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
    }

    public static SucaiViewHolder create(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_list_no_data, parent, false);
        return new NoDataViewHolder(view);
    }

    @Override
    public void bindFlagInfo(SucaiFlagInfo flagInfo) {
        icon.setImageResource(R.drawable.img_no_comment);
        // The hint view stays visible but shows no text.
        hintText.setText("");
    }
}
