/*
 * Feeds a home-screen list with two sections: live entries sorted by sort value and laid out as
 * large single rows followed by rows of two tiles, then, when the newest list has items, a header
 * row and rows of three thumbnails. setLiveList builds rowItems. getCount, getItemViewType and
 * getView all compare positions against rowItems.size() to decide which section a position belongs
 * to. getView stores the holder it is filling in currentHolder, and the bind helpers write into
 * that field, so they must run only after getView has set it. Taps go through onClick using view
 * tags: an Integer uid opens a member profile, and a LiveInfo opens the player, or the login
 * screen when logged out.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.LiveHomeListInfoModel;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LiveHomeAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<LiveHomeListInfoModel> liveList;
	/**
	 * Number of leading live entries shown one per row. It is public and static, so changing it
	 * affects every instance and moves where the paired rows and the spacer begin.
	 */
	public static int singleRowCount = 4;
	/**
	 * Data for the newest section. This class never adds to it; it is filled only through the
	 * reference getNewestList returns, and it is read again on every getCount and bind call.
	 */
	private List<LiveHomeListInfoModel> newestList = new ArrayList<LiveHomeListInfoModel>();
	/**
	 * Rows of the live section: each inner list holds one entry for the first singleRowCount rows
	 * and one or two entries after that.
	 */
	private List<ArrayList<LiveHomeListInfoModel>> rowItems = new ArrayList<ArrayList<LiveHomeListInfoModel>>();

	/**
	 * Holder of the row getView is filling right now; bindClickListeners, bindRowItems and
	 * bindLiveInfo read it instead of taking a parameter.
	 */
	private LiveViewHolder currentHolder;
	DisplayImageOptions roundAvatarOptions;
	DisplayImageOptions imageOptions;
	DisplayImageOptions plainOptions;

	public LiveHomeAdapter(Context context) {
		this.context = context;
		// Corner radius 90 gives the round head image; memory caching follows the application-wide
		// flag while disk caching is always on.
		roundAvatarOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(90)).build();
		// Content images use a zero-radius displayer and show a placeholder while loading.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.default_img).displayer(new RoundedBitmapDisplayer(0)).build();
		plainOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		// Total is the live rows, plus one header and ceil(n/3) rows when the newest list is not
		// empty; for example 6 live rows and 7 newest items give 6 + 1 + 3 = 10.
		int count = rowItems.size();
		int newestCount = newestList.size();
		if (newestCount > 0) {
			// Rounds up so a partial last group still gets a row: 7 items give 7/3 + 1 = 3 rows, 6
			// items give 2.
			int rowCount = newestCount % 3 == 0 ? newestCount / 3 : newestCount / 3 + 1;
			count += (1 + rowCount);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a model object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Three types: 0 is a live row, 1 is a newest row of three, and 2 is the newest-section
		// header.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions split at rowItems.size(): below it a live row, exactly at it the header, above
		// it a newest row. This matches getCount, which adds the header only when newest items
		// exist.
		if (position < rowItems.size()) {
			return 0;
		} else if (position == rowItems.size()) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_home_red_follow_listview, null);
				// The holder constructor sizes the layouts and tags the view with itself, which is
				// what the reuse branch reads back.
				currentHolder = new LiveViewHolder(convertView);
			} else {
				currentHolder = (LiveViewHolder) convertView.getTag();
			}
			// Both layouts live in one inflated view, so one is always hidden: a recycled view may
			// still show the other. The first singleRowCount rows use the single layout.
			if (position < singleRowCount) {
				currentHolder.oneItem.setVisibility(View.VISIBLE);
				currentHolder.twoItem.setVisibility(View.GONE);
				bindLiveInfo(rowItems.get(position).get(0).getLiveinfo());
			} else {
				currentHolder.oneItem.setVisibility(View.GONE);
				currentHolder.twoItem.setVisibility(View.VISIBLE);
				bindRowItems(rowItems.get(position));
			}
			// The spacer shows only on the first two-tile row (position 4 with the default count),
			// which separates it from the single rows above.
			if (position == singleRowCount) {
				currentHolder.spaceView.setVisibility(View.VISIBLE);
			} else {
				currentHolder.spaceView.setVisibility(View.GONE);
			}
			// Listeners are set again on every bind because they are attached through
			// currentHolder to the holder's child views.
			bindClickListeners();
		} else if (type == 2) {
			// The header is inflated fresh each time and ignores convertView.
			convertView = View.inflate(context, R.layout.item_same_city_newest_tag, null);
		} else if (type == 1) {
			NewestViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_same_city_newest, null);
				holder = new NewestViewHolder();
				holder.leftImage = (ImageView) convertView.findViewById(R.id.iv_live_newest_1);
				holder.middleImage = (ImageView) convertView.findViewById(R.id.iv_live_newest_2);
				holder.rightImage = (ImageView) convertView.findViewById(R.id.iv_live_newest_3);
				// Containers are kept apart from the images because visibility is switched on the
				// container while clicks and tags go on the image.
				holder.leftRow = convertView.findViewById(R.id.rl_live_newest_1);
				holder.middleRow = convertView.findViewById(R.id.rl_live_newest_2);
				holder.rightRow = convertView.findViewById(R.id.rl_live_newest_3);
				convertView.setTag(holder);
			} else {
				holder = (NewestViewHolder) convertView.getTag();
			}
			bindNewestRow(position, holder);
		}
		return convertView;
	}

	/**
	 * Holds the three thumbnail slots of a newest row together with the containers that are hidden
	 * when a slot has no item.
	 */
	public static class NewestViewHolder {
		ImageView leftImage, middleImage, rightImage;
		View leftRow, middleRow, rightRow;
	}

	/**
	 * Finds the views of both the single and the two-tile layouts once, and sizes them from the
	 * screen width.
	 */
	class LiveViewHolder {
		View headImageLayout;
		TextView addressText, nickNameText, lookNumText, liveTitleText, leftNickNameText, rightNickNameText, twoLookNumText, twoLookNumText2;
		ImageView headImage, contentImage, authImage, levelImage, leftContentImage, rightContentImage;
		View oneItem, twoItem, spaceView, twoItemRight;
		TextView livingText, livingText2, livingText3;
		LinearLayout leftNickNameLayout, rightNickNameLayout;

		public LiveViewHolder(View convertView) {
			headImageLayout = convertView.findViewById(R.id.home_headImage_layout);
			oneItem = convertView.findViewById(R.id.oneitem);
			twoItem = convertView.findViewById(R.id.twoitem);
			ViewGroup contentLayout = (ViewGroup) convertView.findViewById(R.id.parentof_contentImg);
			ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
			// Height equal to the screen width makes the single-row content area square.
			params.height = BaseActivity.getScreenWidth();
			contentLayout.setLayoutParams(params);
			addressText = (TextView) convertView.findViewById(R.id.address);
			nickNameText = (TextView) convertView.findViewById(R.id.nickName);
			contentImage = (ImageView) convertView.findViewById(R.id.contentimage);
			headImage = (ImageView) convertView.findViewById(R.id.headimage);
			authImage = (ImageView) convertView.findViewById(R.id.auth_img);
			lookNumText = (TextView) convertView.findViewById(R.id.look_num);
			liveTitleText = (TextView) convertView.findViewById(R.id.live_title);
			convertView.findViewById(R.id.twoitem_left);
			twoItemRight = convertView.findViewById(R.id.twoitem_right);
			leftContentImage = (ImageView) convertView.findViewById(R.id.leftcontentimage);
			rightContentImage = (ImageView) convertView.findViewById(R.id.rightcontentimage);

			android.view.ViewGroup.LayoutParams conParams = ((ViewGroup) leftContentImage.getParent()).getLayoutParams();
			// Each tile container is square, half the screen width minus 4 pixels. One params
			// object is shared by both containers.
			conParams.height = BaseActivity.getScreenWidth() / 2 - 4;
			conParams.width = BaseActivity.getScreenWidth() / 2 - 4;
			((View) leftContentImage.getParent()).setLayoutParams(conParams);
			((View) rightContentImage.getParent()).setLayoutParams(conParams);

			leftNickNameText = (TextView) convertView.findViewById(R.id.leftnickname);
			rightNickNameText = (TextView) convertView.findViewById(R.id.rightnickname);
			spaceView = convertView.findViewById(R.id.listview_item_space_view);
			twoLookNumText = (TextView) convertView.findViewById(R.id.two_looknum);//左
			twoLookNumText2 = (TextView) convertView.findViewById(R.id.two_looknum2);//右
			levelImage = (ImageView) convertView.findViewById(R.id.level_img);
			leftNickNameLayout = (LinearLayout) convertView.findViewById(R.id.left_nickName_layout);
			rightNickNameLayout = (LinearLayout) convertView.findViewById(R.id.right_nickName_layout);
			livingText = (TextView) convertView.findViewById(R.id.isliving_textview);
			livingText2 = (TextView) convertView.findViewById(R.id.isliving_textview2);
			livingText3 = (TextView) convertView.findViewById(R.id.isliving_textview3);
			convertView.setTag(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Views tagged with a user id open the member page. The tag is null when no uid was known,
		// and then the tap does nothing.
		switch (v.getId()) {
		case R.id.home_headImage_layout:
		case R.id.left_nickName_layout:
		case R.id.right_nickName_layout:
			if (v.getTag() != null) {
				context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra(
						"uid", (Integer) v.getTag()));
			}
			break;
		// Content taps need a login. When logged in, a LiveInfo tag starts the player and a null
		// tag does nothing. When logged out, the login screen opens whatever the tag is.
		case R.id.parentof_contentImg:
		case R.id.leftcontentimage:
		case R.id.rightcontentimage:
		case R.id.iv_live_newest_1:
		case R.id.iv_live_newest_2:
		case R.id.iv_live_newest_3:
			if (MyApplication.getInstance().isLoggedIn()) {
				if (v.getTag() != null) {
					LiveInfo liveInfo = (LiveInfo) v.getTag();
					VideoPlayerActivity.start(context, liveInfo);
				}
			} else {
				if (context != null) {
					Intent intent = new Intent(context, LoginActivity.class);
					context.startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	private void bindClickListeners() {
		((FrameLayout) currentHolder.contentImage.getParent()).setOnClickListener(this);
		currentHolder.liveTitleText.setOnClickListener(this);
		currentHolder.headImageLayout.setOnClickListener(this);
		currentHolder.leftContentImage.setOnClickListener(this);
		currentHolder.rightContentImage.setOnClickListener(this);
		currentHolder.rightNickNameLayout.setOnClickListener(this);
		currentHolder.leftNickNameLayout.setOnClickListener(this);

	}

	private void sortLiveList() {
		// Sorts the caller's list in place, in ascending order of sort value.
		Collections.sort(liveList, new SortValueComparator());
	}

	/**
	 * Keeps the given list and sorts it in place. A null list leaves the existing rows as they
	 * were but still triggers a refresh.
	 */
	public void setLiveList(List liveList) {
		this.liveList = liveList;
		if (liveList != null) {
			rowItems.clear();
			sortLiveList();
			List<LiveHomeListInfoModel> rowItem = new ArrayList<LiveHomeListInfoModel>();
			for (int i = 0; i < this.liveList.size(); i++) {
				if (i < singleRowCount) {
					ArrayList<LiveHomeListInfoModel> row = new ArrayList<LiveHomeListInfoModel>();
					row.add(this.liveList.get(i));
					rowItems.add(row);
				} else {
					rowItem.add(this.liveList.get(i));
					// A pending pair is flushed when it holds two entries, or at the last entry
					// when the count after the single rows is odd. For example, 9 entries give 4
					// single rows and the pairs (4,5) and (6,7), then (8) alone.
					if (rowItem.size() == 2 || ((this.liveList.size() - singleRowCount) % 2 != 0 && i == this.liveList.size() - 1)) {
						ArrayList<LiveHomeListInfoModel> row = new ArrayList<LiveHomeListInfoModel>();
						// Copies into a new list because rowItem is cleared and reused for the
						// next pair.
						for (int j = 0; j < rowItem.size(); j++) {
							row.add(rowItem.get(j));
						}
						rowItems.add(row);
						rowItem.clear();
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	public List<LiveHomeListInfoModel> getNewestList() {
		return newestList;
	}

	private void bindNewestRow(int position, NewestViewHolder holder) {
		// Maps a position to the first of its three newest items: with 5 live rows, position 6 is
		// the first newest row and starts at index 0, and position 7 starts at index 3.
		int index = (position - rowItems.size() - 1) * 3;
		for (int i = 0; i < 3; i++) {
			LiveInfo liveInfo = null;
			View row = null;
			ImageView im = null;
			if (i == 0) {
				row = holder.leftRow;
				im = holder.leftImage;
			} else if (i == 1) {
				row = holder.middleRow;
				im = holder.middleImage;
			} else if (i == 2) {
				row = holder.rightRow;
				im = holder.rightImage;
			}
			// Slots past the end of the list get null, which bindLiveImage hides.
			if (index + i < newestList.size()) {
				liveInfo = newestList.get(index + i).getLiveinfo();
			}
			bindLiveImage(liveInfo, row, im);
		}
	}

	private void bindLiveImage(LiveInfo liveInfo, View row, ImageView im) {
		if (liveInfo == null) {
			// INVISIBLE rather than GONE keeps the empty slot's space, so the other thumbnails
			// stay in their columns.
			row.setVisibility(View.INVISIBLE);
		} else {
			row.setVisibility(View.VISIBLE);
			String url = ImageUrls.getAvatarUrl(liveInfo.getUid(), liveInfo.getUserinfo().getAvatartime(), "/220");
			ImageLoader.getInstance().displayImage(url, im, imageOptions);
			im.setOnClickListener(this);
			// onClick reads this LiveInfo tag to start the player.
			im.setTag(liveInfo);
		}
	}

	private void bindRowItems(ArrayList<LiveHomeListInfoModel> row) {
		// A single-entry row can only be the odd last one. Its right tile is hidden but keeps its
		// space.
		if (row.size() == 1) {
			currentHolder.twoItemRight.setVisibility(View.INVISIBLE);
		} else {
			if (row.get(1).getLiveinfo().getIsliving() == 1) {
				currentHolder.livingText3.setVisibility(View.VISIBLE);
			} else {
				currentHolder.livingText3.setVisibility(View.GONE);
			}
			// Right tile is entry 1: its uid tag drives the profile tap and its LiveInfo tag
			// drives the player tap.
			currentHolder.rightNickNameLayout.setTag(row.get(1).getLiveinfo().getUid());
			currentHolder.rightContentImage.setTag(row.get(1).getLiveinfo());
			currentHolder.twoLookNumText2.setText("" + row.get(1).getLiveinfo().getViewercount());
			currentHolder.twoItemRight.setVisibility(View.VISIBLE);
			currentHolder.rightNickNameText.setText(row.get(1).getLiveinfo().getUserinfo().getNickname());
			ImageLoader.getInstance().displayImage(
					ImageUrls.getAvatarUrl(row.get(1).getLiveinfo().getUserinfo().getUid(),
							row.get(1).getLiveinfo().getUserinfo().getAvatartime(), "/540"),
					currentHolder.rightContentImage, imageOptions);
		}
		if (row.get(0).getLiveinfo().getIsliving() == 1) {
			currentHolder.livingText2.setVisibility(View.VISIBLE);
		} else {
			currentHolder.livingText2.setVisibility(View.GONE);
		}
		// The left tile is always filled, since every paired row has at least one entry.
		currentHolder.leftNickNameLayout.setTag(row.get(0).getLiveinfo().getUid());
		currentHolder.leftContentImage.setTag(row.get(0).getLiveinfo());
		currentHolder.twoLookNumText.setText("" + row.get(0).getLiveinfo().getViewercount());
		currentHolder.leftNickNameText.setText(row.get(0).getLiveinfo().getUserinfo().getNickname());
		ImageLoader.getInstance().displayImage(
				ImageUrls.getAvatarUrl(row.get(0).getLiveinfo().getUserinfo().getUid(),
						row.get(0).getLiveinfo().getUserinfo().getAvatartime(), "/540"),
				currentHolder.leftContentImage, imageOptions);
	}

	private void bindLiveInfo(LiveInfo liveInfo) {
		// A null entry leaves every view as it was.
		if (liveInfo != null) {
			currentHolder.lookNumText.setText("" + liveInfo.getViewercount());
			if (liveInfo.getLivelocation() != null && !liveInfo.getLivelocation().equals("")) {
				currentHolder.addressText.setVisibility(View.VISIBLE);
				currentHolder.addressText.setText(liveInfo.getLivelocation());
			} else {
				currentHolder.addressText.setVisibility(View.GONE);
			}
			if (liveInfo.getIsliving() == 1) {
				currentHolder.livingText.setVisibility(View.VISIBLE);
			} else {
				currentHolder.livingText.setVisibility(View.GONE);
			}
			if (liveInfo.getUserinfo() != null) {
				if (liveInfo.getUserinfo().isAuth()) {// 是否实名认证
					currentHolder.authImage.setVisibility(View.VISIBLE);
				} else {
					currentHolder.authImage.setVisibility(View.GONE);
				}
				currentHolder.nickNameText.setText(liveInfo.getUserinfo().getNickname()); // 昵称
				// Images load only with a nonzero uid and an avatar time. The same avatar is
				// fetched at two sizes: 220 for the round head and 1080 for the large content
				// image.
				if (liveInfo.getUserinfo().getUid() != 0 && liveInfo.getUserinfo().getAvatartime() != null) {
					String headImageUrl = ImageUrls.getAvatarUrl(liveInfo.getUserinfo().getUid(), liveInfo.getUserinfo().getAvatartime(),
							"/220");
					ImageLoader.getInstance().displayImage(headImageUrl, currentHolder.headImage, roundAvatarOptions);
					String oneHeadImageUrl = ImageUrls.getAvatarUrl(liveInfo.getUserinfo().getUid(),
							liveInfo.getUserinfo().getAvatartime(), "/1080");
					ImageLoader.getInstance().displayImage(oneHeadImageUrl, currentHolder.contentImage, imageOptions);

				}
			}
			// Hidden first, so a recycled row does not keep an earlier user's level icon.
			currentHolder.levelImage.setVisibility(View.GONE);
			if (liveInfo.getUserinfo() != null && liveInfo.getUserinfo().getRichlevel() != 0) {
				currentHolder.levelImage.setVisibility(View.VISIBLE);
				String levelIconUrl = ImageUrls.getRichLevelIconUrl(liveInfo.getUserinfo().getRichlevel());
				ImageLoader.getInstance().displayImage(levelIconUrl, currentHolder.levelImage, plainOptions);
			}
			// Without a play URL the content frame gets no tag, so onClick does not start the
			// player for it.
			if (liveInfo.getPlayurl() != null)
				((FrameLayout) currentHolder.contentImage.getParent()).setTag(liveInfo);
			else
				((FrameLayout) currentHolder.contentImage.getParent()).setTag(null);
			if (liveInfo.getLivedesc() != null && !liveInfo.getLivedesc().equals("")) {
				currentHolder.liveTitleText.setText(liveInfo.getLivedesc());
				currentHolder.liveTitleText.setVisibility(View.VISIBLE);
			} else {
				currentHolder.liveTitleText.setVisibility(View.GONE);
			}
			// A zero uid clears the tag, so a tap on the head area is ignored.
			if (liveInfo.getUid() != 0) {
				currentHolder.headImageLayout.setTag(liveInfo.getUid());
			} else {
				currentHolder.headImageLayout.setTag(null);
			}
		}
	}

	/**
	 * Orders entries by ascending sort value.
	 */
	class SortValueComparator implements Comparator<LiveHomeListInfoModel> {
		@Override
		public int compare(LiveHomeListInfoModel lhs, LiveHomeListInfoModel rhs) {
			if (lhs.getSortvalue() > rhs.getSortvalue()) {
				return 1;
			} else if (lhs.getSortvalue() < rhs.getSortvalue()) {
				return -1;
			} else {
				return 0;
			}
		}

		@Override
		public boolean equals(Object object) {
			return false;
		}
	}

}
