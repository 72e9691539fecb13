package com.landedor.ui.model;

/**
 * A photo album row of the image chooser. ChooseImageActivity's LoadAlbumTask names it as its
 * parameter type but is started without any, so no field is read from it.
 */
public class PhotoAlbumLVItem {
}
