/*
 * Shows each string of tags as a white, centred, single-line TextView built in code. Each holder
 * remembers the tag it was bound to last and hands that tag to the listener when its row is
 * tapped.
 */
package com.landedor.ui.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the tags of one sucai type (SucaiListActivity's more-tags panel). A tap reports the tag
 * to the listener.
 */
public class SucaiTagAdapter extends RecyclerView.Adapter<SucaiTagAdapter.TagViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String tag);
    }

    /**
     * getTags returns this same list object, so changes made to it appear on the next notify.
     */
    private final List<String> tags = new ArrayList<>();
    /**
     * While this is null, taps on tags are ignored.
     */
    private OnItemClickListener listener;

    /**
     * The list shown by the grid; callers fill it before the adapter is set.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Converts 10dp to pixels with the screen density, e.g. density 3.0 gives 30px of vertical
        // padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                parent.getResources().getDisplayMetrics());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(0, padding, 0, padding);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new TagViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bind(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    class TagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tagText;
        /**
         * Holders are recycled, so the tag is replaced on every bind and a click reports the row's
         * current tag.
         */
        private String tag;

        TagViewHolder(TextView itemView) {
            super(itemView);
            tagText = itemView;
            itemView.setOnClickListener(this);
        }

        void bind(String tag) {
            this.tag = tag;
            tagText.setText(tag);
        }

        @Override
        public void onClick(View v) {
            // No listener set means the tap does nothing.
            if (listener != null) {
                listener.onItemClick(tag);
            }
        }
    }
}
