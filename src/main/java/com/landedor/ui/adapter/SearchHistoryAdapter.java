/*
 * Shows saved search keywords and reports taps to a KeyValueCallback as a key plus the keyword.
 * Each row tags both itself and its delete icon with the keyword under the ll_item tag key.
 * addItems appends to the list and redraws it.
 */
package com.landedor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.listener.KeyValueCallback;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {
    private List<String> items = new ArrayList<>();
    private KeyValueCallback<String> listener;

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void setListener(KeyValueCallback<String> listener) {
        this.listener = listener;
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchHistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sucai_history, parent, false));
    }

    class SearchHistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView textView;
        private View deleteView;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_key_word);
            deleteView = itemView.findViewById(R.id.iv_delete);
            // The whole row and the delete icon both route to the same onClick, which tells them
            // apart by view id.
            deleteView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(String keyword) {
            textView.setText(keyword);
            deleteView.setTag(R.id.ll_item, keyword);
            itemView.setTag(R.id.ll_item, keyword);
        }

        /**
         * Nothing is reported without a listener or a tag. A view with id ll_item sends
         * search_item and iv_delete sends search_item_delete, both with the keyword; any other id
         * sends nothing.
         */
        @Override
        public void onClick(View v) {
            if (listener == null) return;
            Object o = v.getTag(R.id.ll_item);
            if (o == null) return;
            Object id = o.toString();
            switch (v.getId()) {
                case R.id.ll_item:
                    listener.onKeyValue("search_item", id.toString());
                    break;
                case R.id.iv_delete:
                    listener.onKeyValue("search_item_delete", id.toString());
                    break;
            }
        }
    }

    /**
     * A null list is ignored. Keywords are only appended, never replaced, and duplicates are kept.
     */
    public void addItems(List<String> list) {
        if (list == null) return;
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
