/*
 * Displays image URLs as a grid of square cells, loaded through ImageLoader2 with 2dp rounded
 * corners. setImages rebuilds the children, capped at rows × columns when both are positive.
 * onMeasure sizes every child from the cell size computed for the current width. onLayout places
 * each child by index into a row and column. columns and rows come from styled attributes
 * (defaults 3 and -1) or from setColumAndRowNum.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.StyleableAttrs;
import com.landedor.ui.util.DisplayUtils;

public class SucaiPictureFrameLayout extends FrameLayout {

    private int columns = -1;
    /**
     * A value of -1 or less means no row limit.
     */
    private int rows = -1;
    /**
     * Computed in measureGridHeight and read by both onMeasure and onLayout, so layout uses the
     * values from the latest measure.
     */
    private int cellWidth, cellHeight;

    private RequestOptions requestOptions = new RequestOptions();

    public SucaiPictureFrameLayout(Context context) {
        this(context, null);
    }

    public SucaiPictureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SucaiPictureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        requestOptions.transform(new RoundedCorners(DisplayUtils.dpToPx(getContext(), 2.0F)));

        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.SucaiPictureFrameLayout);
        columns = array.getInteger(0, 3);
        rows = array.getInteger(1, -1);
        array.recycle();
    }

    public void setColumAndRowNum(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
        // Cleared here; they are recomputed on the next measure pass.
        cellWidth = 0;
        cellHeight = 0;
    }

    /**
     * 设置图片
     * @param urls 要显示的图url
     * @param showMore 是否显示更多按钮
     */
    public void setImages(String[] urls, boolean showMore) {
        // A null array leaves the current images untouched; otherwise all views are replaced. With
        // showMore set and more URLs than cells, the last cell also shows the total URL count. For
        // example, a 2×3 grid with 8 URLs shows 6 cells, the sixth labelled 8.
        if (null == urls) {
            return;
        }
        removeAllViews();
        int count = urls.length;
        if (rows > 0 && columns > 0 && count > rows * columns) {
            count = rows * columns;
        }
        for (int i = 0; i < count; i++) {
            if (showMore && urls.length > count && i == count - 1) {
                addMoreTipView(urls[i], urls);
            } else {
                addImageView(urls[i], requestOptions);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        // Children beyond rows × columns are not laid out.
        if (rows > 0 && childCount > rows * columns) {
            childCount = rows * columns;
        }
        for (int i = 0; i < childCount; i++) {
            // For example, with 3 columns child 4 lands at row 1, column 1.
            int rowNum = i / columns;
            int columnNum = i % columns;

            View childView = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            // The position is padding plus cell offset plus the child's margin. The child's
            // measured size already excludes its margins.
            int l = getPaddingLeft() + cellWidth * columnNum + layoutParams.leftMargin;
            int t = getPaddingTop() + cellHeight * rowNum + layoutParams.topMargin;
            int r = l + childView.getMeasuredWidth();
            int b = t + childView.getMeasuredHeight();

            // A child starting at or beyond getBottom stops layout for it and all later children,
            // and a child crossing it is clipped.
            if (t >= getBottom()) {
                return;
            }
            if (b > getBottom()) {
                b = getBottom();
            }
            childView.layout(l, t, r, b);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With columns at 0 or less, plain FrameLayout measuring is used and cell sizes are not
        // computed.
        if (columns > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = measureGridHeight(width);
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
                // Each child's layout params are overwritten so its size is the cell minus its
                // margins. For example, a 120px cell with margins 4, 8, 4, 0 gives 112 × 112.
                int viewWidth = cellWidth - layoutParams.leftMargin - layoutParams.rightMargin;
                int viewHeight = cellHeight - layoutParams.topMargin - layoutParams.bottomMargin;

                layoutParams.width = viewWidth;
                layoutParams.height = viewHeight;
                childView.setLayoutParams(layoutParams);
            }
            // The height is forced exactly to the grid height computed above.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Cells are square, with width equal to the inner width divided by columns using integer
     * division. The row count is the ceiling of child count over columns. For example, inner width
     * 360 with 3 columns and 7 children gives 120px cells and 3 rows, so the height is 360 plus
     * vertical padding.
     */
    private int measureGridHeight(int width) {
        width = width - getPaddingLeft() - getPaddingRight();
        cellWidth = width / columns;
        cellHeight = cellWidth;
        int rowNum = getChildCount() / columns + (getChildCount() % columns > 0 ? 1 : 0);
        return cellHeight * rowNum + getPaddingTop() + getPaddingBottom();
    }

    /**
     * Inflates a tip view whose image loads like the others and whose text shows the total number
     * of URLs, not only the ones displayed.
     */
    private void addMoreTipView(String url, String[] urls) {
        View view = View.inflate(getContext(), R.layout.view_imageview_and_showmore_tipview, null);

        ImageView imageView = view.findViewById(R.id.imageview);
        // URLs ending in .gif, ignoring case, are loaded as animated GIFs.
        if (url.toLowerCase().endsWith(".gif")) {
            ImageLoader2.with(imageView)
                    .asGif()
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            ImageLoader2.with(imageView)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
        TextView textView = view.findViewById(R.id.textview);
        textView.setText(urls.length + "");

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels and match addImageView, so tip and image cells line up.
        layoutParams.setMargins(4, 8, 4, 0);
        view.setLayoutParams(layoutParams);

        addView(view);
    }

    /**
     * The WRAP_CONTENT size is temporary; onMeasure replaces it with the cell size minus margins.
     */
    private void addImageView(String url, RequestOptions requestOptions) {
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (url.toLowerCase().endsWith(".gif")) {
            ImageLoader2.with(imageView)
                    .asGif()
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        } else {
            ImageLoader2.with(imageView)
                    .load(url)
                    .apply(requestOptions)
                    .into(imageView);
        }
        layoutParams.setMargins(4, 8, 4, 0);
        imageView.setLayoutParams(layoutParams);

        addView(imageView);
    }
}
