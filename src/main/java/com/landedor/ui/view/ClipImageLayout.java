/*
 * Holds an ImageView drawn through a matrix and an overlay that shades the area outside a centred
 * square frame. The frame is recomputed on each size change, and a new or resized picture is
 * refitted to cover it at the smallest scale. Drags and pinches then change the matrix, and each
 * change is followed by a shift that pulls the picture back over the frame. clip() draws the
 * bitmap through the same matrix into a bitmap of the frame's size.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Square image cropper: the picture can be dragged and pinch-zoomed under a fixed square frame
 * (the layout's width less a side margin, centred); the area outside the frame is dimmed. The
 * picture always covers the frame. clip() returns what lies inside the frame at the view's scale.
 */
public class ClipImageLayout extends RelativeLayout {

    private static final float MAX_SCALE_FACTOR = 4f;

    private final ImageView imageView;
    private final FrameOverlay overlay;
    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final int sideMargin;
    private final ScaleGestureDetector scaleDetector;
    /**
     * This is null until setImageBitmap is called; touches and clip do nothing while it is null.
     */
    private Bitmap bitmap;
    /**
     * The scale at which the picture just covers the frame; zoom never goes below it.
     */
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * The pointer count of the previous event; when it changes, the drag origin is reset, so
     * adding or lifting a finger does not make the picture jump.
     */
    private int lastPointerCount;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        sideMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new FrameOverlay(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /**
     * Shows a new picture fitted to the frame; with animate it fades in.
     */
    public void setImageBitmap(Bitmap bitmap, boolean animate) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Before the first layout the frame is empty, so fitting waits for a posted run;
        // onSizeChanged also refits once the size is known.
        if (getWidth() > 0) {
            fitToFrame();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    fitToFrame();
                }
            });
        }
        if (animate) {
            imageView.setAlpha(0f);
            imageView.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * The part of the picture inside the frame, as a square bitmap of the frame's size; null
     * before a picture is shown.
     */
    public Bitmap clip() {
        if (bitmap == null || frame.width() <= 0) {
            return null;
        }
        int size = (int) frame.width();
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 1080 x 1500 view with a 60 px margin gives a 960 px square from (60, 270) to
        // (1020, 1230). A view narrower than twice the margin gives a negative side, and
        // fitToFrame and clip then skip the frame.
        float side = Math.min(w, h) - 2 * sideMargin;
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        if (bitmap != null) {
            fitToFrame();
        }
    }

    private void fitToFrame() {
        if (bitmap == null || frame.width() <= 0) {
            return;
        }
        // The larger ratio makes the picture fill both sides: a 2000 x 1000 picture under a 960
        // frame gets max(0.48, 0.96) = 0.96, so it becomes 1920 x 960 and is centred with equal
        // overhang on each side.
        minScale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * minScale / 2f,
                frame.centerY() - bitmap.getHeight() * minScale / 2f);
        imageView.setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The scale is uniform, so the x scale entry stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = currentScale();
        // The target is clamped between minScale and four times it, and the matrix is scaled by
        // target / current around the pinch focus, so the point under the fingers stays in place.
        float target = Math.max(minScale, Math.min(minScale * MAX_SCALE_FACTOR, scale * factor));
        matrix.postScale(target / scale, target / scale, focusX, focusY);
        keepFrameCovered();
    }

    /** Moves the picture back so that no part of the frame is left uncovered. */
    private void keepFrameCovered() {
        // Only one side per axis can need moving: since the scale never drops below minScale, the
        // picture is at least as large as the frame, so at most one edge can lie inside it.
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        if (rect.left > frame.left) {
            dx = frame.left - rect.left;
        } else if (rect.right < frame.right) {
            dx = frame.right - rect.right;
        }
        if (rect.top > frame.top) {
            dy = frame.top - rect.top;
        } else if (rect.bottom < frame.bottom) {
            dy = frame.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return true;
        }
        // The detector sees every event, and the drag below also runs, so a pinch also pans with
        // the movement of the fingers' centre.
        scaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        // Averaging all pointers gives their centre, so a two-finger gesture drags by its
        // midpoint.
        x /= count;
        y /= count;
        if (count != lastPointerCount || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(x - lastX, y - lastY);
            keepFrameCovered();
            lastX = x;
            lastY = y;
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            lastPointerCount = 0;
        }
        return true;
    }

    /** Dims everything outside the frame and draws the frame's border. */
    private class FrameOverlay extends View {
        private final Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path shade = new Path();

        FrameOverlay(Context context) {
            super(context);
            shadePaint.setColor(Color.argb(0xaa, 0, 0, 0));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            shade.reset();
            // Even-odd fill leaves the frame unpainted, because it lies inside the full rectangle,
            // so only the area around it is shaded.
            shade.setFillType(Path.FillType.EVEN_ODD);
            shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            shade.addRect(frame, Path.Direction.CW);
            canvas.drawPath(shade, shadePaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
