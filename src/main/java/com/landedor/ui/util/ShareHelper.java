/*
 * Builds Umeng share content and runs a ShareAction on the given activity and platform. Live
 * shares use the anchor's avatar address from ImageUrls as the thumbnail and a share page under
 * the site address; other entry points take media the caller has made. Web cards go through
 * shareWebPage and then send, which attaches the listener; a null listener is passed where the
 * result is ignored.
 */
package com.landedor.ui.util;

import android.app.Activity;
import android.content.Context;

import com.landedor.ui.constants.AppConstants;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享：把内容组成网页、图片或表情交给友盟分享
 */
public class ShareHelper {

	/**
	 * Created on the first getInstance call; the class keeps no other state.
	 */
	private static ShareHelper instance;

	public static ShareHelper getInstance() {
		if (instance == null) {
			instance = new ShareHelper();
		}
		return instance;
	}

	/**
	 * 友盟分享的平台配置在 SDK 中完成，这里无需设置
	 */
	public static void init() {
	}

	/**
	 * 直播分享页地址
	 */
	private static String getLiveUrl(String liveid) {
		// For liveid "123" the address is siteUrl followed by /live/share.php?liveid=123; the id
		// is appended as given.
		return AppConstants.siteUrl + "/live/share.php?liveid=" + liveid;
	}

	/**
	 * 分享一个网页：标题、描述、缩略图
	 */
	private void shareWebPage(Activity activity, SHARE_MEDIA platform, String title, String text,
			String url, UMImage thumb, UMShareListener listener) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(text);
		if (thumb != null) {
			web.setThumb(thumb);
		}
		send(activity, platform, web, listener);
	}

	private void send(Activity activity, SHARE_MEDIA platform, BaseMediaObject media,
			UMShareListener listener) {
		new ShareAction(activity).setPlatform(platform).withMedia(media)
				.setCallback(listener).share();
	}

	/**
	 * 分享直播：主播昵称为标题，直播描述为内容，主播头像为缩略图
	 */
	public void doShare(Activity activity, SHARE_MEDIA platform, String liveid, int uid,
			String nickname, String avatartime, String livedesc, UMShareListener listener) {
		// The avatar address is built without a size, so the thumbnail is the full-size avatar.
		UMImage thumb = new UMImage(activity, ImageUrls.getAvatarUrl(uid, avatartime));
		shareWebPage(activity, platform, nickname, livedesc, getLiveUrl(liveid), thumb, listener);
	}

	/**
	 * 分享直播，不关心结果
	 */
	public void share2(Context context, SHARE_MEDIA platform, String liveid, int uid,
			String nickname, String avatartime, String title) {
		// A context that is not an Activity shares nothing, because doShare needs an Activity; the
		// title argument becomes the card's description.
		if (context instanceof Activity) {
			doShare((Activity) context, platform, liveid, uid, nickname, avatartime, title, null);
		}
	}

	/**
	 * 分享图片或表情
	 */
	public void share(Activity activity, SHARE_MEDIA platform, String title, String text,
			String url, BaseMediaObject media, UMShareListener listener) {
		// Title, text and url are joined with no separator, and a null one shows up as "null" in
		// the text.
		new ShareAction(activity).setPlatform(platform).withText(title + text + url)
				.withMedia(media).setCallback(listener).share();
	}

	public void shareImageToMedia(Activity activity, UMImage image, SHARE_MEDIA platform) {
		send(activity, platform, image, null);
	}

	/**
	 * 分享调用方组好的网页
	 */
	public void shareWeb(Activity activity, SHARE_MEDIA platform, String title, String text,
			String url, UMImage image, UMWeb web, UMShareListener listener) {
		// The caller's UMWeb is changed in place: its title, its description and, when an image is
		// given, its thumbnail are overwritten before sending.
		web.setTitle(title);
		web.setDescription(text);
		if (image != null) {
			web.setThumb(image);
		}
		send(activity, platform, web, listener);
	}

	/**
	 * 分享自定义标题、图片地址、内容和链接的网页
	 */
	public void shareWithTitle(Activity activity, SHARE_MEDIA platform, String title,
			String imageUrl, String content, String url, UMShareListener listener) {
		UMImage thumb = imageUrl == null ? null : new UMImage(activity, imageUrl);
		shareWebPage(activity, platform, title, content, url, thumb, listener);
	}
}
