/*
 * Tests the main screen's publish panel and the signature, avatar, voice, video, post, live and
 * DIY entries under Robolectric. Each test signs in a user, opens an entry by its label, and
 * drives the screens through clicks and hand-delivered results. Where a publish succeeds, the test
 * opens the detail screen and looks up the stored content by the detail's "sucai_id" extra in the
 * server's store. Reflection reaches into dialogs and players for file paths and state the screens
 * do not expose.
 */
package com.landedor.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.landedor.ui.R;
import com.landedor.ui.StandIns;
import com.landedor.ui.activity.BindPhoneActivity;
import com.landedor.ui.activity.CameraPreviewActivity;
import com.landedor.ui.activity.ChooseImageActivity;
import com.landedor.ui.activity.ChooseVideoActivity;
import com.landedor.ui.activity.DIYImageActivity;
import com.landedor.ui.activity.EditPicDataActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.PrepareLiveActivity;
import com.landedor.ui.activity.PublishPicDataActivity;
import com.landedor.ui.activity.PublishRecordingActivity;
import com.landedor.ui.activity.PublishTextValActivity;
import com.landedor.ui.activity.PublishXqsActivity;
import com.landedor.ui.activity.SucaiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import appserver.Store;

/** The publish panel and publishing text, pictures and voice, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

	@Test
	public void panelAsksAnUnboundPhoneToBindFirst() {
		// The user is created in the store with an empty first argument, the case this test treats
		// as having no bound phone.
		StandIns.signIn(StandIns.server().store.newUser("", "secret1", "无手机"));
		MainActivity main = Flow.main();
		// Even the signature entry is held back here: a prompt appears instead of the editor, and
		// confirming it starts BindPhoneActivity.
		Flow.panel(main, "签名");
		Dialog dialog = Flow.dialog();
		assertTrue(StandIns.texts(dialog.getWindow().getDecorView()).contains("您的账户尚未绑定手机号！请先去绑定手机号！"));
		dialog.findViewById(R.id.pop_tv_submit).performClick();
		Intent bind = Flow.next(main);
		assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
	}

	@Test
	public void publishAvatarFromTheCameraCroppedShowsItsDetail() throws Exception {
		Store.User user = StandIns.signIn("头像作者");
		Flow.device();
		Flow.mediaStore(Flow.picture("a1.jpg", Color.RED));
		MainActivity main = Flow.main();
		Flow.panel(main, "头像");
		ChooseImageActivity choose = Flow.open(main, ChooseImageActivity.class);
		GridView grid = choose.findViewById(R.id.gridview);
		// In this chooser, grid position 0 holds the camera cell, whose click asks for an
		// image-capture intent.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview_camera).performClick();
		Intent camera = Flow.next(choose);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes its photo where it was asked to
		Flow.copy(Flow.picture("shot.jpg", Color.BLUE), new File(ChooseImageActivity.cameraImagePath));
		// The result carries no data intent, because the chooser reads the photo from
		// cameraImagePath, where the copy above put it.
		shadowOf(choose).receiveResult(camera, Activity.RESULT_OK, null);
		// Lets the chooser act on the result before the preview screen is looked up.
		StandIns.settle();

		CameraPreviewActivity preview = Flow.open(choose, CameraPreviewActivity.class);
		preview.findViewById(R.id.use_img_textview).performClick();
		EditPicDataActivity crop = Flow.open(preview, EditPicDataActivity.class);
		// The crop button is clicked only once it is enabled, so the click is not made before the
		// picture has loaded.
		Flow.until("the picture to crop", () -> crop.findViewById(R.id.ok_clip_tv).isEnabled());
		crop.findViewById(R.id.ok_clip_tv).performClick();
		Flow.until("the cropped picture", () -> shadowOf(crop).peekNextStartedActivity() != null);

		PublishPicDataActivity publish = Flow.open(crop, PublishPicDataActivity.class);
		// The tapped tag row must come back as the stored content's tag below.
		Flow.tapRow((RecyclerView) publish.findViewById(R.id.type_recyclerview), "可爱");
		((EditText) publish.findViewById(R.id.normal_edittext)).setText("新头像");
		publish.findViewById(R.id.right_radiobutton).performClick();
		// Publishing is asynchronous, so the test waits for the screen to start the detail before
		// opening it.
		Flow.until("the published avatar", () -> shadowOf(publish).peekNextStartedActivity() != null);

		SucaiDetailActivity detail = Flow.open(publish, SucaiDetailActivity.class);
		Store.Content stored = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("sucai_id"));
		assertEquals("touxiang", stored.type);
		assertEquals(user.uid, stored.uid);
		// The tag "可爱" tapped earlier is what the store must hold.
		assertEquals("可爱", stored.tag);
		assertEquals(1, stored.pics.size());
		assertTrue(StandIns.texts(detail.getWindow().getDecorView()).contains("新头像"));
		// the uploaded picture, at the address the server handed out, shows in the detail
		ImageView picture = detail.findViewById(R.id.iv_img_1);
		// The condition passes only once a drawable other than the list's default placeholder
		// resource is shown, that is, once the served picture has loaded.
		Flow.until("the picture", () -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.img_sucai_list_pic_default);
	}

	@Test
	public void publishSignatureShowsItsDetail() {
		Store.User user = StandIns.signIn("签名作者");
		MainActivity main = Flow.main();
		Flow.panel(main, "签名");
		PublishTextValActivity publish = Flow.open(main, PublishTextValActivity.class);
		((EditText) publish.findViewById(R.id.normal_edittext)).setText("今天也要好好生活");
		// The tag is tapped after the text is set, and both are checked in the store.
		Flow.tapRow((RecyclerView) publish.findViewById(R.id.recyclerview), "励志");
		publish.findViewById(R.id.right_textview).performClick();
		// Lets the publish call finish before the detail screen is looked up.
		StandIns.settle();

		SucaiDetailActivity detail = Flow.open(publish, SucaiDetailActivity.class);
		// The full text list is the failure message, so a miss shows what the detail rendered.
		assertTrue(StandIns.texts(detail.getWindow().getDecorView()).toString(),
				StandIns.texts(detail.getWindow().getDecorView()).contains("今天也要好好生活"));
		Store.Content stored = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("sucai_id"));
		assertEquals(user.uid, stored.uid);
		assertEquals("qianming", stored.type);
		assertEquals("励志", stored.tag);
	}

	@Test
	public void publishVoiceRecordedOnTheDevice() throws Exception {
		Store.User user = StandIns.signIn("语音作者");
		Flow.device();
		MainActivity main = Flow.main();
		Flow.panel(main, "语音");
		PublishRecordingActivity publish = Flow.open(main, PublishRecordingActivity.class);
		// The record button opens a recording dialog, and the sleep below keeps it open past the
		// minimum length.
		publish.findViewById(R.id.iv_record).performClick();
		Dialog recording = Flow.dialog();
		Thread.sleep(2100); // the dialog keeps recordings of at least 2 s
		recording.findViewById(R.id.iv_play).performClick();
		// the microphone's recording lands where the recorder was told to write it
		String recorded = ReflectionHelpers.getField(recording, "filePath");
		// Real audio is copied to the recorder's own path, read by reflection, so the later upload
		// has a file to send.
		Flow.copy(Flow.sound(), new File(recorded));
		recording.findViewById(R.id.iv_recording_ok).performClick();
		StandIns.settle();
		// The voice row becomes visible only once the recording dialog's OK is accepted.
		assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_voice).getVisibility());
		// the delete asks first, and cancelling keeps the recording
		publish.findViewById(R.id.iv_delete).performClick();
		Flow.dialog().findViewById(R.id.pop_tv_cancel).performClick();
		assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_voice).getVisibility());
		// the preview plays the voice to its end, and one more tap plays it again
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recorded), new ShadowMediaPlayer.MediaInfo(2000, 0));
		ImageView status = publish.findViewById(R.id.iv_voice_status);
		publish.findViewById(R.id.iv_voice_play).performClick();
		StandIns.wait(Duration.ofSeconds(3));
		// Once playback completes, the status icon is back to the play drawable.
		assertEquals(R.drawable.ic_voice_play, shadowOf(status.getDrawable()).getCreatedFromResId());
		publish.findViewById(R.id.iv_voice_play).performClick();
		// After the second tap, the pause icon, a GifDrawable on the play button and a playing
		// player all show that playback restarted.
		StandIns.settle();
		assertEquals(R.drawable.ic_voice_pause, shadowOf(status.getDrawable()).getCreatedFromResId());
		assertTrue(((ImageView) publish.findViewById(R.id.iv_voice_play)).getDrawable() instanceof GifDrawable);
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(publish, "voicePlayer"), "player");
		assertTrue(player.isPlaying());
		((EditText) publish.findViewById(R.id.et_content)).setText("唱首歌");
		// Text and a tag are set before publishing, and the text is checked as the stored content.
		Flow.tapRow((RecyclerView) publish.findViewById(R.id.recyclerview), "唱歌");
		// a recording gone from the device ends the publish as failed, and the screen stays to try again
		File away = new File(recorded + ".away");
		// Renaming the recording away makes the first publish fail, while the screen stays open.
		assertTrue(new File(recorded).renameTo(away));
		publish.findViewById(R.id.right_textview).performClick();
		// A null loadingDialog field marks that the failed attempt has ended.
		Flow.until("the failed publish", () -> ReflectionHelpers.getField(publish, "loadingDialog") == null);
		assertFalse(publish.isFinishing());
		// The file is restored under its old name so that the retry can upload it.
		assertTrue(away.renameTo(new File(recorded)));
		publish.findViewById(R.id.right_textview).performClick();
		Flow.until("the published voice", () -> shadowOf(publish).peekNextStartedActivity() != null);

		SucaiDetailActivity detail = Flow.open(publish, SucaiDetailActivity.class);
		Store.Content stored = StandIns.server().store.contents.get(detail.getIntent().getStringExtra("sucai_id"));
		assertEquals("voice", stored.type);
		assertEquals(user.uid, stored.uid);
		assertEquals("唱首歌", stored.content);
		// The stored length is checked at 2 for this recording.
		assertEquals(2, stored.times);
		// Non-empty bytes at the stored voice address show the audio was uploaded and is served.
		assertTrue(Flow.fetch(stored.voiceurl).length > 0);
	}

	@Test
	public void panelOpensVideoPostLiveAndDiy() {
		Store.User user = StandIns.signIn("会员作者");
		// Setting vipstatus to 1 on the store user before the main screen starts lets the video
		// entry open the chooser. PublishRulesTest shows the case without it.
		user.vipstatus = 1;
		Flow.device();
		MainActivity main = Flow.main();
		Flow.panel(main, "视频");
		// Only the class of each started intent is checked, and none of these screens is started.
		assertEquals(ChooseVideoActivity.class.getName(), Flow.next(main).getComponent().getClassName());
		Flow.panel(main, "发帖");
		assertEquals(PublishXqsActivity.class.getName(), Flow.next(main).getComponent().getClassName());
		Flow.panel(main, "直播");
		assertEquals(PrepareLiveActivity.class.getName(), Flow.next(main).getComponent().getClassName());
		Flow.panel(main, "DIY表情");
		assertEquals(DIYImageActivity.class.getName(), Flow.next(main).getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeDiscarding() {
		StandIns.signIn("放弃发布");
		MainActivity main = Flow.main();
		Flow.panel(main, "网名");
		PublishTextValActivity publish = Flow.open(main, PublishTextValActivity.class);
		((EditText) publish.findViewById(R.id.normal_edittext)).setText("不发了");
		// The count taken now must be unchanged after the discard, proving nothing was published.
		int before = StandIns.server().store.contents.size();
		publish.onBackPressed();
		Dialog ask = Flow.dialog();
		// The prompt is matched against the string resource, not a literal.
		assertTrue(StandIns.texts(ask.getWindow().getDecorView()).contains(publish.getString(R.string.cancle_clip_img_val)));
		// Cancelling the prompt keeps the screen and the typed text, and a second back press asks
		// again.
		ask.findViewById(R.id.pop_tv_cancel).performClick();
		assertFalse(publish.isFinishing());
		publish.onBackPressed();
		Flow.dialog().findViewById(R.id.pop_tv_submit).performClick();
		assertTrue(publish.isFinishing());
		assertEquals(before, StandIns.server().store.contents.size());
	}
}
