/*
 * Holds one shared index of the device's images. loadImageFolders queries the media store newest
 * first and groups the image entities by folder name. It then swaps the finished map into
 * imagesByFolder. getThumbnailUriByPath stands on its own: it first looks up an image's media id
 * by file path and then looks up that id's thumbnail file.
 */
package com.landedor.ui.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.landedor.ui.model.ImageFileEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the device's pictures in the media store. imagesByFolder maps each folder name to its
 * images, newest first; the key "" holds every image.
 */
public class ImageFinder {
    private static ImageFinder instance;

    /**
     * Replaced as a whole by each loadImageFolders call; a caller holding an earlier map keeps the
     * old contents.
     */
    public Map<String, ArrayList<ImageFileEntity>> imagesByFolder = new LinkedHashMap<>();

    public static synchronized ImageFinder getInstance() {
        if (instance == null) {
            instance = new ImageFinder();
        }
        return instance;
    }

    /**
     * Reads every image of the media store and rebuilds imagesByFolder.
     */
    public void loadImageFolders(Context context) {
        // Built in a local map and assigned to the field only at the end, so the field changes in
        // a single step.
        Map<String, ArrayList<ImageFileEntity>> folders = new LinkedHashMap<>();
        ArrayList<ImageFileEntity> all = new ArrayList<>();
        // Put in first, so the all-images list is also the first key when the map is iterated.
        folders.put("", all);
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            while (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String path = cursor.getString(1);
                // Rows without a path, or whose file no longer exists, are skipped.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();
                ImageFileEntity entity = new ImageFileEntity(path, null, uri, id, cursor.getInt(2));
                entity.setMimeType(cursor.getString(3));
                all.add(entity);
                File parent = new File(path).getParentFile();
                // Only the last folder name is used, so images from two folders of the same name
                // in different places share one list.
                String folderName = parent == null ? "/" : parent.getName();
                ArrayList<ImageFileEntity> folder = folders.get(folderName);
                if (folder == null) {
                    folder = new ArrayList<>();
                    folders.put(folderName, folder);
                }
                folder.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        imagesByFolder = folders;
    }

    /**
     * The media store thumbnail of the image at path as a file uri, or null when there is none.
     */
    public static String getThumbnailUriByPath(Context context, String path) {
        String thumbnail = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                    new String[]{path}, null);
            // No media store row for the path leaves the result null.
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                // Closed before the variable is reused for the second query; the finally block
                // closes that second cursor.
                cursor.close();
                cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Thumbnails.DATA}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                        new String[]{String.valueOf(id)}, null);
                // No thumbnail row, or one without a file path, leaves the result null.
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    thumbnail = Uri.fromFile(new File(cursor.getString(0))).toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return thumbnail;
    }
}
