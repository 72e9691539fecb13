/*
 * Plays one video, whose path comes from the "video_path" intent extra, with a KSYMediaPlayer
 * drawn on a SurfaceView. initPlayer builds the player and starts preparation in the background.
 * Two things decide when start runs: the prepared flag, set in the prepared callback, and the
 * surface callbacks, because either may happen first. onDestroy releases the player.
 */
package com.landedor.ui.activity;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.base.BaseActivity;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {

	private KSYMediaPlayer player;
	private String videoPath;
	/**
	 * Set only in the prepared callback and read by surfaceChanged; it stays false until the data
	 * source is ready.
	 */
	private boolean prepared;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
		}
	}

	private void initPlayer() {

		videoPath = getIntent().getStringExtra("video_path");

		SurfaceView player_preview = (SurfaceView) findViewById(R.id.video_player);
		// 初始化播放器
		player = new KSYMediaPlayer.Builder(this).build();
		player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(IMediaPlayer mp) {
				// Starts playback at once; if no surface exists yet, surfaceChanged attaches one
				// later.
				prepared = true;
				player.setVideoScalingMode(1);
				// 开始播放
				player.start();
			}
		});

		try {
			// reset puts the freshly built player in its idle state before the source is set.
			// prepareAsync returns at once and reports through the prepared listener.
			player.reset();
			player.setDataSource(videoPath);
			// 准备播放
			player.prepareAsync();
		} catch (IOException e) {
			// A bad path is logged, the user is told, and the screen is closed.
			e.printStackTrace();
			Toast.makeText(this, "视频无法播放", Toast.LENGTH_SHORT).show();
			finish();
			// Returning here skips registering surface callbacks for a player that has no source.
			return;
		}
		player_preview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {

			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				// The surface can appear after preparation, so the display is attached and start
				// is called here as well once the player is prepared.
				if (player != null) {
					player.setDisplay(holder);
					player.setScreenOnWhilePlaying(true);
					if (prepared) {
						player.start();
					}
				}
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (player != null) {
					player.setDisplay(null);
					// Detaching the display and pausing stop the player from drawing to a surface
					// that is gone. When a new surface appears, surfaceChanged starts playback
					// again, because prepared is still true.
					player.pause();
				}
			}
		});
	}



	private void initTitle() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(getString(R.string.preview));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle and initPlayer look up their views.
		setContentView(R.layout.activity_player);
        setStatusBarColor2(R.color.live_present_background);
		initTitle();
		initPlayer();
	}

	@Override
	public void onBack(View v) {
		finish();
	}
}
