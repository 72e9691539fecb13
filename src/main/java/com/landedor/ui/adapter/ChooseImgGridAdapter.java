/*
 * Backs a grid of local images where the user picks images in order, and each picked cell shows
 * its pick number. Tapping a thumbnail runs toggleSelect, which keeps the ordered selectedImages
 * list, selectedCount and each entity's choose number in step, and renumbers later picks after a
 * deselect. Tapping the camera cell launches a capture intent. Selection can be seeded from the
 * entities' existing numbers in setEntities or from JSON in restoreSelection. A choose number of
 * -1 means unselected, and an entity numbered -2 at index 0 is drawn as the camera cell when
 * showCamera is set.
 */
package com.landedor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.ChooseImageActivity;
import com.landedor.ui.listener.ImageFileCallback;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.ImageFileEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import shouji.gexing.framework.utils.Logger2;

public class ChooseImgGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * How many images are currently picked. It rises by one on each select, drops by one on each
     * deselect, and is seeded by setEntities or restoreSelection.
     */
    private int selectedCount = 0;
    /**
     * After every toggle this is reset to selectedCount + 1, and bind compares choose numbers
     * against it.
     */
    private int nextChooseNumber = 1;
    private List<ImageFileEntity> entities;
    private boolean showCamera = true;
    private GridViewHolder viewHolder;
    /**
     * Kept in pick order, so index k holds the image whose choose number is k + 1. toggleSelect
     * relies on this when it removes the entry at number - 1.
     */
    public List<EditPicDataImgInfo> selectedImages = new ArrayList<>();
    /**
     * Set after each toggle so the redraw that follows only refreshes the selection markers and
     * does not reload every thumbnail. setEntities and resetSkipImageLoad clear it.
     */
    private boolean skipImageLoad = false;
    /**
     * toggleSelect checks for equality with selectedImages.size(), so selection stops growing once
     * the list reaches this size.
     */
    private int maxSelect = 30;
    private ImageFileCallback selectListener;

    /**
     * One shared listener for every cell, which dispatches on the id of the tapped view.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.imageview:
                    toggleSelect(view);
                    break;
                case R.id.imageview_camera:
                    openCamera();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The context must be an Activity, because openCamera casts it in order to start the capture
     * for a result.
     */
    public ChooseImgGridAdapter(Context context, boolean showCamera , ImageFileCallback callback) {
        this.context = context;
        this.showCamera = showCamera;
        selectListener = callback;
        FadeInImageListener listener = new FadeInImageListener();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
                .showImageOnFail(R.drawable.img_sucai_list_pic_default)
                .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .build();
    }

    @Override
    public int getCount() {

        // The grid stays empty until setEntities supplies a list.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The holder is stored on the view under the layout id as key, so recycled views skip
     * inflation and the findViewById lookups.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        if (convertView == null) {
            view = View.inflate(context, R.layout.item_choose_img_grid , null);
            viewHolder = new GridViewHolder(view);
            view.setTag(R.layout.item_choose_img_grid , viewHolder);
        } else {
            view = convertView;
            viewHolder = (GridViewHolder)view.getTag(R.layout.item_choose_img_grid);
        }


        ImageFileEntity entity = entities.get(position);
        if (entity != null) {
            viewHolder.bind(entity);
        }
        // On the last position, nextChooseNumber is lifted above selectedCount, so bind's
        // decrement check skips every valid number. For example, with selectedCount 3 and
        // nextChooseNumber 2, it becomes 4.
        if(position == entities.size() - 1){
            if (nextChooseNumber <= selectedCount) {
                nextChooseNumber = selectedCount + 1;
            }
        }
        return view;
    }

    class GridViewHolder {
        TextView selectedNumberView;
        ImageView thumbView;
        ImageView cameraView;
        ImageView unselectedView;

        public GridViewHolder(View view) {
            thumbView = (ImageView) view.findViewById(R.id.imageview);
            unselectedView = (ImageView) view.findViewById(R.id.selected_no);
            selectedNumberView = (TextView) view.findViewById(R.id.selected_yes);
            cameraView = (ImageView) view.findViewById(R.id.imageview_camera);
        }

        public void bind(ImageFileEntity entity) {

            // The camera cell is shown only at index 0, only for the -2 marker, and only when the
            // adapter was built with showCamera.
            if (showCamera && entities.indexOf(entity) == 0 && entity.getChooseNumber() == -2) {
                cameraView.setVisibility(View.VISIBLE);
                thumbView.setVisibility(View.GONE);
                unselectedView.setVisibility(View.GONE);
                selectedNumberView.setVisibility(View.GONE);
                cameraView.setOnClickListener(itemClickListener);

            } else {
                cameraView.setVisibility(View.GONE);
                thumbView.setVisibility(View.VISIBLE);
                if (!skipImageLoad) {
                    // When an entity has no thumbnail uri, it falls back to the full uri and
                    // stores it on the entity.
                    if (TextUtils.isEmpty(entity.getSmallUri())) {
                        entity.setSmallUri(entity.getUri());
                    }
                    // GIFs are loaded from the full uri through the animated path, rather than
                    // from the thumbnail uri.
                    if ("image/gif".equals(entity.getMimeType())) {
                        ImageLoader2.with(thumbView)
                                .asGif()
                                .load(entity.getUri())
                                .override(Integer.MIN_VALUE)
                                .placeholder(R.drawable.img_sucai_list_pic_default)
                                .error(R.drawable.img_sucai_list_pic_default)
                                .into(thumbView);
                    } else {
                        ImageLoader2.with(thumbView)
                                .load(entity.getSmallUri())
                                .placeholder(R.drawable.img_sucai_list_pic_default)
                                .error(R.drawable.img_sucai_list_pic_default)
                                .into(thumbView);
                    }
                }
                // Tags the entity under R.id.item_layout, which is where toggleSelect reads it
                // back from the tapped view.
                thumbView.setTag(R.id.item_layout, entity);
                thumbView.setOnClickListener(itemClickListener);

                // Renumbering after a deselect happens in toggleSelect, which lowers each higher
                // number by one. For example, with 1, 2, 3 selected and 2 removed, 3 becomes 2.
                // nextChooseNumber then exceeds every number, so this check leaves them as they are.
                if(entity.getChooseNumber()> -1) {

                    if(entity.getChooseNumber() > nextChooseNumber){
                        entity.setChooseNumber(entity.getChooseNumber() - 1);
                    }
                    selectedNumberView.setText(entity.getChooseNumber()+"");
                    selectedNumberView.setVisibility(View.VISIBLE);
                    unselectedView.setVisibility(View.GONE);

                }else if(entity.getChooseNumber() ==  -1){
                    selectedNumberView.setVisibility(View.GONE);
                    unselectedView.setVisibility(View.VISIBLE);

                }
            }
        }
    }

    /**
     * Creates the folder and a png file named after the current millisecond time. The path is
     * stored in ChooseImageActivity.cameraImagePath so the result handler can find the photo, and
     * the camera is then asked to write there.
     */
    private void openCamera() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String savePath = Environment.getExternalStorageDirectory().getPath() + "/gexing";
            File f = new File(savePath);
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = new File(f, System.currentTimeMillis() + ".png");
            ChooseImageActivity.cameraImagePath = file.getAbsolutePath();
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(context, "com.landedor.ui.fileProvider", file);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION,0);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            ((Activity)context).startActivityForResult(openCameraIntent, 10004);
        } else {
            // When external storage is not mounted, only a log line is written and no camera is
            // opened.
            Logger2.log("in ChooseImgGridAdapter", "intent to camare failed");
        }
    }

    public void setMaxSelect(int max) {
        this.maxSelect = max;
    }

    /**
     * Selection is rebuilt from the entities only when nothing is selected yet. Positive numbers
     * are appended in choose order, and the highest one sets selectedCount; with numbers 2 and 1,
     * selectedCount is 2 and nextChooseNumber is 3.
     */
    public void setEntities(ArrayList<ImageFileEntity> entities) {
        // A new list always loads its thumbnails, even right after a toggle.
        skipImageLoad = false;
        this.entities = entities;
        // Rebuilding only happens while the selection is empty, so a restoreSelection call or
        // earlier picks are not duplicated.
        if (this.entities != null && selectedCount == 0 && selectedImages.size() == 0) {
            List<ImageFileEntity> chosen = new ArrayList<>();
            for (ImageFileEntity entity : entities) {
                int chooseNumber = entity.getChooseNumber();
                if (chooseNumber > 0) {
                    if (chooseNumber > selectedCount) {
                        selectedCount = chooseNumber;
                        nextChooseNumber = selectedCount + 1;
                    }
                    chosen.add(entity);
                }
            }
            // Sorting ascending by number keeps selectedImages in pick order. For example,
            // entities numbered 3, 1, 2 are appended as 1, 2, 3.
            Collections.sort(chosen, new Comparator<ImageFileEntity>() {
                @Override
                public int compare(ImageFileEntity a, ImageFileEntity b) {
                    return a.getChooseNumber() - b.getChooseNumber();
                }
            });
            for (ImageFileEntity entity : chosen) {
                EditPicDataImgInfo info = new EditPicDataImgInfo(entity.getFilePath(), 0, entity.getUri());
                info.setMimeType(entity.getMimeType());
                selectedImages.add(info);
            }
        }
        notifyDataSetChanged();
    }

    public void resetSkipImageLoad() {
        if (skipImageLoad) {
            skipImageLoad = false;
        }
    }

    /**
     * Gson parses the JSON into EditPicDataImgInfo items, which are appended to selectedImages.
     * The counters are then derived from the list size, so three restored items give selectedCount
     * 3 and nextChooseNumber 4. Entity choose numbers are not touched here.
     */
    public void restoreSelection(String selectedImagesJson) {
        if (selectedImagesJson != null) {
            Type type = new TypeToken<ArrayList<EditPicDataImgInfo>>() {}.getType();
            ArrayList<EditPicDataImgInfo> preSelected = new Gson().fromJson(selectedImagesJson, type);
            selectedImages.addAll(preSelected);
            selectedCount = selectedImages.size();
            nextChooseNumber = selectedCount + 1;
        }
        notifyDataSetChanged();
    }

    private Toast tipToast = null;
    /**
     * Selects an unselected entity as the next number, or deselects a picked one and closes the
     * gap. For example, with 1, 2 and 3 picked, deselecting 2 drops selectedCount to 2 and removes
     * index 1 from selectedImages. It sets that entity to -1, turns 3 into 2, and leaves
     * nextChooseNumber at 3.
     */
    private void toggleSelect(View view) {

        ImageFileEntity entity = (ImageFileEntity) view.getTag(R.id.item_layout);
        if (entity == null) {
            return;
        }
        
        if (entity.getChooseNumber() == -1) {
            if (selectedImages.size() == maxSelect) {
                // Any earlier limit toast is cancelled first, so repeated taps at the limit do not
                // queue several toasts.
                if (tipToast != null) {
                    tipToast.cancel();
                    tipToast = null;
                }
                tipToast =  new Toast(context);
                View tipView = View.inflate(context, R.layout.choose_img_tip_layout, null);
                TextView tv_limited = (TextView) tipView.findViewById(R.id.tv_limited);
                tv_limited.setText(context.getString(R.string.choose_img_max_val_t_maxsize));
                tipToast.setView(tipView);
                tipToast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelOffset(R.dimen.toast_margintop));
                tipToast.show();
                return;
            }
            EditPicDataImgInfo info = new EditPicDataImgInfo(entity.getFilePath(), 0, entity.getUri());
            info.setMimeType(entity.getMimeType());
            selectedImages.add(info);

            // The new pick takes number selectedCount after the increment, which matches its index
            // + 1 in selectedImages.
            selectedCount++;
            nextChooseNumber = selectedCount + 1;
            entity.setChooseNumber(selectedCount);
        }
        else {
            selectedCount--;
            nextChooseNumber = entity.getChooseNumber();
            // If the list is shorter than the number, nothing is removed, which avoids an
            // out-of-range remove.
            if (selectedImages.size() >= nextChooseNumber) {
                selectedImages.remove(nextChooseNumber - 1);
            }
            entity.setChooseNumber(-1);
            // Every remaining pick above the removed number moves down by one, so the numbers stay
            // 1..selectedCount with no gap.
            for (ImageFileEntity other : entities) {
                if (other.getChooseNumber() > nextChooseNumber) {
                    other.setChooseNumber(other.getChooseNumber() - 1);
                }
            }
            nextChooseNumber = selectedCount + 1;
        }

        if (selectListener != null) {
            selectListener.onImageSelected(entity);
        }
        // The callback runs before the redraw, and the redraw then skips image loading.
        skipImageLoad = true;
        notifyDataSetChanged();
    }

    /**
     * Fades a bitmap in over 500 ms only the first time its uri finishes loading. Later loads of
     * the same uri appear without the animation.
     */
    class FadeInImageListener extends SimpleImageLoadingListener {

        /**
         * A synchronized list, so it can be read and added to from more than one thread.
         */
        final List<String> loadedUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUris.add(imageUri);
                }
            }
        }
    }
}
