/*
 * Shows DIY template thumbnails in a RecyclerView grid, with an optional header view at position
 * 0. View type 0 is the header and type 1 an item. When a header is set, counts and positions
 * shift by one, and on a GridLayoutManager the header spans the full row. Each thumbnail carries
 * its DIYItem as a tag, and tapping it opens StickerActivity with that template's picture URL and
 * id. The type, count and bind methods all read headerView directly, so it has to be in place
 * before the list is attached or refreshed.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.activity.StickerActivity;
import com.landedor.ui.model.DIYItem;
import com.landedor.ui.model.DIYItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * DIY模板列表，可带一个标题视图
 * DIY template grid with an optional header view
 *
 */
public class DiyItemAdapter extends RecyclerView.Adapter<DiyItemAdapter.TemplateViewHolder>
        implements View.OnClickListener {

    private Context context;
    private List<DIYItem> items;
    private View headerView;

    public DiyItemAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the DIYItem stored by bind, so this only works on thumbnails bound through
        // TemplateViewHolder.
        DIYItemModel mDiyItemModel = ((DIYItem) v.getTag()).getTemplateinfo();
        String path = mDiyItemModel.getPicurl();
        String id = mDiyItemModel.getId();
        context.startActivity(new Intent(context, StickerActivity.class)
                .putExtra("path", path)
                .putExtra("templateid", id));

    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        public TemplateViewHolder(View v, boolean header) {
            super(v);
            // Header holders skip the lookup and leave thumbnail null; bind is never called on
            // them because onBindViewHolder returns early for type 0.
            if (header)
                return;
            thumbnail = (ImageView) v.findViewById(R.id.iv_1);
            thumbnail.setOnClickListener(DiyItemAdapter.this);
        }

        public void bind(DIYItem item) {
            ImageLoader.getInstance().displayImage(item.getTemplateinfo().getPicurl(), thumbnail);
            thumbnail.setTag(item);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // 处理GridLayoutManager的标题行
        //Handle header line of GridLayoutManager
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) lm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the header at position 0 returns 3 and fills its
                    // row, while each item returns 1.
                    return getItemViewType(position) == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 only when a header exists and this is position 0; every other position is an
        // item.
        if (headerView == null || position != 0) {
            return 1;//item
        }
        return 0;//header
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TemplateViewHolder vh;
        if (viewType == 0) { //header
            vh = new TemplateViewHolder(headerView, true);
        } else {
            View v = LayoutInflater.from(context).inflate(R.layout.my_item_diy_list, parent, false);
            vh = new TemplateViewHolder(v, false);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder vh, int position) {
        if (getItemViewType(position) == 0) // header
            return;
        // Removes the header slot: with a header, adapter position 3 maps to items index 2.
        int pos = headerView != null ? position - 1 : position;
        vh.bind(items.get(pos));
    }

    @Override
    public int getItemCount() {
        if (headerView != null) {
            // With a header the count is at least 1, even before any items arrive.
            return items != null ? items.size() + 1 : 1;
        } else {
            return items == null ? 0 : items.size();
        }
    }

    public void appendItems(List<DIYItem> newItems) {
        // Creates the list lazily; otherwise it appends into the same list object that was given
        // to setItems.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<DIYItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
