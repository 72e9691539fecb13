/*
 * Lays out picture children as a grid of square cells, optionally capped at a number of rows, with
 * a "+N" label on the last picture shown. setImageUrls rebuilds the children, one
 * SucaiItemPictureChildCornerView per URL up to columns times rows. onMeasure derives the cell
 * size from the width and sizes each child, and onLayout places children into rows and columns by
 * index. onMeasure must run before onLayout, since it writes cellWidth, cellHeight and
 * maxChildCount, which onLayout reads.
 */
package com.landedor.ui.view.sucai_item_customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landedor.ui.SucaiStyleable;
import com.landedor.ui.listener.PictureChildClickListener;

/**
 * 图片支持可定义排列样式
 *
 */

public class SucaiItemPictureFrameLayout extends FrameLayout {
    /**
     * Defaults to 3 from attributes; zero or less makes onMeasure skip the grid sizing.
     */
    private int columnCount = -1; //图片列数
    private int rowCount = -1; // 设置排列行数，大于这定行数的图片将不被显示，最后一张图片右下角添加更多省略提示
    /**
     * Holds a row count, since onLayout multiplies it by columnCount; -1 disables the cap.
     */
    private int maxChildCount = -1;
    private PictureChildClickListener clickListener;
    /**
     * Square cell size set by computeMeasuredHeight; zero until the first measure.
     */
    private int cellWidth, cellHeight;

    public SucaiItemPictureFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public SucaiItemPictureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemPictureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, SucaiStyleable.SucaiItemPictureFrameLayout);
        // Attribute index 0 is the column count (default 3) and index 1 the row limit (default -1,
        // no limit).
        columnCount = ta.getInteger(0, 3);
        rowCount = ta.getInteger(1, -1);
        maxChildCount = rowCount;
        ta.recycle();
    }

    /**
     * 设置图片地址，超出行列限制的图片不添加
     *
     * @param imgUrls 图片地址
     * @param showMoreTip 是否显示更多
     */
    public void setImageUrls(String[] imgUrls, boolean showMoreTip) {
        removeAllViews();
        if (imgUrls == null || imgUrls.length < 0) {
            return;
        }
        int childCount = imgUrls.length;
        // 计算出当前需要实际绘制的孩子数量
        if (rowCount > 0 && columnCount > 0 && childCount > columnCount * rowCount) {
            // For example, 3 columns, 2 rows and 8 URLs give 6 children; the other 2 URLs are not
            // added.
            childCount = columnCount * rowCount;
        }
        for (int i = 0; i < childCount; i++) {
            String picUrl = imgUrls[i];
            // Only the last added child can show the more tip, and only when URLs were dropped and
            // the caller asked for it; with 8 URLs and 6 cells, child 5 gets "+2".
            addImageView(picUrl, imgUrls, showMoreTip && imgUrls.length > childCount && i == (childCount - 1));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int totalCount = getChildCount();
        // Caps layout at the measured rows times the columns; children beyond that get no layout
        // position.
        if (maxChildCount > -1 && totalCount > maxChildCount * columnCount) {
            totalCount = maxChildCount * columnCount;
        }
        for (int index = 0; index < totalCount; index++) {
            // Index 4 in 3 columns lands in row 1, column 1, so at paddingLeft + cellWidth and
            // paddingTop + cellHeight.
            int rowNum = index / columnCount;
            int columnNum = index % columnCount;
            MarginLayoutParams lp = (MarginLayoutParams) this.getChildAt(index).getLayoutParams();
            // 这里的left、top、right、bottom是参照父控件的坐标系统，即原点是父控件的左上角，右边为X轴正方向，下边为Y轴正方向
            int l = getPaddingLeft() + columnNum * cellWidth;
            int t = getPaddingTop() + rowNum * cellHeight;
            int r = l + cellWidth;
            int b = t + cellHeight;
            if (t >= getBottom()) {
                return;
            }
            // Margins shrink the cell from each side, matching the child size set in onMeasure.
            l = l + lp.leftMargin;
            r = r - lp.rightMargin;
            t = t + lp.topMargin;
            b = b - lp.bottomMargin;
            this.getChildAt(index).layout(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算出所有的childView的宽和高
        if (columnCount > 0) {
            // Only the width constrains the grid; the incoming height spec is replaced by an
            // EXACTLY spec built from the computed height.
            int wallSize = MeasureSpec.getSize(widthMeasureSpec);
            int height = computeMeasuredHeight(wallSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int index = 0; index < getChildCount(); index++) {
                MarginLayoutParams lp = (MarginLayoutParams) this.getChildAt(index).getLayoutParams();
                // Child size is the cell minus its margins, so with 100-pixel cells and margins 4,
                // 0, 4, 8 each picture is 92 by 92.
                lp.width = cellWidth - lp.leftMargin - lp.rightMargin;
                lp.height = cellHeight - lp.topMargin - lp.bottomMargin;
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private int computeMeasuredHeight(int wallSize) {
        // Example: width 330 with 15 padding per side leaves 300, so 3 columns give 100-pixel
        // square cells.
        wallSize = wallSize - getPaddingLeft() - getPaddingRight();
        cellWidth = cellHeight = wallSize / columnCount;
        if (rowCount < 0) {
            // Rounds up per row of columnCount, e.g. 3 columns and 7 children give 3 rows.
            int rows = getChildCount() / columnCount + (getChildCount() % columnCount > 0 ? 1 : 0);
            // Keeps maxChildCount at -1 here, so onLayout applies no cap.
            maxChildCount = rowCount;
            return rows * cellHeight + getPaddingTop() + getPaddingBottom();
        }
        // With fewer children than the cap, the rows are rounded up from the child count, so 4
        // children in 3 columns under a 2-row limit give 2; otherwise the row limit is used.
        if (getChildCount() < columnCount * rowCount) {
            maxChildCount = getChildCount() / columnCount + (getChildCount() % columnCount > 0 ? 1 : 0);
        } else {
            maxChildCount = rowCount;
        }
        return maxChildCount * cellHeight + getPaddingTop() + getPaddingBottom();
    }

    /**
     * The click listener is applied only when a child is created, so setImageViewClickListener
     * must be called before setImageUrls to reach these children.
     */
    private void addImageView(String imgUrl, String[] imgUrls, boolean showMoreTip) {
        SucaiItemPictureChildCornerView imageView = new SucaiItemPictureChildCornerView(getContext());
        imageView.loadPicture(imgUrl);
        if (clickListener != null) {
            imageView.setPictureChildClickListener(clickListener);
        }
        if (showMoreTip) {
            // The label is only requested when URLs were truncated to columns times rows, so the
            // number is the count of dropped URLs.
            imageView.showMoreTip("+" + (imgUrls.length - columnCount * rowCount));
        } else {
            imageView.hideMoreTip();
        }
        LayoutParams childLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 4 left and right, 8 below.
        childLayoutParams.setMargins(4, 0, 4, 8);
        imageView.setLayoutParams(childLayoutParams);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        addView(imageView);
    }

    /**
     * 更新规定列数和行数，不能超过行数的图片将不被展示
     */
    public void setColumAndRowNum(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }


    public void setImageViewClickListener(PictureChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
