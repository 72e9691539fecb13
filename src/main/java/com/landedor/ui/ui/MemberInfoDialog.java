/*
 * Shows a profile card for one member of a live room and lets the viewer follow or unfollow,
 * report, mute or unmute that member, or open a full profile screen. The caller passes the member,
 * a speak-control flag and the room id through setData. onCreate binds the views and initDialog
 * renders that member, so setData must run before the first show, or refreshUserInfo reads a null
 * member. Later setData calls re-render at once. Each action calls ApiClient with a
 * JsonResponseListener whose handleData updates the member model and the matching view, and follow
 * changes are also posted on EventBus.
 */
package com.landedor.ui.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.UserInfoEvent;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;

public class MemberInfoDialog extends Dialog implements View.OnClickListener {

	/**
	 * Kept for getString, startActivity and the ConfirmDialog, which need the caller's context.
	 */
	private Context context;

	private MemberEntity member;

	private CircleImageView avatarView;
	private ImageView authIcon;
	private TextView nicknameView;
	private ImageView levelIcon;
	private TextView userIdView;
	private TextView sendBeanCountView;
	private TextView fansCountView;
	private TextView followCountView;

	private TextView addFollowView;
	private ImageView followIconView;
	private ImageView speakIconView;
	private TextView speakView;
	private TextView reportView;

	private View followLayout;
	private View speakLayout;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions avatarOptions = null;
	private DisplayImageOptions levelOptions = null;

	// true until onCreate has set up the views
	private boolean initialized = true;

	/**
	 * Set by setData. When false, the speak row stays hidden and updateSpeakState leaves its views
	 * untouched.
	 */
	private boolean canControlSpeak;

	/**
	 * Room id sent with setLiveChatStatus; only the speak toggle uses it.
	 */
	private String liveId;

	public MemberInfoDialog(Context context) {
		super(context, R.style.live_user_info_dialog);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.ll_dialog_follow:
			if (member != null) {
				// Disabled until the request's dismissLoading or the confirm dialog's cancel runs,
				// so a second tap cannot send a duplicate follow or unfollow call.
				followLayout.setClickable(false);
				final TutuUsers user = member.getUserinfo();
				// One listener serves both addFollow and delFollow. The Integer returned is stored
				// as the user's new relation and rendered, so the label follows whatever the
				// server reports.
				final JsonResponseListener<Integer> listener = new JsonResponseListener<Integer>(getContext()) {

					@Override
					public void dismissLoading() {
						super.dismissLoading();
						followLayout.setClickable(true);
					}

					@Override
					public void handleData(Integer data) {
						user.setRelation(data);
						updateFollowState(user);

						EventBus.getDefault().post(new VideoPlayerActivity.UserEvent(user));

						MyApplication.getInstance().fetchSysInfo(1);
					}
				};
				// Not yet following: follow at once. Already following: unfollow only after the
				// user confirms.
				if (!BaseMccUser.hasFollow(user.getRelation())) {
					ApiClient.getInstance().addFollow(getContext(), user.getUid(), listener);
				} else {
					ConfirmDialog dialog = new ConfirmDialog(context);
					dialog.setListener(new ConfirmDialog.ConfirmListener() {

						@Override
						public void onConfirm(Object... args) {
							ApiClient.getInstance().delFollow(getContext(), user.getUid(), listener);
						}

						@Override
						public void cancel() {
							// Cancelling sends no request, so dismissLoading never runs and the
							// row must be re-enabled here.
							followLayout.setClickable(true);
						}
					});
					dialog.show();
				}
			}
			break;
		case R.id.tv_report:
			if (member != null) {
				BaseMccUser user = member.getUserinfo();
				ApiClient.getInstance().reportUser(getContext(), user.getUid(), "live", new JsonResponseListener<Void>(getContext()) {

					@Override
					public void handleData(Void data) throws JSONException {
						// A successful report relabels and disables the link. refreshUserInfo
						// resets both for the next member.
						reportView.setText(R.string.reported);
						reportView.setClickable(false);
					}
				});
			}
			break;
		case R.id.ll_dialog_speak:
			if (member != null) {
				// toggle between 1 (may speak) and 0 (muted)
				final int newStatus;
				// A status of 0 gives newStatus 1; any other value, including 1, gives 0.
				if (member.getLivechatstatus() == 0) {
					newStatus = 1;
				} else
					newStatus = 0;
				ApiClient.getInstance().setLiveChatStatus(getContext(), liveId, member.getUserinfo().getUid(), newStatus,
						new JsonResponseListener<Void>(getContext()) {

							@Override
							public void dismissLoading() {
								super.dismissLoading();
							}

							@Override
							public void handleData(Void data) throws JSONException {
								// The local status changes only after the server accepts the call,
								// so a failed call leaves the view as it was.
								member.setLivechatstatus(newStatus);
								updateSpeakState(member);
							}
						});
			}
			break;
		case R.id.civ_profile:
			Intent intent = new Intent(context, MemberInfoActivity.class);
			// The profile screen receives the member's uid under the key "uid".
			intent.putExtra("uid", member.getUserinfo().getUid());
			context.startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_live_user_info);

