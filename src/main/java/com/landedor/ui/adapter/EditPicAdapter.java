/*
 * Shows the images being edited as square thumbnails and tracks which one is current. setImages
 * installs the list and marks the first image with status 1. moveNext then advances selectedIndex,
 * marks the new image the same way, and refreshes the affected cells. When bound, status 1 draws a
 * cell as selected and status 2 shows an extra marker view. getImagesJson serializes the whole
 * list with Gson.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class EditPicAdapter extends RecyclerView.Adapter<EditPicAdapter.EditPicViewHolder> {
	private List<EditPicDataImgInfo> images;
	private Context context;
	/**
	 * Index of the current image; it starts at 0 and only grows through moveNext.
	 */
	private int selectedIndex;
	
	public EditPicAdapter(Context context) {
		new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
        .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
        .showImageOnFail(R.drawable.img_sucai_list_pic_default)
        .considerExifParams(true)
        .cacheInMemory(true).build();
		selectedIndex = 0;
		this.context = context;
		ImageLoader.getInstance();
	}
	
	/**
	 * Returns null, not an empty JSON array, when there is no list or the list is empty.
	 */
	public String getImagesJson(){
		if(images!=null && images.size()>0){
			Gson gson = new Gson();
			String json = gson.toJson(images);
			return json;
		}else{
			return null;
		}
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	/**
	 * Expects selectedIndex to be in range for the current list.
	 */
	public EditPicDataImgInfo getSelectedImage(){
		return images==null ? null : images.get(selectedIndex);
	}
	
	/**
	 * Returns false at the last image but still refreshes the cells around the current index. For
	 * example, with 3 images at index 0 the call moves to 1 and refreshes positions 0 and 1.
	 */
	public boolean moveNext(){
		boolean moved = false;
		if(selectedIndex<images.size()-1){
			++selectedIndex;
			images.get(selectedIndex).setStatus(1);
			moved = true;
		}
		if(selectedIndex==0){
			notifyItemChanged(selectedIndex);
		}else{
			notifyItemRangeChanged(selectedIndex-1,2);
		}
		return moved;
	}
	
	/**
	 * The list needs at least one image, since the first one is marked with status 1 right away.
	 * selectedIndex is not reset here.
	 */
	public void setImages(List<EditPicDataImgInfo> images) {
		this.images = images;
		this.images.get(0).setStatus(1);
		notifyDataSetChanged();
	}

	@Override
	public EditPicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View oldView = LayoutInflater.from(context).inflate(R.layout.item_editpic_list, parent, false);
		EditPicViewHolder editPicViewHolder = new EditPicViewHolder(oldView);
		return editPicViewHolder;
	}

	@Override
	public int getItemCount() {
		return images==null ? 0 : images.size();
	}
	
	@Override
	public void onBindViewHolder(EditPicViewHolder holder, int position) {
		holder.bind(images.get(position));
	}

	class EditPicViewHolder extends RecyclerView.ViewHolder {
		private View itemLayout;
		private ImageView imageView;
		private View statusView;

		public EditPicViewHolder(View itemView) {
			super(itemView);
			itemLayout = itemView.findViewById(R.id.item_layout);
			imageView = (ImageView) itemView.findViewById(R.id.imageview);
			statusView = itemView.findViewById(R.id.status_img);

			// Four square cells share the screen width with five paddings. For example, 1080 px
			// wide with 10 px padding gives (1080 - 50) / 4 = 257 px.
			float leftright = context.getResources().getDimension(
					R.dimen.image_list_paddingright);
			int width = (int) (BaseActivity.getScreenWidth() - (leftright * 5));
			width = width / 4;
			itemLayout.getLayoutParams().height = width;
			itemLayout.getLayoutParams().width = width;
		}

		public void bind(EditPicDataImgInfo item) {
			if(item==null){
				return;
			}
			// Selection is drawn from the item's status, so cells marked by moveNext or setImages
			// show as selected on their next bind.
			itemLayout.setSelected(item.getStatus()==1);
			statusView.setVisibility(item.getStatus()==2 ? View.VISIBLE : View.GONE);
			ImageLoader2.with(imageView).load(item.getSmallUri()).placeholder(R.drawable.img_sucai_list_pic_default)
					.error(R.drawable.img_sucai_list_pic_default).into(imageView);
		}
	}
}
