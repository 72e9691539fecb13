/*
 * Feeds a carousel with featured Zhuanti entries as an endless sequence: the count is
 * Integer.MAX_VALUE, and each position maps to entry position % size. Each page loads its main
 * image through ImageLoader. The callbacks then find the target ImageView in the carousel by its
 * URL tag, so the bitmap lands on whichever page shows that URL when the load ends. Clicking a
 * page passes its entry to MainActivity.
 */
package com.landedor.ui.adapter.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landedor.app.ImageLoadTime;
import com.landedor.model.ViewHolder;
import com.landedor.model.Zhuanti;
import com.landedor.ui.R;
import com.landedor.ui.adapter.base.GexingBaseAdapter;
import com.landedor.ui.single.MainActivity;
import com.landedor.utils.CollectionUtils;
import com.landedor.utils.StringUtils;
import com.landedor.view.viewflow.ViewFlowAutoSwitch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * 专题推荐轮显adapter
 * 
 */
public class ZhuantiTuijianAdapter extends GexingBaseAdapter {

	/**
	 * One holder is shared by all calls, and getView overwrites its image view each time.
	 */
	private ViewHolder vh = new ViewHolder();
	private LinkedHashSet<Zhuanti> zhuantiSet;
	private ArrayList<Zhuanti> zhuantiList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context mContext;
	private int size;
	private ViewFlowAutoSwitch viewflow;

	/**
	 * Leaves the entry list null and size 0. Only the three-argument constructor fills them, and
	 * getItem and getView throw until then.
	 */
	public ZhuantiTuijianAdapter(Context context) {
		super(context);
		mContext = context;
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading().cacheOnDisc()
	        	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	        	.bitmapConfig(Bitmap.Config.RGB_565)
	        	.displayer(new FadeInBitmapDisplayer(300))
	        	.setTimer(ImageLoadTime.getInstance())
	        	.build();
		
		imageLoader = ImageLoader.getInstance();
	}

	public ZhuantiTuijianAdapter(Context context, LinkedHashSet<Zhuanti> zhuantiSet, ViewFlowAutoSwitch viewflow) {
		this(context);
		this.zhuantiSet = zhuantiSet;
		setToList();
		// Fixed here. An empty set makes size 0, and every position % size then throws
		// ArithmeticException.
		size = zhuantiList.size();
		this.viewflow = viewflow;
	}

	@Override
	public int getCount() {
		// Positions wrap through the entries: with 3 entries, position 7 shows entry 1.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return zhuantiList.get(position % size);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 转换zhuantiSet为ArrayList
	protected void setToList() {
		zhuantiList = CollectionUtils.setToArrayList(zhuantiSet);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zhuanti_tuijian, null);
		}
		
		debug("cur position:" + position % size);
		vh.zhuanti_tuijianIv = (ImageView) convertView
				.findViewById(R.id.zhuanti_tuijian_image);
		String imageUrl = zhuantiList.get(position % size).getMain_image();
		// The URL tag lets the load callbacks find this view again through findViewWithTag. If no
		// carousel view carries that tag when the load ends, the result is dropped.
		vh.zhuanti_tuijianIv.setTag(imageUrl);
		// A blank URL starts no load; the view shows the placeholder and has no click listener.
		if (StringUtils.isNotBlank(imageUrl)) {
			
			debug("imageurl !null");
			imageLoader.loadImage(imageUrl, options, new ImageLoadingListener(){

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure, the default feature image is shown on the view found by tag.
					ImageView failedView = (ImageView) viewflow.findViewWithTag(imageUri);
					if (failedView != null) {
						failedView.setImageDrawable(getDrawable(R.drawable.shaitu_default_meituzhuanti));
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					
					ImageView imageViewByTag = (ImageView) viewflow.findViewWithTag(imageUri);

					debug("tuijian adapter callback");
					if (imageViewByTag != null
							&& loadedImage != null) {
						debug("cachedImage != null");
						imageViewByTag.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
				
			});
			
			// position is final, so the click opens the entry at this page's position % size. The
			// context must be a MainActivity or the cast throws.
			vh.zhuanti_tuijianIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					debug(position % size + " clicked");
					((MainActivity) context)
							.getZhuantiAct(zhuantiList.get(position % size));
				}
			});
		} else {
			vh.zhuanti_tuijianIv.setImageDrawable(getDrawable(R.drawable.shaitu_default_meituzhuanti));
			// Clears any listener left on a recycled view from a page that had an image.
			vh.zhuanti_tuijianIv.setOnClickListener(null);
		}
		
		return convertView;
	}
}
