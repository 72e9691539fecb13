/*
 * Callback that delivers a list of selected ImageFileEntity items together with their folder name.
 */
package com.landedor.ui.listener;

import com.landedor.ui.model.ImageFileEntity;

import java.util.ArrayList;

public interface ImageFilesCallback {
    void onImagesSelected(ArrayList<ImageFileEntity> images, String folderName);
}
