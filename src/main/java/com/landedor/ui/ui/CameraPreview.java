/*
 * Shows a camera preview on this SurfaceView by implementing the surface holder callbacks: when
 * the surface is created the camera is pointed at it and previewing starts, and when it changes
 * the preview is stopped and restarted on the holder taken at construction.
 */
package com.landedor.ui.ui;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{

	private SurfaceHolder holder;

	private Camera camera;

	protected CameraPreview() {
		super(null);
		holder = getHolder();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Without a surface there is nothing to show the preview on, so the restart is skipped.
		if (this.holder.getSurface() == null) {
			return;
		}

		// Stopping first lets the display be reset; an error here, such as a preview that was
		// never started, is ignored so the restart below still runs.
		try {
			camera.stopPreview();
		} catch (Exception ex) {
		}

		try {
			camera.setPreviewDisplay(this.holder);
			camera.startPreview();
		} catch (Exception ex) {
			Log.e("CameraPreview", "Could not restart the camera preview", ex);
		}

	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException exception) {
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

}
