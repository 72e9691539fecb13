/*
 * Shows image previews as ViewPager pages. Each page is a view inflated up front in the
 * constructor and reused by position index. instantiateItem loads the page's image with Glide,
 * preferring the local path over the small URI and using GIF playback for ".gif" URLs. Because
 * getItemPosition returns POSITION_NONE, every page is rebuilt after setImages calls
 * notifyDataSetChanged.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.landedor.ui.R;
import com.landedor.ui.model.EditPicDataImgInfo;

import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {
    private List<EditPicDataImgInfo> images;
    private List<View> views = new ArrayList<>();
    /**
     * Page views are created here once and indexed by position. instantiateItem and destroyItem
     * add and remove the same view for a given position.
     */
    public PreviewPagerAdapter(List<EditPicDataImgInfo> images, Context ctx) {
        this.images = images;
        for (int index = 0; index <= images.size(); index++){
            views.add(View.inflate(ctx, R.layout.item_preview_viewpager_layout, null));
        }
    }

    public void setImages(List<EditPicDataImgInfo> images,int pos) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // A non-empty path replaces the small URI; for example, an item with both set loads from
        // its path.
        String url = images.get(position).getSmallUri();
        String url1  = images.get(position).getPath();
        if (!TextUtils.isEmpty(url1)){
            url = url1;
        }
        ImageView imageView = (ImageView) views.get(position).findViewById(R.id.imageview);
        // The suffix check ignores case, so ".GIF" also loads as an animated GIF.
        if (url.toLowerCase().endsWith(".gif")){
            Glide.with(imageView).asGif().load(url).into(imageView);
        }else {
            Glide.with(imageView).load(url).into(imageView);
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    public void setUrl(String url){
    }
}
