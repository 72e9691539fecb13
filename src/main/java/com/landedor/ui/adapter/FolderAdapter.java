/*
 * Lists image folders in a RecyclerView from a map of folder name to image entities. Each row
 * shows a cover, the folder name and an image count, and tapping a row hands that folder's list
 * and name to the ImageFilesCallback. folderNames is built lazily in getItemCount from the map
 * keys and sorted by image count, largest first. setFolderImages clears it so the next count
 * rebuilds it. bindFolder looks up names by position, so it depends on getItemCount having filled
 * folderNames.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.listener.ImageFilesCallback;
import com.landedor.ui.model.ImageFileEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    class FolderViewHolder extends RecyclerView.ViewHolder {
        View spaceView;
        ImageView coverView;
        TextView pathView;
        TextView countView;
        View itemLayout;

        public FolderViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item_layout);
            coverView = (ImageView) view.findViewById(R.id.select_img_gridView_img);
            pathView = (TextView) view.findViewById(R.id.select_img_gridView_path);
            countView = (TextView) view.findViewById(R.id.file_count_tv);
            spaceView = view.findViewById(R.id.spaceview);
        }

        /**
         * A leading camera placeholder (number -2 with no file path) is left out of both the count
         * and the cover. For example, a folder holding the placeholder plus 5 images shows 5 and
         * uses the second entry as cover. If the placeholder is the only entry, the count stays 0.
         */
        public void bindFolder(int index) {
            ImageFileEntity previewImage = null;
            int imageCount = 0;
            int length = folderImages.get(folderNames.get(index)).size();
            if (length > 0) {
                previewImage = (ImageFileEntity) folderImages.get(folderNames.get(index)).get(0);
            }
            if (previewImage != null && previewImage.getChooseNumber() == -2 && previewImage.getFilePath() == null) {
                if (folderImages.get(folderNames.get(index)) != null && folderImages.get(folderNames.get(index)).size() > 1) {
                    imageCount = folderImages.get(folderNames.get(index)).size() - 1;
                    previewImage = (ImageFileEntity) folderImages.get(folderNames.get(index)).get(1);
                }
            } else {
                imageCount = folderImages.get(folderNames.get(index)).size();
            }
            if (previewImage != null && !TextUtils.isEmpty(previewImage.getUri())) {
                imageLoader.displayImage(previewImage.getUri(), new ImageViewAware(coverView, false), imageOptions);
            } else {
                // With an empty uri, the loader shows the showImageForEmptyUri drawable from
                // imageOptions.
                imageLoader.displayImage("", new ImageViewAware(coverView, false), imageOptions);
            }
            pathView.setText(folderNames.get(index));
            countView.setText(imageCount + "");
            // The spacer is hidden on the last row only.
            spaceView.setVisibility(index >= folderNames.size() - 1 ? View.GONE : View.VISIBLE);
            // The folder name stored in the tag is what the click handler reads back to look up
            // the folder's list.
            itemLayout.setTag(folderNames.get(index));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = null;
                    if (v.getTag() == null) {
                        path = null;
                    } else {
                        path = (String)v.getTag();
                    }
                    ArrayList<ImageFileEntity> files = folderImages.get(path);
                    if (folderListener != null) {
                        folderListener.onImagesSelected(files , path);
                    }
                }
            });
        }
    }

    /**
     * Maps each folder name to its images. Rows are keyed by the names in folderNames.
     */
    private Map<String, ArrayList<ImageFileEntity>> folderImages;
    private List<String> folderNames = new ArrayList<>();
    private ImageFilesCallback folderListener;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * EXACTLY scaling fits the cover to the view size. RGB_565 uses 2 bytes per pixel instead of
     * 4.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
            .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
            .showImageOnFail(R.drawable.img_sucai_list_pic_default)
            .considerExifParams(true)
            .cacheInMemory(true)
            .build();

    public FolderAdapter(Context context , ImageFilesCallback listener){
        this.context = context;
        folderListener = listener;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        holder.bindFolder(position);
    }

    /**
     * Clearing the names forces getItemCount to rebuild and re-sort them from the new map.
     */
    public void setFolderImages(Map<String, ArrayList<ImageFileEntity>> folderImages) {
        this.folderImages = folderImages;
        folderNames.clear();
        notifyDataSetChanged();
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose_imgfolder, parent , false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The names are only rebuilt while the list is empty, so the sort runs once per map.
        if (folderNames == null || folderNames.size() == 0) {
            if (folderImages != null) {
                Iterator iterator = folderImages.keySet().iterator();
                folderNames.clear();
                while (iterator.hasNext()) {
                    String next = (String) iterator.next();
                    if (folderNames.contains(next)) {
                    } else {
                        folderNames.add(next);
                    }
                }
            }
            if (folderNames.size() > 1) {
                // folders with more images come first
                Collections.sort(folderNames, new Comparator<String>() {
                    @Override
                    public int compare(String lhs, String rhs) {
                        Integer valueOf = folderImages.get(lhs).size();
                        return Integer.valueOf(folderImages.get(rhs).size()) .compareTo(valueOf);
                    }
                });
            }
        }
        return folderNames == null ? 0 : folderNames.size();
    }
}
