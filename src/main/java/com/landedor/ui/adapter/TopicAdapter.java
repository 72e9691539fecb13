/*
 * Lets the user pick one topic from a list. loadTopics wraps each TopicEntity into an XqsItemData,
 * appends it, and marks the first item pressed. Tapping a row clears every pressed flag, presses
 * the tapped item, and redraws the whole list. getSelectedTopicId then reports the id of the first
 * pressed item. The pressed flag on each item is the only selection state.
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
import com.landedor.ui.model.TopicEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private Context context;
    private List<XqsItemData> topics;

    public TopicAdapter(Context context) {
        this.context = context;
        topics = new ArrayList<>();
    }

    /**
     * Scans in list order and returns the first pressed item's topic id. It returns an empty
     * string when nothing is pressed, as before any topics are loaded.
     */
    public String getSelectedTopicId() {
        for (XqsItemData data : topics) {
            if (data.isPressed()) {
                return data.getTopicid();
            }
        }
        return "";
    }


    @Override
    public TopicAdapter.TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopicViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_xqs_topic_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(topics.get(position).getImgPath(), holder.iconView);
        holder.topicView.setText(topics.get(position).getTopic());
        // A pressed item gets the action-bar color and a visible status icon. Both branches set
        // both views, so reused holders are fully reset.
        if (topics.get(position).isPressed()) {
            holder.topicView.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.topicView.setTextColor(context.getResources().getColor(R.color.text_33));
            holder.statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private ImageView statusView;
        private TextView topicView;


        TopicViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            statusView = (ImageView) view.findViewById(R.id.iv_status);
            topicView = (TextView) view.findViewById(R.id.tv_topic);
            // Only the inner normal_layout takes clicks, not the whole item view.
            view.findViewById(R.id.normal_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();
            // NO_POSITION means the holder is no longer tied to an adapter item, for example while
            // it is being removed, so the click is ignored.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Clearing every flag first leaves exactly the tapped item pressed afterwards.
            for (XqsItemData data : topics) {
                data.setPressed(false);
            }
            topics.get(position).setPressed(true);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the existing items rather than replacing them. It then presses item 0 whenever
     * the list is non-empty.
     */
    public void loadTopics(List<TopicEntity> result) {
        for (TopicEntity entity : result) {
            topics.add(new XqsItemData(entity.getPic(), entity.getName(), entity.getId(), false));
        }
        if (!topics.isEmpty()) {
            topics.get(0).setPressed(true);
        }
        this.notifyDataSetChanged();
    }
}
