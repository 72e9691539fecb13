/*
 * Callback that hands one selected ImageFileEntity back to its caller.
 */
package com.landedor.ui.listener;

import com.landedor.ui.model.ImageFileEntity;

public interface ImageFileCallback {
    void onImageSelected(ImageFileEntity imageFileEntity);
}
