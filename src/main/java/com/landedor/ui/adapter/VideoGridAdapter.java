/*
 * Shows local videos in a three-column grid of square tiles. Each tile has a thumbnail, a duration
 * and size label, and a selection overlay driven by the video's selected flag. The constructor
 * starts a background thread that creates a thumbnail for each video and stores it by file path in
 * thumbnailCache. After each thumbnail it sends a message to handler, which calls
 * notifyDataSetChanged so the grid redraws. Both threads reach the cache while synchronized on the
 * adapter instance, and a tile whose thumbnail is not ready yet shows no image.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.model.Video;

import java.util.HashMap;
import java.util.List;

import shouji.gexing.framework.utils.FileUtils;

public class VideoGridAdapter extends BaseAdapter {
	private Context context;
	private List<Video> videos;
	/**
	 * Maps file path to thumbnail. A path with no entry yet, or one whose thumbnail could not be
	 * made, yields null.
	 */
	private HashMap<String, Bitmap> thumbnailCache;// 缓存视频第一帧图片

	public VideoGridAdapter(Context context, List<Video> videos) {
		this.context = context;
		this.videos = videos;
		thumbnailCache = new HashMap<String, Bitmap>();
		// The handler field is already set at this point, since field initializers run before the
		// constructor body, so the thread can post to it at once.
		loadThumbnails();
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnailImageView;
		TextView timeTextView;
		RelativeLayout mainRelativeLayout;
		View coverView;
		ImageView selectedImageView;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.video_grid_item, null);
			thumbnailImageView = (ImageView) convertView.findViewById(R.id.video_iv);
			mainRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.main_rl);

			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
			// Three columns with four margins: on a 1080-pixel screen with a 12-pixel margin, each
			// tile is (1080 - 48) / 3 = 344 pixels square.
			int itemWidth = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.video_margin) * 4) / 3;

			mainRelativeLayout.getLayoutParams().width = itemWidth;
			mainRelativeLayout.getLayoutParams().height = itemWidth;

			timeTextView = (TextView) convertView.findViewById(R.id.tv_video_time);
			coverView = convertView.findViewById(R.id.selected_back_view);
			selectedImageView = (ImageView) convertView.findViewById(R.id.selected_status_iv);
			VideoViewHolder holder = new VideoViewHolder();
			holder.durationText = timeTextView;
			holder.thumbView = thumbnailImageView;
			holder.itemLayout = mainRelativeLayout;
			holder.selectedBackView = coverView;
			holder.selectedStatusView = selectedImageView;
			convertView.setTag(holder);
		} else {
			VideoViewHolder holder = (VideoViewHolder) convertView.getTag();
			thumbnailImageView = holder.thumbView;
			timeTextView = holder.durationText;
			mainRelativeLayout = holder.itemLayout;
			coverView = holder.selectedBackView;
			selectedImageView = holder.selectedStatusView;
		}
		Video video = videos.get(position);
		// Both overlay views are set on every bind, so a recycled tile does not keep another
		// video's selection.
		if (video.isSelected()) {
			coverView.setVisibility(View.VISIBLE);
			selectedImageView.setVisibility(View.VISIBLE);
		} else {
			coverView.setVisibility(View.INVISIBLE);
			selectedImageView.setVisibility(View.INVISIBLE);

		}
		timeTextView.setText(formatDuration(video.getDuration()) + "/" + FileUtils.formatFileSize(video.getFileSize()));
		// A null bitmap clears a recycled tile until its own thumbnail is ready.
		thumbnailImageView.setImageBitmap(getCachedThumbnail(video.getFilePath()));
		return convertView;
	}

	private synchronized Bitmap getCachedThumbnail(String filePath) {
		if (thumbnailCache.containsKey(filePath)) {
			return thumbnailCache.get(filePath);
		} else {
			return null;
		}
	}

	private void loadThumbnails() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < videos.size(); i++) {
					try {
						Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videos.get(i).getFilePath(),
								MediaStore.Video.Thumbnails.MINI_KIND);
						synchronized (VideoGridAdapter.this) {
							thumbnailCache.put(videos.get(i).getFilePath(), thumbnail);
						}
						// The message only signals that a thumbnail arrived; the handler ignores
						// its index and redraws the whole grid.
						handler.sendEmptyMessage(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Built with the default constructor, so it runs on the looper of the thread that creates the
	 * adapter.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			notifyDataSetChanged();
		}
	};

	/**
	 * Turns milliseconds into mm:ss, or hh:mm:ss when there is at least one hour. For example,
	 * 3,725,000 is 1 h 2 min 5 s and shows as 01:02:05, while 65,000 shows as 01:05.
	 */
	private String formatDuration(long duration) {
		long hour = duration / (1000 * 60 * 60);
		long minute = (duration - hour * 60 * 60 * 1000) / (1000 * 60);
		long second = (duration - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
		if (second >= 60) {
			second = second % 60;
			minute += second / 60;
		}

		if (minute >= 60) {
			minute = minute % 60;
			hour += minute / 60;
		}

		String formatedHour = "";
		String formatedMinute = "";
		String formatedSecond = "";
		if (hour < 10) {
			formatedHour = "0" + String.valueOf(hour);
		} else {
			formatedHour = String.valueOf(hour);
		}
		if (minute < 10) {
			formatedMinute = "0" + String.valueOf(minute);
		} else {
			formatedMinute = String.valueOf(minute);
		}
		if (second < 10) {
			formatedSecond = "0" + String.valueOf(second);
		} else {
			formatedSecond = String.valueOf(second);
		}
		// The hour part is dropped only when it is zero.
		if ("00".equals(formatedHour)) {
			return formatedMinute + ":" + formatedSecond;
		} else {
			return formatedHour + ":" + formatedMinute + ":" + formatedSecond;
		}
	}

	static class VideoViewHolder {
		RelativeLayout itemLayout;
		ImageView thumbView;
		TextView durationText;
		View selectedBackView;
		ImageView selectedStatusView;
	}

}
