/*
 * Shows the images picked for a post in a RecyclerView, optionally led by an "add" tile at
 * position 0. getItemViewType, getItemCount and toDataPosition all read showAddButton, so while
 * the tile is shown the adapter position and the index into images differ by one. Tapping an image
 * opens PreviewTouxiangActivity with the whole list as Gson JSON and the tapped index; tapping the
 * tile opens ChooseImageActivity with the remaining quota. Both launches use
 * startActivityForResult with request code 10001 and cast context to Activity, so the adapter must
 * be built with an Activity context.
 */
package com.landedor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.ChooseImageActivity;
import com.landedor.ui.activity.PreviewTouxiangActivity;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PublishImgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   /**
    * View types returned by getItemViewType; STATE_ADD only ever appears at position 0, and only
    * while showAddButton is true.
    */
   private static final int STATE_ITEM=1;
   private static final int STATE_ADD=2;



    private boolean showAddButton;
    /**
     * Passed on to ChooseImageActivity, and when true the current list is not sent along as
     * "choosedList".
     */
    private boolean isTouxiang;

    private Context context;
    private List<EditPicDataImgInfo> images;

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Upper bound on images: the add tile ignores taps once images reaches this size, and it asks
     * the chooser for maxCount minus the current size.
     */
    private int maxCount=30; //最大上传图片数

    public PublishImgAdapter(Context context, boolean isTouxiang) {
        //初始化显示图片配置信息
        new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
                        .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
                        .showImageOnFail(R.drawable.img_sucai_list_pic_default)
                        .considerExifParams(true)
                        .cacheInMemory(true)
                        .displayer(new FadeInBitmapDisplayer(100))
                        .build();
        this.isTouxiang=true;
        showAddButton=true;

        this.context = context;
        ImageLoader.getInstance(); //获得imageloader

        this.isTouxiang=isTouxiang;



    }


    // 显示添加按钮时，第0项是添加按钮，数据位置需要减一
    private  int toDataPosition(int position){
        // With the tile shown and three images, getItemCount is 4; position 1 maps to images[0]
        // and position 3 to images[2]. Position 0 never reaches this call because it binds as
        // STATE_ADD.
        return showAddButton?position-1:position;
    }

    public void setImages(List<EditPicDataImgInfo> images) {
        // Keeps the caller's list itself, not a copy, and redraws every row.
        this.images = images;
        notifyDataSetChanged();
    }

    public void setShowAddButton(boolean showAddButton) {
        // Read by getItemCount, getItemViewType and toDataPosition, so all three switch together
        // on the next refresh of the list.
        this.showAddButton = showAddButton;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder  holder;
        // Both view types inflate the same row layout; only the holder's bind decides whether the
        // row looks like an image or the add tile.
        if(viewType==STATE_ITEM) {
            holder = new ImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_publish_img_list_layout, parent, false));
        }else{
            holder = new AddImgViewHolder(LayoutInflater.from(context).inflate(R.layout.item_publish_img_list_layout, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemType=getItemViewType(position);
        if(itemType==STATE_ITEM){
            EditPicDataImgInfo info=images.get(toDataPosition(position));
            ((ImgViewHolder)holder).bind(info);
        }else if(itemType==STATE_ADD){
            ((AddImgViewHolder)holder).bind(null);
        }





    }

    @Override
    public int getItemCount() {
        int size=images==null?0:images.size();



        // The extra slot is the add tile, so a null or empty list still yields one row while the
        // tile is enabled.
        return  showAddButton?size+1:size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0&&showAddButton){
            return STATE_ADD;
        }
        return STATE_ITEM;
    }

    class ImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private ImageView imageView;


        public ImgViewHolder(View view) {
            super(view);
                imageView = (ImageView)view.findViewById(R.id.imageview);

        }

        public void bind(EditPicDataImgInfo imgInfo){

            if(imgInfo==null) return;
            imageView.setBackgroundResource(R.color.transparent);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String imgURL="";
            boolean isgif=false;
            if(imgInfo.getPath().startsWith("http://")){
                imgURL=imgInfo.getPath();
                isgif=imgInfo.getPath().toLowerCase().endsWith(".gif");
            }else{
                imgURL= imgInfo.getSmallUri();
                isgif = "image/gif".equals(imgInfo.getMimeType());
            }

            if(isgif){
                // gif按原始尺寸加载
                ImageLoader2.with(imageView)
                        .asGif()
                        .load(imgURL)
                        .override(Integer.MIN_VALUE)
                        .placeholder(R.drawable.img_sucai_list_pic_default)
                        .error(R.drawable.img_sucai_list_pic_default)
                        .into(imageView);
            }else{
                ImageLoader2.with(imageView)
                        .load(imgURL)
                        .placeholder(R.drawable.img_sucai_list_pic_default)
                        .error(R.drawable.img_sucai_list_pic_default)
                        .into(imageView);
            }
            // Keyed by the layout id so onClick can read the bound item back from the tapped view.
            imageView.setTag(R.layout.item_publish_img_list_layout,imgInfo);
            imageView.setOnClickListener(this);

        }



        @Override
        public void onClick(View v) {
            if(v.getTag(R.layout.item_publish_img_list_layout)==null) return ;
            EditPicDataImgInfo info = (EditPicDataImgInfo) v.getTag(R.layout.item_publish_img_list_layout);


            Intent intent = new Intent(context, PreviewTouxiangActivity.class);
            // indexOf relies on EditPicDataImgInfo equality; if the item is no longer in images,
            // the preview receives -1.
            int position=images.indexOf(info);

            intent.putExtra("selectedIndex", position);
            intent.putExtra("imgList", new Gson().toJson(images));
            ((Activity)context).startActivityForResult(intent,10001);

        }

    }

     class AddImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imageView;


        public AddImgViewHolder(View view) {
            super(view);
            imageView = (ImageView)view.findViewById(R.id.imageview);

        }

        public void bind(EditPicDataImgInfo imgInfo){
            imageView.setBackgroundResource(R.drawable.item_publish_img_bg_shape);
            imageView.setImageResource(R.drawable.publishimg_add_img);

            imageView.setScaleType(ImageView.ScaleType.CENTER);

                // The tag is null here because onBindViewHolder binds the tile with null, and this
                // holder's onClick never reads it.
                imageView.setTag(imgInfo);
                imageView.setOnClickListener(this);
         }

        @Override
        public void onClick(View v) {
            int size=images==null?0:images.size();
            // Example: with maxCount 30 and 5 images, the chooser gets listSize 5 and maxSize 25;
            // at 30 images the tap does nothing.
            if (size>=maxCount) return;
            // 从图库中获取图片
            Intent intent = new Intent(context, ChooseImageActivity.class);
            intent.putExtra("isTouxiang", isTouxiang);
            intent.putExtra("isAgain", true);
            intent.putExtra("listSize",  size);
            intent.putExtra("maxSize", maxCount-size);
            // When isTouxiang is false, the images already chosen are sent as JSON too.
            if (!isTouxiang) {
                intent.putExtra("choosedList", new Gson().toJson(images));
            }
            ((Activity)context).startActivityForResult(intent,10001);
        }

    }
}
