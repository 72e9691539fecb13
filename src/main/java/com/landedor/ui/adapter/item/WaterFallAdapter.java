/*
 * Lays out Shaitu items in a three-column grid with one list row per three items, followed by a
 * final row taken from MoreView. getCount stores the row count in size, and getView uses that
 * value to tell the last row from item rows. The count must therefore be taken before rows are
 * built. Each cell's image is loaded through the shared ImageLoader, whose callbacks pass a
 * placeholder or the loaded bitmap to a setImage overload. That overload rebuilds the cell at one
 * third of the screen width minus 6, with the height scaled by hight/width. One configured row can
 * instead show an ad in its middle slot, chosen through online config each time the view is built.
 */
package com.landedor.ui.adapter.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigwinner.core.BigwinnerACustomRelativelayout;
import com.bigwinner.core.BigwinnerADiyAdInfo;
import com.landedor.app.ImageLoadTime;
import com.landedor.inter.MoreView;
import com.landedor.logic.MainService;
import com.landedor.model.Shaitu;
import com.landedor.ui.R;
import com.landedor.ui.adapter.base.SetAdapter;
import com.landedor.view.HeadListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashSet;

/*
 * 瀑布流
 */
public abstract class WaterFallAdapter extends SetAdapter<Shaitu>{

	/**
	 * Supplies the trailing row. init is called on it in the constructor, so it must be non-null.
	 */
	protected MoreView moreView;
	protected DisplayImageOptions options;
	protected ImageLoader imageLoader; 
	/**
	 * Set by getCount and compared with position in getView. It holds the number of full item
	 * rows, which is also the index of the trailing row.
	 */
	protected int size = 0; // 行数
	/**
	 * Drawable resource id used in options as the image for empty or failed URIs, and by the
	 * sizing code as the placeholder and fallback.
	 */
	protected int layoutId;

	/**
	 * Reference cell dimensions. hight/width scales the cell height, and width/hight is the aspect
	 * ratio that decides how each image is fitted. A zero width throws ArithmeticException in the
	 * integer division of the sizing code.
	 */
	protected int width;
	protected int hight;

