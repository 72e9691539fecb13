package com.ksyun.media.streamer.capture;

import android.hardware.Camera;

/**
 * Stand-in for the KSY (Kingsoft Cloud) streamer SDK's CameraCapture. No camera is opened here, so
 * there are no camera parameters (null) and setting them does nothing.
 */
public class CameraCapture {

	public Camera.Parameters getCameraParameters() {
		return null;
	}

	public void setCameraParameters(Camera.Parameters parameters) {
	}
}
