/*
 * Arranges children in a grid of square cells. Each cell's side is the inner width divided by the
 * column count, and the view's height covers only the rows it needs. onMeasure gets the cell size
 * and row count from measureContentHeight, writes those sizes into each child's layout params, and
 * then has FrameLayout measure at that exact height. onLayout reuses the cellWidth, cellHeight and
 * rowCount fields saved during measure, so it relies on measure running first.
 */
package com.landedor.ui.sucai.sucai_item_customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landedor.ui.SucaiStyleable;

public class SucaiItemPictureFrameLayout extends FrameLayout {
    /**
     * Columns per row; the default is 3 when the attribute is missing. A value of 0 or less turns
     * off the grid measuring.
     */
    private int columnNum = -1;
    /**
     * Maximum number of rows; a negative value means there is no cap.
     */
    private int rowNum = -1;

    /**
     * Row count computed by the last measure pass. onLayout uses it to limit how many children get
     * placed.
     */
    private int rowCount = -1;
    private int cellWidth;
    private int cellHeight;

    public SucaiItemPictureFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public SucaiItemPictureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiItemPictureFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SucaiStyleable.SucaiItemPictureFrameLayout);
        columnNum = typedArray.getInteger(0, 3);
        rowNum = typedArray.getInteger(1, -1);
        rowCount = rowNum;
        typedArray.recycle();
    }

    /**
     * For example, a width of 300 with no padding and 3 columns gives cells of 100. With rowNum 2
     * and 5 children, 5 < 6, so rowCount = 1 + 1 = 2 and the height is 200.
     */
    private int measureContentHeight(int myWidth) {
        int spaceSize = myWidth - getPaddingLeft() - getPaddingRight();
        // Integer division drops any leftover pixels: a width of 301 still gives cells of 100.
        cellWidth = cellHeight = spaceSize / columnNum;

        // 行数为负表示不限行数
        if (rowNum < 0 || getChildCount() < columnNum * rowNum) {
            // Rounds the rows up, so 7 children in 3 columns take 3 rows.
            rowCount = getChildCount() / columnNum + (getChildCount() % columnNum > 0 ? 1 : 0);
        } else rowCount = rowNum;

        return spaceSize / columnNum * rowCount + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // Children beyond rows times columns are left unplaced. In the 8-child example, only the
        // first 6 are laid out.
        if (rowCount > -1 && childCount > rowCount * columnNum) {
            childCount = rowCount * columnNum;
        }

        for (int i = 0; i < childCount; i++) {
            int row = i / columnNum;
            int column = i % columnNum;

            MarginLayoutParams childMarginParams = (MarginLayoutParams) getChildAt(i).getLayoutParams();

            int tl = column * cellWidth + getPaddingLeft();
            int tt = row * cellHeight + getPaddingTop();

            int tr = tl + cellWidth;
            int tb = tt + cellHeight;

            if (tt >= getBottom()){
                return;
            }
            // Margins shrink the child inside its cell, in line with the sizes that onMeasure
            // wrote into its layout params.
            tl += childMarginParams.leftMargin;
            tr -= childMarginParams.rightMargin;

            tt += childMarginParams.topMargin;
            tb -= childMarginParams.bottomMargin;

            getChildAt(i).layout(tl, tt, tr, tb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The cell sizes are computed first, because the loop below reads cellWidth and
        // cellHeight.
        if (columnNum > 0) {
            int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measureContentHeight(MeasureSpec.getSize(widthMeasureSpec)), MeasureSpec.EXACTLY);

            for (int i = 0; i < getChildCount(); i++) {
                MarginLayoutParams childMarginParams = (MarginLayoutParams) getChildAt(i).getLayoutParams();
                // Sets the child's exact size so that FrameLayout measures it to fit its cell. For
                // example, a 100 cell with 4 margins on each side gives 92.
                childMarginParams.width = cellWidth - childMarginParams.leftMargin - childMarginParams.rightMargin;
                childMarginParams.height = cellHeight - childMarginParams.topMargin - childMarginParams.bottomMargin;
            }

            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new values only take effect at the next measure pass; this method does not request one
     * itself.
     */
    public void setColumAndRowNum(int columnNum, int rowNum) {
        this.columnNum = columnNum;
        this.rowNum = rowNum;
    }
}
