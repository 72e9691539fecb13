package com.yovenny.sticklib;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Stand-in for the sticker lib's sticker model (obfuscated published name `b_2`; the lib has no
 * served build): a bitmap placed on StickerSeriesView by a matrix the user moves and scales.
 */
public class b_2 {
    final Bitmap bitmap;
    final Matrix matrix = new Matrix();

    public b_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Where the sticker stands, in view coordinates. */
    RectF bounds() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
