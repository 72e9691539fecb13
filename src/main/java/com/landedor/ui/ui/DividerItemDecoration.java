/*
 * Draws one divider drawable between the items of a RecyclerView and reserves space for it.
 * getItemOffsets reads the span count from the layout manager, then uses isLastRow and
 * isLastColumn to drop the bottom and right offsets on the final row or column. onDraw paints a
 * divider below and to the right of each attached child. For layout managers other than grid or
 * staggered grid both checks return false, so every item gets right and bottom space.
 */
package com.landedor.ui.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.landedor.ui.R;

/**
 * 项目分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{};

    private Drawable divider;
    
    public DividerItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // The drawable's intrinsic width and height are the only sizes used for offsets and drawn
        // bounds.
        divider = ContextCompat.getDrawable(context, R.drawable.divider_present);
        a.recycle();
    }
    
    // 判断是否是最后一行
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
                              int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        
        // In a grid, any position within spanCount of the item count is treated as the last row:
        // with 9 items and 3 spans, positions 6, 7 and 8 give 6+3=9 >= 9, while position 5 gives 8
        // < 9.
        if (layoutManager instanceof GridLayoutManager) {
            if (pos + spanCount >= childCount)// 如果是最后一行，则不需要绘制底部
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager)layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 如果是最后一行，则不需要绘制底部
                if (pos + spanCount >= childCount)
                    return true;
            } else {// StaggeredGridLayoutManager 且横向滚动
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    // In a horizontally scrolling staggered grid the last row is every
                    // spanCount-th position: with 3 spans, positions 2, 5 and 8.
                    return true;
                }
            }
        }
        return false;
    }
    
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        
        // Both passes run over all attached children; the first draws under each child and the
        // second draws to its right.
        drawHorizontal(c, parent);
        drawVertical(c, parent);

    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // The bottom strip is widened by one divider width to the right so it also fills the
            // corner where it meets the vertical strip.
            final int left = child.getLeft() - layoutParams.leftMargin;
            final int right = child.getRight() + layoutParams.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts at the child's right margin edge and spans the child's
            // full height, including its top and bottom margins.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private int getSpanCount(RecyclerView parent) {
        
        // 列数
        int spanCount = -1;
        
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        // Stays -1 for any other layout manager; isLastRow and isLastColumn never read it in that
        // case.
        return spanCount;
    }
    
    /**
     * 判断是否是最后一列
     */
    private boolean isLastColumn(RecyclerView parent, int pos,
            int spanCount, int childCount) {
    	RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        
        
        if (layoutManager instanceof GridLayoutManager) {
            // With 3 spans, positions 2, 5 and 8 satisfy (pos+1) % 3 == 0 and lose their right
            // offset.
            if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
            {
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager)layoutManager)
                    .getOrientation();
            //StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                // 如果是最后一列，则不需要绘制右边
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            } else {
                // Rounds the count down to whole spans: 10 items with 3 spans gives 9, so only
                // position 9 onward counts as the last column.
                childCount = childCount - childCount % spanCount;
                // 如果是最后一列，则不需要绘制右边
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Item四个方向的偏移量
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        final int spanCount = getSpanCount(parent);
        // The count comes from the adapter, not from the attached children that onDraw iterates.
        final int childCount = parent.getAdapter().getItemCount();
        // Last row and last column: no offset; last row only: right offset; last column only:
        // bottom offset; otherwise both.
        if (isLastRow(parent, itemPosition, spanCount, childCount))// 如果是最后一行，则不需要绘制底部
        {
            if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
            {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        } else if (isLastColumn(parent, itemPosition, spanCount, childCount))// 如果是最后一列，则不需要绘制右边
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }
}
