/*
 * Robolectric tests of the video publishing path: choosing a video from the device's media,
 * trimming it, previewing and publishing it, and recording one with a shadowed camera. The intent
 * each screen starts is read with Flow.next or Flow.open and used to start the next screen. In
 * this way the "video_path" extra travels from ChooseVideoActivity through TrimmerActivity to
 * PublishVideoDataActivity and PlayerActivity. The published record is then read from the server's
 * store, and its uploaded files are fetched back to compare their lengths with the local file.
 */
package com.landedor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.ChooseVideoActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.PlayerActivity;
import com.landedor.ui.activity.PublishVideoDataActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TrimmerActivity;
import com.landedor.ui.activity.VideoRecorderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import appserver.Store;

/** Publishing a small video: pick, trim, preview, publish, record, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

	/** Jobs 1-4: pick a video on the device, trim it, preview it and publish it with its cover. */
	@Test
	public void pickTrimPreviewAndPublishAVideo() throws Exception {
		Store.User user = StandIns.signIn("拍视频的人");
		user.vipstatus = 1;
		Flow.device();
		File video = video("trip.mp4");
		// The 15000 ms duration given here must come back unchanged as the "video_length" extra of
		// the trim intent.
		Flow.videoStore(video, 15000, 640, 360);
		MainActivity main = Flow.main();
		Flow.panel(main, "视频");
		ChooseVideoActivity choose = Flow.open(main, ChooseVideoActivity.class);
		GridView grid = choose.findViewById(R.id.iv_video_grid);
		// Position 0 is the grid cell for the video registered above. Its selection is confirmed
		// with ok_tv.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		choose.findViewById(R.id.ok_tv).performClick();
		Intent trim = Flow.next(choose);
		assertEquals(video.getPath(), trim.getStringExtra("video_path"));
		assertEquals(15000, trim.getLongExtra("video_length", 0));

		TrimmerActivity trimmer = Flow.start(TrimmerActivity.class, trim);
		Flow.tapText(trimmer.getWindow().getDecorView(), "保存");
		// The trimmed result is awaited by polling for a started activity, not checked right after
		// the tap.
		Flow.until("the trimmed video", () -> shadowOf(trimmer).peekNextStartedActivity() != null);
		PublishVideoDataActivity publish = Flow.open(trimmer, PublishVideoDataActivity.class);
		assertEquals(video.getPath(), publish.getIntent().getStringExtra("video_path"));
		// Besides the same path, the publish screen must receive a cover file with at least one
		// byte.
		assertTrue(new File(publish.getIntent().getStringExtra("video_cover")).length() > 0);

		publish.findViewById(R.id.iv_play).performClick();
		Intent play = Flow.next(publish);
		PlayerActivity player = Flow.start(PlayerActivity.class, play);
		assertEquals(video.getPath(), player.getIntent().getStringExtra("video_path"));

		((EditText) publish.findViewById(R.id.normal_edittext)).setText("路上的风景");
		Flow.tapRow((RecyclerView) publish.findViewById(R.id.type_recyclerview), "生活");
		// The text and the "生活" type row are set before right_radiobutton is tapped, and they show
		// up as content and tag on the stored record.
		publish.findViewById(R.id.right_radiobutton).performClick();
		Flow.until("the published video", () -> shadowOf(publish).peekNextStartedActivity() != null);

		SucaiDetailActivity detail = Flow.open(publish, SucaiDetailActivity.class);
		// The detail intent's "sucai_id" is the key of the new record in the store's contents map.
		Store.Content stored = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("sucai_id"));
		assertEquals("smallvideo", stored.type);
		assertEquals(user.uid, stored.uid);
		assertEquals("路上的风景", stored.content);
		assertEquals("生活", stored.tag);
		// video() writes 4096 bytes, so the fetched upload must be exactly 4096 bytes long.
		assertEquals(video.length(), Flow.fetch(stored.videourl).length);
		assertTrue(Flow.fetch(stored.pics.get(0)).length > 0);
	}

	/** Job 5: record with the camera and hand the recording on to the trimmer. */
	@Test
	public void recordWithTheCamera() throws Exception {
		StandIns.signIn("录视频的人");
		Flow.device();
		// a device with a back camera
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				120, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
				2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
		VideoRecorderActivity recorder = Flow.start(VideoRecorderActivity.class,
				new Intent().setClassName("com.landedor.ui", VideoRecorderActivity.class.getName()));
		SurfaceView surface = Flow.views(recorder.findViewById(R.id.recorder_surface_parent), SurfaceView.class).get(0);
		// Robolectric's SurfaceView never creates a surface by itself, so each callback registered
		// on the fake holder is told of one by hand.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		recorder.findViewById(R.id.recoder_menu_iv).performClick();
		StandIns.settle();
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.stop_recoder_menu_iv).getVisibility());
		Thread.sleep(2100); // recordings under 2 s are dropped
		// the camera's recording lands where the recorder was told to write it
		Object cameraRecorder = ReflectionHelpers.getField(recorder, "recorder");
		String recorded = ReflectionHelpers.getField(cameraRecorder, "videoPath");
		try (FileOutputStream out = new FileOutputStream(recorded)) {
			out.write(new byte[2048]);
		}
		recorder.findViewById(R.id.stop_recoder_menu_iv).performClick();
		StandIns.settle();
		// After the stop, the confirm button must be visible. Tapping it passes the recorded path
		// to TrimmerActivity and finishes the recorder.
		assertEquals(View.VISIBLE, recorder.findViewById(R.id.ok_video_iv).getVisibility());
		recorder.findViewById(R.id.ok_video_iv).performClick();
		Intent trim = Flow.next(recorder);
		assertEquals(TrimmerActivity.class.getName(), trim.getComponent().getClassName());
		assertEquals(recorded, trim.getStringExtra("video_path"));
		assertTrue(recorder.isFinishing());
	}

	/** A small video file on the device's storage (as a camera leaves one: its bytes, no real frames). */
	private static File video(String name) throws IOException {
		// Flow.picture is used only to get a directory on device storage. The video sits beside
		// that picture as 4096 zero bytes, the length that the publish test checks after upload.
		File video = new File(Flow.picture(name + ".jpg", 0xFF000000).getParentFile(), name);
		try (FileOutputStream out = new FileOutputStream(video)) {
			out.write(new byte[4096]);
		}
		return video;
	}
}
