package com.yovenny.sticklib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Stand-in for the sticker lib's StickerSeriesView (com.yovenny.sticklib has no served build), a
 * small working replacement with the members the app calls (obfuscated published names). It shows
 * a picture fitted into the view and one sticker on it: drag moves the sticker, two fingers scale
 * it, the round handle at its top right corner deletes it. Settings: b(float) handle radius,
 * a(float) frame padding, c(float) the largest side a new sticker starts with, d(float) frame
 * line width, all in dp. a(View, int, int, b_2) draws the picture with the sticker at the picture's
 * own size into a file and hands its path on.
 */
public class StickerSeriesView extends View {

    /** Told when the user deletes the sticker. */
    public interface d {
        void a();
    }

    /** Gets the path of the saved picture. */
    public interface b_2 {
        void a(String filePath);
    }

    private final float density;
    private float handleRadius;
    private float framePadding;
    private float startSize;
    private float frameWidth;
    private Bitmap background;
    private int bgWidth;
    private int bgHeight;
    private com.yovenny.sticklib.b_2 stick;
    private boolean selected = false;
    private d delListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    private boolean dragging = false;

    public StickerSeriesView(Context context) {
        this(context, null);
    }

    public StickerSeriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        b(14).a(9).c(150).d(2);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (stick != null && selected) {
                    stick.matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                            detector.getFocusX(), detector.getFocusY());
                    invalidate();
                }
                return true;
            }
        });
    }

    public StickerSeriesView b(float radiusDp) {
        handleRadius = radiusDp * density;
        return this;
    }

    public StickerSeriesView a(float paddingDp) {
        framePadding = paddingDp * density;
        return this;
    }

    public StickerSeriesView c(float sizeDp) {
        startSize = sizeDp * density;
        return this;
    }

    public StickerSeriesView d(float widthDp) {
        frameWidth = widthDp * density;
        framePaint.setStrokeWidth(frameWidth);
        return this;
    }

    public void setOnStickTextDelListener(d listener) {
        this.delListener = listener;
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.background = bitmap;
        invalidate();
    }

    public void setBgWidthHeight(int width, int height) {
        if (width != bgWidth || height != bgHeight) {
            bgWidth = width;
            bgHeight = height;
            invalidate();
        }
    }

    /** Places a new sticker in the middle of the picture, selected. */
    public void setStick(com.yovenny.sticklib.b_2 newStick) {
        stick = newStick;
        if (stick != null) {
            float side = Math.max(stick.bitmap.getWidth(), stick.bitmap.getHeight());
            float scale = side > startSize ? startSize / side : 1f;
            RectF image = imageRect();
            stick.matrix.reset();
            stick.matrix.postScale(scale, scale);
            stick.matrix.postTranslate(image.centerX() - stick.bitmap.getWidth() * scale / 2,
                    image.centerY() - stick.bitmap.getHeight() * scale / 2);
            selected = true;
        }
        invalidate();
    }

    /** Drops the given sticker if it is the one shown. */
    public void a(com.yovenny.sticklib.b_2 oldStick) {
        if (oldStick != null && oldStick == stick) {
            stick = null;
            selected = false;
            invalidate();
        }
    }

    /** Unselects the sticker, so no frame or handle is drawn. */
    public void b() {
        selected = false;
        invalidate();
    }

    /** Releases the pictures. */
    public void a() {
        background = null;
        stick = null;
        delListener = null;
    }

    /**
     * Draws the picture at width x height with the sticker where it is shown, saves it as a JPEG
     * in the app's cache folder and hands the path to callback.
     */
    public void a(View view, int width, int height, b_2 callback) {
        if (background == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(background, null, new RectF(0, 0, width, height), bitmapPaint);
        if (stick != null) {
            RectF image = imageRect();
            Matrix matrix = new Matrix(stick.matrix);
            matrix.postTranslate(-image.left, -image.top);
            matrix.postScale(width / image.width(), height / image.height());
            canvas.drawBitmap(stick.bitmap, matrix, bitmapPaint);
        }
        File file = new File(getContext().getCacheDir(), "sticker_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            out.compress(Bitmap.CompressFormat.JPEG, 95, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (callback != null) {
            callback.a(file.getPath());
        }
    }

    /** The picture fitted into the view, centred, keeping its shape. */
    private RectF imageRect() {
        float viewWidth = bgWidth > 0 ? bgWidth : getWidth();
        float viewHeight = bgHeight > 0 ? bgHeight : getHeight();
        if (background == null || viewWidth <= 0 || viewHeight <= 0) {
            return new RectF(0, 0, viewWidth, viewHeight);
        }
        float scale = Math.min(viewWidth / background.getWidth(), viewHeight / background.getHeight());
        float w = background.getWidth() * scale;
        float h = background.getHeight() * scale;
        float left = (viewWidth - w) / 2;
        float top = (viewHeight - h) / 2;
        return new RectF(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            canvas.drawBitmap(background, null, imageRect(), bitmapPaint);
        }
        if (stick != null) {
            canvas.drawBitmap(stick.bitmap, stick.matrix, bitmapPaint);
            if (selected) {
                RectF frame = stick.bounds();
                frame.inset(-framePadding, -framePadding);
                canvas.drawRect(frame, framePaint);
                canvas.drawCircle(frame.right, frame.top, handleRadius, handlePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (stick == null) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = stick.bounds();
                frame.inset(-framePadding, -framePadding);
                if (selected && Math.hypot(x - frame.right, y - frame.top) <= handleRadius * 1.5f) {
                    stick = null;
                    selected = false;
                    invalidate();
                    if (delListener != null) {
                        delListener.a();
                    }
                    return true;
                }
                selected = frame.contains(x, y);
                dragging = selected;
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() == 1) {
                    stick.matrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }
}
