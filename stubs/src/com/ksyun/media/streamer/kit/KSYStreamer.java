package com.ksyun.media.streamer.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilterMgt;
import com.ksyun.media.streamer.logstats.StatsLogReport;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Stand-in for the KSY (Kingsoft Cloud) streamer SDK's KSYStreamer, which captures the camera and
 * microphone and pushes them to an RTMP url. A device SDK: here no camera is opened, nothing is
 * drawn or sent and no info or error is reported; every setting is accepted so the code around it
 * runs.
 */
public class KSYStreamer {

	public interface OnInfoListener {
		void onInfo(int what, int msg1, int msg2);
	}

	public interface OnErrorListener {
		void onError(int what, int msg1, int msg2);
	}

	private String url;
	private final ImgTexFilterMgt filterMgt = new ImgTexFilterMgt();
	private final GLRender glRender = new GLRender();
	private final CameraCapture cameraCapture = new CameraCapture();

	public KSYStreamer(Context context) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void updateUrl(String url) {
		this.url = url;
	}

	public void setVideoKBitrate(int initial, int max, int min) {
	}

	public void setPreviewResolution(int resolution) {
	}

	public void setTargetResolution(int resolution) {
	}

	public void setEncodeMethod(int method) {
	}

	public void setAudioSampleRate(int sampleRate) {
	}

	public void setAudioKBitrate(int kbitrate) {
	}

	public void setOnInfoListener(OnInfoListener listener) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void setOnLogEventListener(StatsLogReport.OnLogEventListener listener) {
	}

	public void setEnableCameraMirror(boolean enable) {
	}

	public void setFrontCameraMirror(boolean mirror) {
	}

	public void setDisplayPreview(GLSurfaceView view) {
	}

	public void setEnableRepeatLastFrame(boolean enable) {
	}

	public void setCameraFacing(int facing) {
	}

	public void setEnableAudioPreview(boolean enable) {
	}

	public void setEnableImgBufBeauty(boolean enable) {
	}

	public void enableDebugLog(boolean enable) {
	}

	public ImgTexFilterMgt getImgTexFilterMgt() {
		return filterMgt;
	}

	public GLRender getGLRender() {
		return glRender;
	}

	public CameraCapture getCameraCapture() {
		return cameraCapture;
	}

	/** Accepted, but nothing is pushed. */
	public boolean startStream() {
		return true;
	}

	public void stopStream() {
	}

	public void startCameraPreview() {
	}

	public void stopCameraPreview() {
	}

	public void switchCamera() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void release() {
	}
}
