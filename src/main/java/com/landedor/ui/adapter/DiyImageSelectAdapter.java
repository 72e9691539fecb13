/*
 * Shows DIY images in a RecyclerView and, while selectable, lets taps pick up to 20 of them in
 * order. onClick keeps two records of the selection in step: the ordered selectedUrls list and
 * each item's choosedIndex, a 1-based number where 0 means unselected. Every click updates both
 * and rebinds all rows. bind then recomputes each number from the URL's position in selectedUrls,
 * so the numbers close up after a removal. The SelectionListener receives the new count after each
 * change.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.model.MyDIYItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * DIY图片选择Adapter
 */
public class DiyImageSelectAdapter extends RecyclerView.Adapter<DiyImageSelectAdapter.ImageViewHolder> implements View.OnClickListener {

    private List<MyDIYItem> items;
    boolean selectable = false;
    private Context context;
    /**
     * The count last sent to the listener, recomputed from selectedUrls on every click.
     */
    private int selectedCount = 0;
    /**
     * After a deselect, bind renumbers every selected item from its position in selectedUrls so the
     * numbers stay contiguous. Example: 1, 2, 3 selected, 2 removed, and 3 is shown as 2.
     */
    private int lastRemovedIndex = -1; // 记录最后一次被删除的索引
    /**
     * Ordered so that element i holds the URL numbered i + 1. setSelectedUrls can swap in the
     * caller's list by reference.
     */
    private List<String> selectedUrls = new ArrayList<>(); // 记录选中的图片URL列表
    private SelectionListener listener; // 监听器

    public DiyImageSelectAdapter(Context context, SelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 设置内容
    public void setItems(List<MyDIYItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // 获取已选择的图片URL列表
    public List<String> getSelectedUrls() {
        return selectedUrls;
    }

    @Override
    public void onClick(View v) {
        if (!selectable) {
            return;
        }

        // The item tag is set only in bind, so a tap on a view that has not been bound yet is
        // ignored.
        if (v.getTag() == null) {
            return;
        }

        MyDIYItem item = (MyDIYItem) v.getTag();
        if (item.getChoosedIndex() == 0) {
            // 最多只能选20张
            if (selectedUrls.size() >= 20) {
                Toast.makeText(context, "最多可选20张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new item takes the next number: with 3 already selected, it becomes 4.
            selectedCount = selectedUrls.size() + 1;
            item.setChoosedIndex(selectedCount);
            // 添加图片URL到选中列表
            selectedUrls.add(item.getDiybiaoqinginfo().getPicurl());
            // 添加后，重置最后删除的索引，避免后续item的索引被误调
            lastRemovedIndex = -1;
        } else {
            // The count drops by one before the removal. choosedIndex - 1 turns the 1-based number
            // into a list position, so number 2 removes element 1.
            selectedCount = selectedUrls.size() - 1;
            // 移除图片URL
            if (item.getChoosedIndex() > 0) {
                selectedUrls.remove(item.getChoosedIndex() - 1);
            }
            // 记录被删除的索引
            lastRemovedIndex = item.getChoosedIndex();
            item.setChoosedIndex(0);
        }

        // 回调已选择数量
        if (listener != null) {
            listener.onSelectionChanged(selectedCount);
        }

        // A full rebind is needed because removing one URL shifts the numbers of every later
        // selection.
        this.notifyDataSetChanged();
    }

    /**
     * 绑定布局
     */
    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        MyDIYItem item = items.get(position);
        holder.bind(item, selectable); // 传递选择模式
    }

    public void addItems(List<MyDIYItem> tmp) {
        if(items == null){
            items = new ArrayList<>();
        }
        items.addAll(tmp);
        this.notifyDataSetChanged();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_item_make_diy_list, parent, false);
        // Always passes false, so every holder looks up its child views.
        return new ImageViewHolder(view, false);
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    public void setSelectable(boolean b) {
        this.selectable = b;
        this.notifyDataSetChanged();
    }

    public void setSelectedUrls(List<String> selectedUrls) {
        // A null list is replaced with an empty one, because onClick and bind use the list without
        // null checks.
        if (selectedUrls == null) {
            this.selectedUrls = new ArrayList<>();
        } else {
            this.selectedUrls = selectedUrls;
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        ImageView noSelectedIcon;

        private TextView selectedText;

        public ImageViewHolder(View view, boolean isFooter) {
            super(view);
            if (isFooter) {
                return;
            }
            this.imageView = (ImageView) view
                    .findViewById(R.id.imageview);
            this.noSelectedIcon = (ImageView) view
                    .findViewById(R.id.selected_no);
            this.selectedText = (TextView) view
                    .findViewById(R.id.selected_yes);
            // Every image tap goes to the adapter's onClick, which finds the item through the tag
            // set in bind.
            this.imageView.setOnClickListener(DiyImageSelectAdapter.this);
        }

        public void bind(MyDIYItem item, boolean selectable) {
            if (selectable) {
                if (item.getChoosedIndex() > 0) {
                    // Renumbers from the list. If a, b, c and d were selected and b was removed, d
                    // now sits at element 2 and shows 3. A URL no longer in the list gives indexOf
                    // -1, which resets the number to 0.
                    item.setChoosedIndex(selectedUrls.indexOf(item.getDiybiaoqinginfo().getPicurl()) + 1);
                }
                // 根据已选URL列表恢复选中序号
                if (item.getChoosedIndex() == 0 && selectedUrls.contains(item.getDiybiaoqinginfo().getPicurl())) {
                    // Gives numbers to items that arrive unselected but whose URL is already
                    // chosen, for example after setSelectedUrls or addItems.
                    item.setChoosedIndex(selectedUrls.indexOf(item.getDiybiaoqinginfo().getPicurl()) + 1); }

                // 根据已选择状态设置图标
                if (item.getChoosedIndex() > 0) {
                    noSelectedIcon.setVisibility(View.GONE);
                    selectedText.setVisibility(View.VISIBLE);
                    // 显示已选择的序号
                    selectedText.setText("" + item.getChoosedIndex());
                } else {
                    selectedText.setVisibility(View.GONE);
                    noSelectedIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // 非选择模式下，不显示选择图标
                noSelectedIcon.setVisibility(View.GONE);
                selectedText.setVisibility(View.GONE);
            }
            // 加载图片
            ImageLoader.getInstance().displayImage(item.getDiybiaoqinginfo().getPicurl(), imageView);
            // 保存item，点击时取用
            this.imageView.setTag(item);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }
}
