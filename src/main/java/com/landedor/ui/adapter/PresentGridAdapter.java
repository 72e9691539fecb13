/*
 * Shows a fixed set of eight cells for choosing a present. Positions below the entity count show a
 * present, and the rest are empty placeholder views. Each cell is a square a quarter of the screen
 * width wide. Callers fill the list through getEntities and set one click listener. Each clicked
 * view carries its PresentEntity under the item_present tag key, and the selected mark follows
 * each entity's isSelected flag.
 */
package com.landedor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.PresentEntity;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import shouji.gexing.framework.utils.ScreenUtils;

/**
 * 礼物选择Adapter
 *
 */
public class PresentGridAdapter extends RecyclerView.Adapter<PresentGridAdapter.PresentViewHolder> {
    private ImageLoader imageLoader;
    private List<PresentEntity> entities;//礼物列表
    private View.OnClickListener clickListener = null;

    /**
     * resetViewBeforeLoading clears a recycled cell's old picture while the new one loads. Memory
     * caching follows the application's flag.
     */
    private final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();

    public PresentGridAdapter() {
        super();
        this.imageLoader = ImageLoader.getInstance();
        this.entities = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(PresentViewHolder holder, int position) {
        // Only present cells are bound; placeholders are bare Views with no child views to fill.
        if (getItemViewType(position) == 1) {
            PresentEntity entity = entities.get(position);
            holder.showNameView.setText(entity.getShowname());
            holder.coinNumView.setText(Integer.toString(entity.getCoinnum()));
            String pictureUrl = ImageUrls.getGiftPicUrl(entity.getPicname());//礼物图片地址
            imageLoader.displayImage(pictureUrl, holder.pictureView, displayOptions);//加载礼物图片
            holder.itemView.setOnClickListener(clickListener);
            // The layout resource id serves as a unique tag key, so the listener reads the entity
            // back with getTag(R.layout.item_present).
            holder.itemView.setTag(R.layout.item_present, entity);
            //礼物是否选中，选中时显示选中标记
            if (entity.isSelected()) {
                //选中状态显示
                holder.selectedView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取礼物列表
     */
    public List<PresentEntity> getEntities() {
        return entities;
    }

    @Override
    public PresentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Integer division, so a 1080 px wide screen gives 270 px squares for both cell types.
        int width = ScreenUtils.getInstance(parent.getContext()).getScreenWidth() / 4;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, width);
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_present, parent, false);
        } else {
            view = new View(parent.getContext());
        }
        view.setLayoutParams(params);
        return new PresentViewHolder(view, viewType);
    }
    /**
     * 获取子项View类型，礼物，空标
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 entities, positions 0–2 are presents and positions 3–7 are placeholders.
        if (position < entities.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {

        // Always eight cells, so any entities past the eighth are not shown.
        return 8;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public static class PresentViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureView;
        TextView showNameView;
        TextView coinNumView;
        ImageView selectedView;

        public PresentViewHolder(View view, int viewType) {
            super(view);
            // Placeholder holders leave all four fields null.
            if (viewType == 1) {
                pictureView = (ImageView) view.findViewById(R.id.iv_pic);//礼物图
                showNameView = (TextView) view.findViewById(R.id.tv_show_name);//名称
                coinNumView = (TextView) view.findViewById(R.id.tv_coin_num);//金币数
                selectedView = (ImageView) view.findViewById(R.id.iv_present_selected);
            }
        }
    }
}