	public WaterFallAdapter(Context context,
			LinkedHashSet<Shaitu> itemSet, HeadListView listView, String type, int width, int hight, int layoutId, MoreView moreView) {
		
		super(context, itemSet, listView, type);

		this.width = width;
		this.hight = hight;
		
		this.layoutId = layoutId;
		this.moreView = moreView;
		// Binds the footer to Shaitu items of this type before any row is requested.
		this.moreView.init(context, Shaitu.class, type);
		
		// Options shared by every load here: layoutId stands in for empty or failed URIs. Images
		// are disc-cached, sampled down by an integer factor, decoded as RGB_565 and faded in over
		// 300 ms.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(layoutId)
			.showImageOnFail(layoutId)
			.resetViewBeforeLoading()
			.cacheOnDisc()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300))
			.setTimer(ImageLoadTime.getInstance())
			.build();
		
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// Drops the remainder so that only full triples make rows. For example, 10 items give (10
		// - 1) / 3 = 3 item rows, so the tenth item is not shown, and the returned 4 adds the
		// MoreView row at index 3.
		size = itemList.size();
		size = (size - size % 3)/3 ;
		
		return size + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index itself rather than an item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Relies on size from the latest getCount. The row at that index is the MoreView footer,
		// and the footer view is returned in place of convertView.
		if (position == size) { //最后一个更新
			convertView = moreView.getMoreView();
		} else {
			
			// Online config is read for every row. When "doumeng_ad_position" is not an integer
			// string, no row shows the ad.
			MobclickAgent.updateOnlineConfig(context);
			String is_baidu_ad = MobclickAgent.getConfigParams(context, "is_baidu_ad");
			String doumeng_ad_position = MobclickAgent.getConfigParams(context, "doumeng_ad_position");
			int ad_position = -1;
			try {
				ad_position = Integer.parseInt(doumeng_ad_position);
			} catch (NumberFormatException e) {
				ad_position = -1;
			}
			
			BigwinnerADiyAdInfo adInfo = getAdInfo();
			
			// An ad row needs three things: the flag must be the string "false", this row must
			// match the configured position, and an ad must be available. Otherwise the plain
			// three-item layout is used. A new row is inflated on every call, so a recycled view
			// of the other layout never shows at the wrong position.
			if (is_baidu_ad.equals("false")&& position==ad_position && adInfo != null) {
				convertView = inflate(R.layout.zp_list_item_doumeng);
				
				//左边图片
				vh.imageLlLeft = findLinearLayoutById(
						R.id.zp_list_item_ll_image1, convertView);
				// Row n shows items 3n and 3n + 2 at the sides. In this layout item 3n + 1 is not
				// shown, and its slot holds the ad.
				setImage(itemList.get(position * 3), vh.imageLlLeft,
						findImageViewById(R.id.zp_list_item_iv_line1,
								convertView));
				//中间广告
				BigwinnerACustomRelativelayout customRl = (BigwinnerACustomRelativelayout) convertView
						.findViewById(R.id.items_custom_rl);
				final ImageView zp_list_item_ll_image2 = (ImageView) convertView
						.findViewById(R.id.zp_list_item_ll_image2);
				
				// The ad bitmap is fetched here and placed into the view by the callbacks. A blank
				// URL starts no load and leaves the slot as inflated.
				String url = adInfo.getImageUrl("420*300");
				if(!TextUtils.isEmpty(url)){
					imageLoader.loadImage(url, options, new ImageLoadingListener(){

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// gexing_line is shown while the ad loads and again if it fails.
							zp_list_item_ll_image2.setImageResource(R.drawable.gexing_line);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							zp_list_item_ll_image2.setImageResource(R.drawable.gexing_line);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							int imageWidth = loadedImage.getWidth();
							int imageHeight = loadedImage.getHeight();
							// The target cell is one third of the screen width minus 6, with its
							// height scaled by hight/width. For example, a 720-pixel screen gives
							// 234 wide, and with width 140 and hight 175 the height is 175 * 234 /
							// 140 = 292.
							int adjustWidth = MainService.screenWidth/3 - 6;
							int adjustHight = hight * adjustWidth / width;
							
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(adjustWidth, adjustHight);

							float rate = (float) imageWidth / imageHeight ;
							float rateStand = (float) width / hight;
							
							// An image wider than the reference ratio that is taller than the cell
							// keeps its pixel width, and its height is picked by screen-height
							// bucket: at least 1280, exactly 800, or any other. A shorter image is
							// scaled to the cell height, keeping its aspect ratio.
							if (rate > rateStand) { // 矮 高填充
								if (imageHeight > adjustHight) {
									if(MainService.screenHight >= 1280){
										lp = new RelativeLayout.LayoutParams(imageWidth * imageHeight/ imageHeight , imageHeight - 7);
									}else if(MainService.screenHight == 800){
										lp = new RelativeLayout.LayoutParams(imageWidth * imageHeight/ imageHeight , imageHeight/2 + 40);
									}else{
										lp = new RelativeLayout.LayoutParams(imageWidth * imageHeight/ imageHeight , imageHeight/2 + 65);
									}
								}else{
									lp = new RelativeLayout.LayoutParams(imageWidth * adjustHight / imageHeight,adjustHight);
								}
							} else {
								// A narrower image that is wider than the cell keeps its width.
								// Its height comes from the bitmap height and, when hight is 100,
								// is reduced by screen-height bucket. An image no wider than the
								// cell is scaled to the cell width, keeping its aspect ratio.
								if (imageWidth > adjustWidth){
									if(hight == 100){
										if(MainService.screenHight >= 1280){
											lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight * imageWidth/ imageWidth / 2 + 8);
											}else if(MainService.screenHight == 800){
												lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight * imageWidth/ imageWidth / 3);
											}else{
												lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight * imageWidth/ imageWidth / 3 + 15);
											}
									}else{
										lp = new RelativeLayout.LayoutParams(imageWidth, imageHeight * imageWidth/ imageWidth);
									}
									
								}else{
									lp = new RelativeLayout.LayoutParams(adjustWidth, imageHeight * adjustWidth/ imageWidth);
								} 
							}

							zp_list_item_ll_image2.setImageBitmap(loadedImage);
							zp_list_item_ll_image2.setLayoutParams(lp);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
						
					});
				}
				
				// The ad info is attached whether or not an image URL was present.
				customRl.setDiyAdInfo(adInfo);
				//右边图片
				vh.imageLlRight = findLinearLayoutById(
						R.id.zp_list_item_ll_image3, convertView);
				setImage(itemList.get(position * 3 + 2), vh.imageLlRight,
						findImageViewById(R.id.zp_list_item_iv_line3,
								convertView));
				
			}else{
				convertView = inflate(R.layout.zp_list_item);
				
				vh.imageLlLeft = findLinearLayoutById(
						R.id.zp_list_item_ll_image1, convertView);
				setImage(itemList.get(position * 3), vh.imageLlLeft,
						findImageViewById(R.id.zp_list_item_iv_line1,
								convertView));
				
				vh.imageLlMid = findLinearLayoutById(R.id.zp_list_item_ll_image2,
						convertView);
				setImage(itemList.get(position * 3 + 1), vh.imageLlMid,
						findImageViewById(R.id.zp_list_item_iv_line2,
								convertView));
				
				vh.imageLlRight = findLinearLayoutById(
						R.id.zp_list_item_ll_image3, convertView);
				setImage(itemList.get(position * 3 + 2), vh.imageLlRight,
						findImageViewById(R.id.zp_list_item_iv_line3,
								convertView));
			}
			
		}

		return convertView;
	}

	protected void setImage(final Shaitu shaitu,
			final LinearLayout imageLl, final ImageView lineLl) {
		
		// Only the first entry of image_array is loaded. The Shaitu rides on the container's tag,
		// and the context must implement View.OnClickListener or the cast throws
		// ClassCastException.
		String url = (String) shaitu.getImage_array().get(0);
		imageLl.setTag(shaitu);
		imageLl.setOnClickListener((View.OnClickListener) context);
		
		imageLoader.loadImage(url, options, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// While the image loads, the cell is built from the layoutId drawable so it
				// already has its size before the bitmap arrives.
				Drawable loadDrawable = getDrawable(layoutId);
				setImage(imageUri, imageLl, loadDrawable, lineLl);
			}

			// Failure changes nothing, so the cell keeps whatever was built when loading started.
			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// The loaded bitmap only sizes the cell; the Bitmap overload then displays the URL
				// again into a new ImageView.
				setImage(imageUri, imageLl, loadedImage, lineLl);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
		});

	}
	
	/**
	 * Sizes an ad cell the same way as the Bitmap setImage overload. The local icon stays visible
	 * while loading and on failure and is hidden once the image arrives. Wide images taller than
	 * the cell keep their own height rather than the cell height.
	 */
	protected void setAdImage(final String url, final LinearLayout imageLl,final ImageView localIcon) {

		
		imageLoader.loadImage(url, options, new ImageLoadingListener(){

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				localIcon.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				localIcon.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				localIcon.setVisibility(View.GONE);
				int imageWidth = loadedImage.getWidth();
				int imageHeight = loadedImage.getHeight();
				
				int adjustWidth = MainService.screenWidth/3 - 6;
				int adjustHight = hight * adjustWidth / width;
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
				LinearLayout ll = new LinearLayout(context);
				imageLl.removeAllViews();
				imageLl.addView(ll, lp);
				ImageView iv = new ImageView(context);

				LinearLayout.LayoutParams lp1;

				float rate = (float) imageWidth / imageHeight ;
				float rateStand = (float) width / hight;
				
				if (rate > rateStand) { // 矮 高填充
					if (imageHeight > adjustHight) {
						lp1 = new LinearLayout.LayoutParams(loadedImage.getWidth() * imageHeight
								/ loadedImage.getHeight(), imageHeight);
					}else{
						lp1 = new LinearLayout.LayoutParams(loadedImage.getWidth() * adjustHight
								/ loadedImage.getHeight(), adjustHight);
					}
				} else {
					if (imageWidth > adjustWidth)
						lp1 = new LinearLayout.LayoutParams(imageWidth, loadedImage.getHeight()
								* imageWidth / loadedImage.getWidth());
					else
						lp1 = new LinearLayout.LayoutParams(adjustWidth, loadedImage.getHeight()
								* adjustWidth / loadedImage.getWidth());
				}
				
				ll.addView(iv, lp1);
				imageLoader.displayImage(imageUri, iv, options);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
			
		});

	}


	/**
	 * Builds a cell as a fixed outer box of the cell size holding an ImageView sized to the
	 * drawable's aspect ratio. The view is fitted by height for images wider than width/hight and
	 * by width otherwise, and up to rounding is never smaller than the cell. The drawable is set
	 * as the view's background and no load is started.
	 */
	protected void setImage(String url, LinearLayout imageLl, Drawable loadDrawable, ImageView lineLl){
		// A null drawable falls back to zipai_default_bg and leaves the line view as it was; a
		// real drawable hides the line view.
		if (loadDrawable == null) {
			loadDrawable = getDrawable(R.drawable.zipai_default_bg);
		} else {
			lineLl.setVisibility(View.GONE);
		}

		int imageWidth = loadDrawable.getIntrinsicWidth();
		int imageHeight = loadDrawable.getIntrinsicHeight();
		
		int adjustWidth = MainService.screenWidth/3 - 6;
		int adjustHight = hight * adjustWidth / width;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
		LinearLayout ll = new LinearLayout(context);
		// Clearing first means each callback, on start and then on completion, replaces the cell
		// instead of stacking a second image.
		imageLl.removeAllViews();
		imageLl.addView(ll, lp);
		ImageView iv = new ImageView(context);
		iv.setBackgroundDrawable(loadDrawable);

		LinearLayout.LayoutParams lp1;

		// For example, with width 140, hight 175 and a 234 x 292 cell, the reference ratio is 0.8.
		// A 400 x 300 drawable has rate 1.33 and height 300 > 292, so it gets 400 x 300. A 200 x
		// 150 drawable instead gets 200 * 292 / 150 = 389 x 292.
		float rate = (float) imageWidth / imageHeight ;
		float rateStand = (float) width / hight;
		if (rate > rateStand) { // 矮 高填充
			if (imageHeight > adjustHight){
				lp1 = new LinearLayout.LayoutParams(loadDrawable
						.getIntrinsicWidth() * imageHeight / loadDrawable.getIntrinsicHeight(),imageHeight);
			}else{
				lp1 = new LinearLayout.LayoutParams(loadDrawable
						.getIntrinsicWidth() * adjustHight / loadDrawable.getIntrinsicHeight(),adjustHight);
			}
		} else {
			if (imageWidth > adjustWidth)
				lp1 = new LinearLayout.LayoutParams(imageWidth, loadDrawable
						.getIntrinsicHeight()
						* imageWidth / loadDrawable.getIntrinsicWidth());
			else
				lp1 = new LinearLayout.LayoutParams(adjustWidth, loadDrawable
						.getIntrinsicHeight()
						* adjustWidth / loadDrawable.getIntrinsicWidth());
		}

		ll.addView(iv, lp1);
	}
	
	/**
	 * Uses the same sizing as the Drawable overload, with two differences. A null bitmap falls
	 * back to decoding the layoutId resource. The ImageView is filled by displayImage with the
	 * shared options, not by the bitmap passed in.
	 */
	protected void setImage(String url, LinearLayout imageLl, Bitmap loadDrawable, ImageView lineLl){
		if (loadDrawable == null) {
			loadDrawable =  BitmapFactory.decodeResource(context.getResources(), layoutId);
		} else {
			lineLl.setVisibility(View.GONE);
		}

		int imageWidth = loadDrawable.getWidth();
		int imageHeight = loadDrawable.getHeight();
		
		int adjustWidth = MainService.screenWidth/3 - 6;
		int adjustHight = hight * adjustWidth / width;
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(adjustWidth, adjustHight);
		LinearLayout ll = new LinearLayout(context);
		imageLl.removeAllViews();
		imageLl.addView(ll, lp);
		ImageView iv = new ImageView(context);

		LinearLayout.LayoutParams lp1;

		float rate = (float) imageWidth / imageHeight ;
		float rateStand = (float) width / hight;
		if (rate > rateStand) { // 矮 高填充
			if (imageHeight > adjustHight){
				lp1 = new LinearLayout.LayoutParams(loadDrawable
						.getWidth() * imageHeight / loadDrawable.getHeight(),imageHeight);
			}else{
				lp1 = new LinearLayout.LayoutParams(loadDrawable
						.getWidth() * adjustHight / loadDrawable.getHeight(),adjustHight);
			}
		} else {
			if (imageWidth > adjustWidth)
				lp1 = new LinearLayout.LayoutParams(imageWidth, loadDrawable
						.getHeight()
						* imageWidth / loadDrawable.getWidth());
			else
				lp1 = new LinearLayout.LayoutParams(adjustWidth, loadDrawable
						.getHeight()
						* adjustWidth / loadDrawable.getWidth());
		}

		ll.addView(iv, lp1);
		imageLoader.displayImage(url, iv, options);
	}

}
