/*
 * Shows a list of tag names where exactly one row is marked selected. setTags rebuilds the rows
 * from a string array, keeping the current selectedIndex. Tapping an unselected row moves the
 * selection to it, reports the tag name to the listener and redraws the whole list.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.model.TagInfo;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends
        RecyclerView.Adapter<TagListAdapter.TagViewHolder> {

    private Context context;
    private List<TagInfo> tags;
    /**
     * Kept across setTags calls, so a new array gets the same index marked selected, starting at
     * 0.
     */
    private int selectedIndex = 0;
    private OnTagSelectedListener listener;

    public TagListAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * The listener is stored before the rows are rebuilt, and the list is refreshed right after,
     * so taps on the new rows report to this listener.
     */
    public void setTags(String[] tags, OnTagSelectedListener listener) {
        this.listener = listener;
        buildTags(tags);
        notifyDataSetChanged();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_taglist_ui, parent, false);
        return new TagViewHolder(itemView);
    }

    private void buildTags(String[] tags) {
        this.tags = new ArrayList<TagInfo>();
        for (int i = 0; i < tags.length; i++) {
            TagInfo item = new TagInfo(tags[i], (i == selectedIndex));
            this.tags.add(item);
        }
    }

    @Override
    public int getItemCount() {
        // Zero until setTags has built the list.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        holder.bind(position);
    }

    class TagViewHolder extends RecyclerView.ViewHolder {

        private View tagRoot;
        private TextView tagNameView;
        private ImageView selectIconView;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagRoot = itemView.findViewById(R.id.tag_item);
            tagNameView = (TextView) itemView.findViewById(R.id.tag_name);
            selectIconView = (ImageView) itemView
                    .findViewById(R.id.select_icon);
        }

        public void bind(int position) {
            tagNameView.setSelected(tags.get(position).isSelected());
            selectIconView.setVisibility(tags.get(position).isSelected()
                    ? View.VISIBLE
                    : View.GONE);
            tagNameView.setText(tags.get(position).getName());
            // The bound position is stored on the row and read back in the click handler as the
            // new selectedIndex.
            tagRoot.setTag(position);
            // The selected row gets no listener, so tapping it again does nothing.
            tagRoot.setOnClickListener(tags.get(position).isSelected()
                    ? null
                    : new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The old row is cleared before selectedIndex changes, so exactly one
                            // row stays marked. For example, with tags a, b and c and a selected,
                            // tapping c clears a, sets selectedIndex to 2, marks c and reports
                            // "c".
                            tags.get(selectedIndex).setIsSelected(false);
                            selectedIndex = (Integer) v.getTag();
                            tags.get(selectedIndex).setIsSelected(true);
                            if (listener != null && v.getTag() != null) {
                                listener.onTagSelected(tags
                                        .get(selectedIndex).getName());
                            }
                            notifyDataSetChanged();
                        }
                    });
        }
    }

    public interface OnTagSelectedListener {
        public void onTagSelected(String tagname);
    }
}
