/*
 * Lists search history keywords followed by one clear-all row, and reports taps to an
 * OnHistoryListener. Keyword rows are type 1 and the trailing row is type 2. View holders only
 * look up the views of their own type. A single click listener handles the three tappable views by
 * id: deleting one keyword, choosing one, or clearing all. Where needed it changes the list itself
 * and notifies the adapter.
 */
package com.landedor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter2 extends RecyclerView.Adapter<SearchHistoryAdapter2.SearchViewHolder> {
    /**
     * Backing list, handed out live by getHistory so callers edit it and then notify.
     */
    private List<String> history = new ArrayList<>();
    private OnHistoryListener listener = null;

    public List<String> getHistory() {
        return history;
    }

    public void setListener(OnHistoryListener l) {
        listener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 keywords positions 0 and 1 are type 1 and position 2 is the clear
        // row.
        if (position < history.size()) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == 1) {
            String kw = history.get(position);
            holder.keyWordView.setText(kw);
            // The keyword rides on the row and delete views as their tag, so the shared listener
            // knows which entry was tapped.
            holder.itemLayout.setTag(kw);
            holder.itemLayout.setOnClickListener(clickListener);

            holder.deleteButton.setTag(kw);
            holder.deleteButton.setOnClickListener(clickListener);
        } else {
            // The clear row carries no data, so only its listener is set.
            holder.clearView.setOnClickListener(clickListener);
        }
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 2) {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_search_sucai_clear, parent,
                            false);
        } else {
            itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_search_sucai_history, parent,
                            false);
        }
        return new SearchViewHolder(itemView, viewType);
    }

    @Override
    public int getItemCount() {
        // The extra position is the clear row, so it shows even with no history.
        return history == null ? 0 : history.size() + 1;
    }

    public static class SearchViewHolder extends RecyclerView.ViewHolder {
        TextView keyWordView;
        TextView clearView;
        View itemLayout;
        View deleteButton;

        /**
         * Only the views of this type are found and the others stay null, so binding must use the
         * same type as creation.
         */
        public SearchViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 1) {
                keyWordView = (TextView) itemView.findViewById(R.id.tv_key_word);
                deleteButton = itemView.findViewById(R.id.iv_delete);
                itemLayout = itemView.findViewById(R.id.ll_item);
            } else {
                clearView = (TextView) itemView.findViewById(R.id.tv_clear);
            }
        }
    }

    /**
     * Callbacks for a chosen keyword, a clear-all request, and removal of a single entry.
     */
    public interface OnHistoryListener {
        void onItemClick(String key);
        void onClearHistory();
        void onHistoryChanged();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    // Removes the first entry equal to the tag string, redraws, and then tells the
                    // listener the list changed.
                    history.remove(v.getTag());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onHistoryChanged();
                    }
                    break;
                case R.id.ll_item:
                    if (listener != null)
                        listener.onItemClick((String) v.getTag());
                    break;
                case R.id.tv_clear:
                    // The listener runs before the list is cleared, so it still sees the old
                    // entries.
                    if (listener != null)
                        listener.onClearHistory();
                    history.clear();
                    notifyDataSetChanged();
                    break;
            }
        }
    };
}
