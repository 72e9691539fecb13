/*
 * Draws a voice-recording progress ring: a light grey full circle as the track, and over it an
 * orange arc that starts at the top and sweeps clockwise. setProgress clamps the seconds and
 * requests a redraw; onDraw converts the stored seconds into a sweep angle.
 */
package com.landedor.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the record button that fills as a voice recording runs. setProgress takes the
 * seconds recorded; the ring is full at MAX_SECONDS.
 */
public class RecordingProgressView extends View {
    private static final float MAX_SECONDS = 90f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress = 0;

    public RecordingProgressView(Context context) {
        this(context, null);
    }

    public RecordingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp stroke, shared by both paints so the arc lies exactly over the track.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0xFF, 0x57, 0x22));
    }

    public void setProgress(float seconds) {
        // Clamps to 0..90 s, so 100 becomes 90 and -3 becomes 0, keeping the sweep within one
        // circle.
        progress = Math.max(0, Math.min(seconds, MAX_SECONDS));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke width so the stroke is not cut off at the view
        // edges.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // A start angle of -90 is the top of the circle; at 45 s the sweep is 360 * 45 / 90 = 180
        // degrees, half the ring.
        canvas.drawArc(bounds, -90, 360 * progress / MAX_SECONDS, false, progressPaint);
    }
}
