package com.landedor.ui.adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.landedor.ui.R;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.sucai.holder.NoDataViewHolder;
import com.landedor.ui.sucai.holder.SucaiViewHolder;

/**
 * Paged list of one user's favourite or published items (SucaiFragment). Rows are drawn by
 * SucaiFlagAdapter; this adds a footer row that shows paging state and a custom empty hint.
 */
public class SucaiAdapter extends SucaiFlagAdapter {

    /** The placeholder row SucaiFlagAdapter shows for an empty list. */
    public static final int TYPE_NO_DATA = -1;
    public static final int TYPE_FOOTER = 100;

    private String sucaiType;
    private boolean mine;
    private String emptyHint;
    private int emptyIcon;
    /** A page request is running. */
    private boolean loading = false;
    /** Further pages may follow. */
    private boolean loadingMore = true;

    public SucaiAdapter() {
        super(null);
    }

    public void setSucaiType(String sucaiType) {
        this.sucaiType = sucaiType;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setEmptyHint(String hint, int icon) {
        this.emptyHint = hint;
        this.emptyIcon = icon;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    /**
     * Stops voice playback and frees the player; call when the list goes away.
     */
    public void release() {
        super.release();
    }

    /**
     * Call after the item at position was removed from getItems().
     */
    public void removeItem(int position) {
        if (getItems().isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows only the placeholder row; otherwise the footer follows the items.
        return getItems().isEmpty() ? super.getItemCount() : getItems().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (!getItems().isEmpty() && position == getItems().size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public SucaiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    parent.getResources().getDisplayMetrics());
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setPadding(0, padding, 0, padding);
            footer.setGravity(Gravity.CENTER);
            return new FooterViewHolder(footer);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(SucaiViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).bindState(loading, loadingMore);
        } else {
            super.onBindViewHolder(holder, position);
            if (holder instanceof NoDataViewHolder && emptyHint != null) {
                ((ImageView) holder.itemView.findViewById(R.id.iv_hint_no_data)).setImageResource(emptyIcon);
                ((TextView) holder.itemView.findViewById(R.id.tv_hint_no_data)).setText(emptyHint);
            }
        }
        // The footer and the placeholder take the whole width of a staggered grid.
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            int type = getItemViewType(position);
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(type == TYPE_FOOTER || type == TYPE_NO_DATA);
        }
    }

    static class FooterViewHolder extends SucaiViewHolder {
        private final TextView stateText;

        FooterViewHolder(TextView itemView) {
            super(itemView);
            stateText = itemView;
        }

        /**
         * Shows "loading" while a page is requested and "no more" once the last page came back empty.
         */
        void bindState(boolean loading, boolean loadingMore) {
            if (loading) {
                stateText.setText(R.string.xlistview_footer_hint_loading);
            } else if (!loadingMore) {
                stateText.setText(R.string.sucai_list_no_more);
            } else {
                stateText.setText("");
            }
        }

        @Override
        public void bindFlagInfo(SucaiFlagInfo flagInfo) {
            bindState(false, true);
        }
    }
}
