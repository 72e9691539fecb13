/*
 * Lays out the lines of a text one under another at a fixed sp size and draws them onto an
 * ARGB_8888 bitmap sized to the widest line.
 */
package com.landedor.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws text on a transparent bitmap, one line per "\n", for text stickers.
 */
public class BitmapTextUtil {
    /** Text size in sp. */
    private static final float TEXT_SIZE = 22;

    public static Bitmap createTextBitmap(Context context, String text, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE,
                context.getResources().getDisplayMetrics()));
        String[] lines = text.split("\n");
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The ascent is negative, so descent minus ascent gives the full line height, e.g. ascent
        // -20 and descent 6 give 26.
        float lineHeight = metrics.descent - metrics.ascent;
        // Starting at 1 keeps the bitmap at least one pixel wide when every line is empty, since
        // createBitmap rejects a zero width.
        float width = 1;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length));
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // The baseline of line i sits i line heights down plus the ascent's depth, e.g.
            // 0*26+20 = 20 and 1*26+20 = 46.
            canvas.drawText(lines[i], 0, i * lineHeight - metrics.ascent, paint);
        }
        return bitmap;
    }
}