		bindViews();
		// bindViews must come first, because initDialog renders into the bound views.
		initDialog();
	}

	private void bindViews() {
		avatarView = (CircleImageView) findViewById(R.id.civ_profile);
		authIcon = (ImageView) findViewById(R.id.iv_auth);
		nicknameView = (TextView) findViewById(R.id.tv_nickname);
		levelIcon = (ImageView) findViewById(R.id.iv_level);
		userIdView = (TextView) findViewById(R.id.tv_user_id);
		sendBeanCountView = (TextView) findViewById(R.id.tv_send_bean_count);
		fansCountView = (TextView) findViewById(R.id.tv_fans_count);
		followCountView = (TextView) findViewById(R.id.tv_follow_count);
		addFollowView = (TextView) findViewById(R.id.tv_add_follow);
		followIconView = (ImageView) findViewById(R.id.iv_follow);
		speakIconView = (ImageView) findViewById(R.id.iv_speak);
		speakView = (TextView) findViewById(R.id.tv_speak);
		reportView = (TextView) findViewById(R.id.tv_report);
		followLayout = findViewById(R.id.ll_dialog_follow);
		speakLayout = findViewById(R.id.ll_dialog_speak);
	}

	private void bindListeners() {
		reportView.setOnClickListener(this);
		findViewById(R.id.iv_close).setOnClickListener(this);
		followLayout.setOnClickListener(this);
		avatarView.setOnClickListener(this);
		speakLayout.setOnClickListener(this);
	}

	public void setData(MemberEntity member, boolean canControl, String roomId) {
		this.member = member;
		this.canControlSpeak = canControl;
		this.liveId = roomId;
		// Before onCreate the views do not exist, so the member is only stored here and initDialog
		// renders it later.
		if (!initialized) {
			refreshUserInfo(member);
		}
	}

	private void initDialog() {
		setCanceledOnTouchOutside(true);
		avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
				.cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true).build();
		levelOptions = new DisplayImageOptions.Builder().cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
				.cacheOnDisc(true).considerExifParams(true).resetViewBeforeLoading(true).build();
		// Cleared before the first render so that any later setData call refreshes immediately.
		initialized = false;
		refreshUserInfo(member);
		bindListeners();
	}

	private void refreshUserInfo(MemberEntity member) {
		final TutuUsers user = member.getUserinfo();
		loadAvatar(avatarView, user);
		if (user.isAuth()) {
			authIcon.setVisibility(View.VISIBLE);
		} else {
			authIcon.setVisibility(View.GONE);
		}
		nicknameView.setText(user.getNickname());
		int richlevel = user.getRichlevel();
		// A level of 0 or less hides the icon; a positive level loads its icon URL from ImageUrls.
		if (richlevel > 0) {
			levelIcon.setVisibility(View.VISIBLE);
			String url = ImageUrls.getRichLevelIconUrl(richlevel);
			imageLoader.displayImage(url, levelIcon, levelOptions);
		} else {
			levelIcon.setVisibility(View.GONE);
		}
		userIdView.setText(context.getString(R.string.live_user_id, user.getUid()));
		sendBeanCountView.setText(user.getSendcoinnum() + "");
		fansCountView.setText(context.getString(R.string.live_user_fans_count, user.getFansnum()));
		followCountView.setText(context.getString(R.string.live_user_follow_count, user.getFollownum()));
		updateFollowState(user);
		updateSpeakState(member);
		// On the viewer's own card, report and follow are hidden. The speak row also needs
		// canControlSpeak.
		if (isSelf(user)) {
			reportView.setVisibility(View.GONE);
			followLayout.setVisibility(View.GONE);
		} else {
			reportView.setVisibility(View.VISIBLE);
			followLayout.setVisibility(View.VISIBLE);
		}
		if (canControlSpeak && !isSelf(user)) {
			speakLayout.setVisibility(View.VISIBLE);
		} else {
			speakLayout.setVisibility(View.GONE);
		}
		// Clears any reported state left from a previous member, since setData can reuse the
		// dialog.
		reportView.setText(R.string.report);
		reportView.setClickable(true);
	}

	private void loadAvatar(ImageView iv, TutuUsers user) {
		// The URL is built from uid, avatar time and the "/220" suffix.
		String avatar_url = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/220");
		imageLoader.displayImage(avatar_url, iv, avatarOptions);
	}

	private void updateFollowState(TutuUsers user) {
		if (user != null) {
			// Posts on every call, including the initial render as well as each follow change.
			EventBus.getDefault().post(new UserInfoEvent(user));
			if (BaseMccUser.hasFollow(user.getRelation())) {
				addFollowView.setText(R.string.followed);
				followIconView.setImageResource(R.drawable.ic_live_followed);
			} else {
				addFollowView.setText(R.string.follow);
				followIconView.setImageResource(R.drawable.ic_live_add_follow);
			}
		}
	}

	private void updateSpeakState(MemberEntity member) {
		if (canControlSpeak && member != null) {
			// Status 1 (may speak) shows the forbid-speech icon and label. Any other value shows
			// the forbidden icon and label.
			if (member.getLivechatstatus() == 1) {
				speakView.setText("禁言");
				speakIconView.setImageResource(R.drawable.ic_live_speak_forbid);
			} else {
				speakView.setText("已禁言");
				speakIconView.setImageResource(R.drawable.ic_live_speak_forbidden);
			}
		}
	}

	private boolean isSelf(TutuUsers user) {
		// Compares against the uid of the logged-in user held by MyApplication.
		return user.getUid() == MyApplication.getInstance().getCurrentUser().getUid();
	}
}
