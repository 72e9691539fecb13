/*
 * Binds a list of CommentBody message records into rows of one shared layout, item_my_message,
 * showing or hiding its sub-layouts row by row. setData supplies both the list and a display mode
 * that applies to every row, so it has to run before the list is shown; appendData then extends
 * that same list. getView first applies the mode: 0 shows flowers received plus up to nine
 * avatars, and 1 shows a review entry with a single user. It then picks a content style from the
 * row's SucaiInfo via getItemType. Avatar and name taps go through the adapter's own onClick,
 * which reads the TutuUsers stored as the view's tag and opens MemberInfoActivity.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.CommentBody;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.MemberInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.xqs.ReplyInfo;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 我的消息列表适配器
 *
 */
public class CommentMessageAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Used both to inflate rows and to start activities from the click listeners.
	 */
	private Context context;
	private List<CommentBody> comments;
	/**
	 * Set only by setData. 0 shows the flower section and 1 shows the review section. Any other
	 * value skips the first switch in getView, so those sections keep whatever visibility the
	 * layout or a recycled row left.
	 */
	private int displayMode;

	public CommentMessageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 获取列表最后一项的uptime
	 */
	public long getLatestUptime() {
		// An empty list gives 0. Otherwise this is the uptime of the last row, and appendData
		// always adds rows at the end.
		if (getCount() == 0) {
			return 0;
		}
		return getItem(getCount() - 1).getUptime();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public CommentBody getItem(int i) {
		return comments.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable once setData or appendData change
		// the list.
		return i;
	}

	@Override
	public View getView(int j, View view, ViewGroup viewgroup) {
		MessageViewHolder holder;
		View convertView;

		// A new row inflates the layout and caches its child views in a MessageViewHolder stored
		// as the view tag. A recycled row reuses that holder, so every branch below must reset any
		// visibility or listener it may have changed for an earlier row.
		if (view == null) {
			// With a null parent, the root element's layout_ attributes are not applied against
			// the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_message, null);
			holder = new MessageViewHolder();

			// 审核
			holder.signLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_sign);
			// 私信，备案，系统
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			// 底部边框
			holder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_bottom);
			// 收获仙花的时候
			holder.flowerLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_flower);
			// 审核用户的底部
			LinearLayout circle = (LinearLayout) convertView
					.findViewById(R.id.ll_circle);
			// 星球说
			holder.xqsCommentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_xqs_comment);

			// 私信用户双方布局
			holder.doubleSignLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_sign_double);
			holder.signAvatar = (CircleImageView) convertView
					.findViewById(R.id.civ_sign_profile);
			// 图片布局
			holder.coverPic = (ImageView) convertView
					.findViewById(R.id.iv_cover_pic);
			// 星球说发言用户
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.home_item_iv_avatar);
			holder.authIcon = (ImageView) convertView.findViewById(R.id.iv_auth);
			holder.signName = (TextView) convertView
					.findViewById(R.id.tv_sign_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			holder.imgTypeIcon = (ImageView) convertView
					.findViewById(R.id.iv_img_type);
			holder.imgCountText = (TextView) convertView
					.findViewById(R.id.tv_img_count);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.contentPicText = (TextView) convertView
					.findViewById(R.id.tv_content_pic);
			holder.contentUpText = (TextView) convertView
					.findViewById(R.id.tv_content_up);
			holder.signSingleText = (TextView) convertView
					.findViewById(R.id.tv_sign_single);
			holder.contentDownText = (TextView) convertView
					.findViewById(R.id.tv_content_down);
			holder.sendTimeText = (TextView) convertView
					.findViewById(R.id.tv_send_time);
			holder.flowerCountText = (TextView) convertView
					.findViewById(R.id.tv_flower_count);

			holder.nameText = (TextView) convertView
					.findViewById(R.id.home_item_tv_name);
			holder.homeTimeText = (TextView) convertView
					.findViewById(R.id.home_item_tv_time);
			holder.commentText = (TextView) convertView
					.findViewById(R.id.tv_comment);

			// Uses circleIds in the same order, so slot k of circleAvatars is the view whose id
			// sits at circleIds[k].
			for (int i = 0; i < 9; i++) {
				holder.circleAvatars[i] = (CircleImageView) convertView.findViewById(holder.circleIds[i]);
			}

			convertView.setTag(holder);
		} else {
			holder = (MessageViewHolder) view.getTag();
			convertView = view;
		}

		// Every row needs a non-null SucaiInfo, because both this method and getItemType read it
		// without a check.
		final SucaiInfo sucai = getItem(j).getSucaiinfo();
		// Clears any listener a recycled row received in the TYPE_XQS_POST branch, so that only
		// that branch makes the content text clickable.
		holder.contentText.setOnClickListener(null);

		// 根据显示模式设置布局
		switch (displayMode) {
		// 收获仙花的时候
		case 0:
			holder.signLayout.setVisibility(View.GONE);
			holder.flowerLayout.setVisibility(View.VISIBLE);
			holder.signSingleText.setVisibility(View.GONE);
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.xqsCommentLayout.setVisibility(View.GONE);

			// 发表时间
			String sendAt = TimeFormatter.formatRelativeTime(sucai.getAddtime() * 1000L);
			// The number is joined to an empty string so that setText receives text; a bare int
			// would be looked up as a string resource id.
			holder.flowerCountText.setText("" + sucai.getFlower());
			holder.sendTimeText.setText("发表于" + sendAt);

			// 对应头像的用户
			loadCircleAvatars(getItem(j).getUserlist(), holder.circleAvatars);
			break;
		// 审核的时候
		case 1:
			holder.signLayout.setVisibility(View.VISIBLE);
			holder.flowerLayout.setVisibility(View.GONE);
			holder.signSingleText.setVisibility(View.VISIBLE);
			holder.bottomLayout.setVisibility(View.GONE);
			holder.xqsCommentLayout.setVisibility(View.GONE);
			String imgUrl;
			String nickName;
			long addTime;
			String content;
			TutuUsers user;
			// 有评论用户信息时使用评论者信息
			if (getItem(j).getCommentinfo() != null
					&& getItem(j).getCommentinfo().getUserinfo() != null) {
				imgUrl = ImageUrls.getAvatarUrl(getItem(j).getCommentinfo()
								.getUid(),
						getItem(j).getCommentinfo().getUserinfo()
								.getAvatartime(), "/220");
				nickName = getItem(j).getCommentinfo().getUserinfo()
						.getNickname();
				addTime = getItem(j).getCommentinfo().getAddtime();
				content = getItem(j).getCommentinfo().getContent();
				user = getItem(j).getCommentinfo().getUserinfo();
			} else {
				// 否则使用素材作者信息
				imgUrl = ImageUrls.getAvatarUrl(sucai.getUid(), sucai
						.getUserinfo().getAvatartime(), "/220");
				// This fallback needs sucai to carry user info, since the avatar URL above already
				// reads it.
				nickName = sucai.getUserinfo().getNickname();
				addTime = sucai.getAddtime();
				content = sucai.getContent();
				user = sucai.getUserinfo();
			}
			// 审核用户的头像和名字
			ImageLoader.getInstance().displayImage(imgUrl, holder.signAvatar);
			// The same user object is the tag on both the avatar and the name, so the shared
			// onClick opens that user's page from either one.
			holder.signAvatar.setTag(user);
			holder.signAvatar.setOnClickListener(this);
			holder.signName.setText(nickName);
			holder.signName.setTag(user);
			holder.signName.setOnClickListener(this);
			// 审核时间
			String timeStr = TimeFormatter.formatRelativeTime(addTime * 1000L);
			holder.timeText.setText(timeStr);
			// 审核内容
			holder.signSingleText.setText(content);

			break;
		default:
			break;
		}

		// The content style is chosen independently of displayMode, so each row shows one mode
		// section plus one content section.
		int type = getItemType(j);
		switch (type) {
		case CommentMessageAdapter.TYPE_IMAGE:
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
			holder.doubleSignLayout.setVisibility(View.GONE);
			// 图片
			if (sucai.getPicurilist().length != 0) {
				// getItemType returns TYPE_IMAGE only for a non-null, non-empty picture list, so
				// the first entry exists here and becomes the cover.
				String picUrl = SucaiDetailAdapter.toBigPicUrl(sucai
						.getPicurilist()[0]);
				ImageLoader.getInstance().displayImage(picUrl, holder.coverPic);
			}
			holder.imgCountText.setVisibility(View.VISIBLE);
			holder.imgCountText.setText("" + sucai.getPic_num());
			// 内容
			holder.contentPicText.setText(sucai.getContent());

			holder.imgTypeIcon.setImageResource(R.drawable.ic_img_count);
			break;
		case CommentMessageAdapter.TYPE_TEXT:
			holder.contentLayout.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.doubleSignLayout.setVisibility(View.GONE);
			// 内容
			holder.contentText.setText(sucai.getContent());
			break;
		// These are text-only materials with a non-empty content_ql, which goes in the lower line
		// of the double layout.
		case CommentMessageAdapter.TYPE_IMAGE_TWO:
			holder.contentLayout.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			holder.doubleSignLayout.setVisibility(View.VISIBLE);
			// 内容
			holder.contentUpText.setText(sucai.getContent());
			holder.contentDownText.setText(sucai.getContent_ql());
			break;
		case CommentMessageAdapter.TYPE_VIDEO:
			// 视频
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);
			holder.doubleSignLayout.setVisibility(View.GONE);
			// 图片
			String picUrl = sucai.getPic_url();
			// Video rows take their cover from pic_url instead of picurilist and hide the picture
			// count.
			ImageLoader.getInstance().displayImage(picUrl, holder.coverPic);
			holder.imgCountText.setVisibility(View.GONE);
			// 内容
			holder.contentPicText.setText(sucai.getContent());

			holder.imgTypeIcon.setImageResource(R.drawable.icon_play_small);
			break;
		case CommentMessageAdapter.TYPE_XQS_POST:
			// 星球说评论
			holder.signLayout.setVisibility(View.GONE);
			// Also hides signLayout, overriding mode 1, because forum post rows use their own
			// comment section.
			holder.contentLayout.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.doubleSignLayout.setVisibility(View.GONE);
			//点击跳转到星球说详情
			holder.contentText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// sucai is final, so this listener captures the current row's material and
					// passes its id under the extra key "id".
					context.startActivity(new Intent(context,
							XqsDetailActivity.class).putExtra("id",
							sucai.getSucaiid()));
				}
			});

			// Both are read once here. commentinfo is captured by the avatar listener below, and
			// replyinfo decides between the reply and comment wording.
			final CommentInfo commentinfo = getItem(j).getCommentinfo();
			ReplyInfo replyinfo = getItem(j).getReplyinfo();
			//评论回复
			if (commentinfo != null) {
				// When commentinfo is null, these views keep the state the mode switch gave them;
				// modes 0 and 1 both hide xqsCommentLayout.
				holder.xqsCommentLayout.setVisibility(View.VISIBLE);
				holder.bottomLayout.setVisibility(View.VISIBLE);
				holder.signSingleText.setVisibility(View.GONE);
				//发表时间
				String sendTime=TimeFormatter.formatRelativeTime(sucai.getAddtime() * 1000L);
				// Unlike mode 0, this time has no prefix.
				holder.sendTimeText.setText(sendTime);
				// Inside this block is_showname must be non-null, because equals is called on it;
				// the value "0" takes the anonymous path.
				if (commentinfo.getUserinfo()!=null){
					//检查是否匿名发言
					if (commentinfo.getIs_showname().equals("0")){
						//匿名发言
						holder.nameText.setText("匿名用户");
						// 头像
						ImageLoader.getInstance().cancelDisplayTask(holder.avatarImage);
						// Cancels any pending load into this recycled ImageView first, so a late
						// network avatar cannot overwrite the anonymous drawable.
						holder.avatarImage.setImageResource(getAnonymousAvatarRes(commentinfo.getUserinfo().getUid(), commentinfo.getUserinfo().getGender()));
						//不显示大V
						holder.authIcon.setVisibility(View.GONE);
						//头像不可以点击
						holder.avatarImage.setOnClickListener(new View.OnClickListener() {
							// The empty listener replaces any profile-opening listener a recycled
							// row left on the avatar.
							@Override
							public void onClick(View v) {
							}
						});
					}else {
						//显示用户信息
						holder.nameText.setText(commentinfo.getUserinfo().getNickname());
						// 设置头像
						String url = ImageUrls.getAvatarUrl(commentinfo.getUserinfo().getUid(),
								commentinfo.getUserinfo().getAvatartime(), "/100");
						// Named users load their /100 avatar with the application's shared avatar
						// options.
						ImageLoader.getInstance().displayImage(url, holder.avatarImage, MyApplication.getInstance().getAvatarOptions());
						// 头像可以点击，跳转用户个人页
						holder.avatarImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context,
										MemberInfoActivity.class)
										.putExtra("uid", commentinfo.getUserinfo().getUid()));
							}
						});
						// 加V图标
						if (commentinfo.getUserinfo().isAuth()) {
							holder.authIcon.setVisibility(View.VISIBLE);
						} else {
							holder.authIcon.setVisibility(View.GONE);
						}
					}
					//是否是回复
					String name = "回复";
					if (replyinfo == null) {
						name = "评论";
					}
					//设置评论内容
					holder.homeTimeText.setText("发表于" + TimeFormatter.formatRelativeTime(commentinfo.getAddtime() * 1000L));
					// Html.fromHtml colours the label. The comment content is concatenated as is,
					// so any tags inside it are rendered as HTML too.
					holder.commentText.setText(Html.fromHtml("<font color='#40aef8'>"+
							name+"：</font>"+commentinfo.getContent()));
				}else {
					//评论用户信息缺失
					holder.xqsCommentLayout.setVisibility(View.GONE);
					// In this type, signSingleText doubles as the deleted notice.
					holder.signSingleText.setVisibility(View.VISIBLE);
					holder.signSingleText.setText("回复已被删除");
				}
			}
			//星球说回复被删除
			if (replyinfo!=null){
				// Runs after the comment block, so a deleted reply hides the comment section even
				// when it was just shown. Only the exact value "1" counts as deleted.
				if (replyinfo.getIs_delete()!=null&&replyinfo.getIs_delete().equals("1")){
					holder.xqsCommentLayout.setVisibility(View.GONE);
					holder.signSingleText.setVisibility(View.VISIBLE);
					holder.signSingleText.setText("回复已被删除");
				}
			}


			//标题获取，去除标签；标题为空时取内容前50个字符
			String content1 = sucai.getContent().replaceAll("##@([\\s\\S]*?)@##", "").replaceAll("##@", "").replaceAll("@##", "");
			// content1 drops each ##@…@## span (lazy match, line breaks included) and then any
			// unpaired markers. For example, "hi ##@x@## there" becomes "hi  there".
			String title = sucai.getTitle();
			if (title.isEmpty()) {
				// An empty title falls back to at most the first 50 characters of content1. An
				// 80-character text gives 50 characters, and a 30-character text gives all 30.
				int limit = 50;
				title = content1.substring(0, content1.length() <= limit ? content1.length() : limit);
			}
			//发表内容，"我的帖子："+标题
			holder.contentText.setText("我的帖子："+title);
			//有回复时
			if (replyinfo != null) {
				//发表内容，"我在帖子"+文字标题+“中评论：”+回复内容
				holder.contentText.setText("我在帖子 "+"\""+title+" "+"\""+"中评论："+replyinfo.getContent());
			}
			break;
		default:
			break;
		}

		return convertView;
	}

	/**
	 * 设置圆头像列表
	 */
	private void loadCircleAvatars(List<TutuUsers> users,
			CircleImageView[] circleAvatars) {
		// A null list returns early and leaves the slots as they were. Otherwise slot k shows user
		// k, and slots past the end of the list or holding a null user are hidden. For example, 3
		// users fill slots 0–2 and hide slots 3–8.
		if (users == null) {
			return;
		}
		for (int k = 0; k < circleAvatars.length; k++) {
			if (k < users.size() && users.get(k) != null) {
				circleAvatars[k].setVisibility(View.VISIBLE);
				String url = ImageUrls.getAvatarUrl(users.get(k).getUid(),
						users.get(k).getAvatartime(), "/100");
				ImageLoader.getInstance().displayImage(url,
						circleAvatars[k]);
				circleAvatars[k].setTag(users.get(k));
				circleAvatars[k].setOnClickListener(this);
			} else {
				circleAvatars[k].setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the TutuUsers set by getView or loadCircleAvatars. It is wrapped in a
		// MemberInfo under "memberInfo", whereas the forum avatar listener passes only "uid".
		TutuUsers u = (TutuUsers) v.getTag();
		MemberInfo memberInfo = new MemberInfo();
		memberInfo.setUserinfo(u);
		// 跳转到用户主页
		context.startActivity(new Intent(context, MemberInfoActivity.class)
				.putExtra("memberInfo", memberInfo));
	}

	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_IMAGE_TWO = 2;
	private static final int TYPE_VIDEO = 3;
	private static final int TYPE_XQS_POST = 4;//星球说评论

	private int getItemType(int position) {
		// Order matters: smallvideo and xqspost win regardless of pictures. Next, a null or empty
		// picture list gives TEXT, or IMAGE_TWO when content_ql is non-empty. Anything else is
		// IMAGE. getType must be non-null.
		SucaiInfo sucai = getItem(position).getSucaiinfo();
		if (sucai.getType().equals("smallvideo")) {
			return TYPE_VIDEO;
		}
		if (sucai.getType().equals("xqspost")) {
			return TYPE_XQS_POST;
		}

		String[] picUrlList = sucai.getPicurilist();
		if (picUrlList == null || picUrlList.length == 0) {
			if (TextUtils.isEmpty(sucai.getContent_ql())) {
				return TYPE_TEXT;
			} else {
				return TYPE_IMAGE_TWO;
			}
		}
		return TYPE_IMAGE;
	}

	class MessageViewHolder {
		// 审核封面部分
		LinearLayout signLayout;
		// 私信，备案，系统 整个的布局
		LinearLayout contentLayout;
		// 底部的边框
		LinearLayout bottomLayout;
		// 仙花的布局
		LinearLayout flowerLayout;
		// 星球说布局
		LinearLayout xqsCommentLayout;
		// 私信双方用户布局
		RelativeLayout doubleSignLayout;
		// 审核时候用户的头像
		ImageView signAvatar;
		// 封面的图片
		ImageView coverPic;
		// 星球说发帖用户头像
		ImageView avatarImage;
		// 加V标志
		ImageView authIcon;
		// 审核时的图片类型
		ImageView imgTypeIcon;
		// 审核的用户
		TextView signName;
		// 时间
		TextView timeText;
		// 图片数
		TextView imgCountText;
		// 文字内容
		TextView contentText;
		// 图片的文字内容
		TextView contentPicText;
		// 双方消息的上面用户的文字
		TextView contentUpText;
		// 审核、等获得消息的时候显示的文字
		TextView signSingleText;
		// 双方消息的下面用户的文字
		TextView contentDownText;
		// 发表的时间
		TextView sendTimeText;
		// 花朵数
		TextView flowerCountText;
		//星球说帖子和评论部分
		TextView nameText;
		TextView homeTimeText;
		TextView commentText;
		// 下面的9个用户头像
		CircleImageView[] circleAvatars = new CircleImageView[9];
		/**
		 * Parallel to circleAvatars, with nine entries, where index k holds the id looked up for
		 * slot k.
		 */
		int[] circleIds = new int[] { R.id.circle_1, R.id.circle_2,
				R.id.circle_3, R.id.circle_4, R.id.circle_5, R.id.circle_6,
				R.id.circle_7, R.id.circle_8, R.id.circle_9 };
	}
	/**
	 * 设置数据
	 */
	public void setData(List<CommentBody> comments, int displayMode) {
		// Keeps the caller's list by reference and sets the mode for all rows. Nothing is redrawn
		// until the caller notifies the adapter.
		this.comments = comments;
		this.displayMode = displayMode;
	}

	public void appendData(List<CommentBody> comments) {
		// Adds to the list passed to setData, which must already be set and must accept additions.
		this.comments.addAll(comments);
	}

	public List<CommentBody> getData() {
		// Returns the live list, not a copy.
		return comments;
	}
	/**
	 * 获取匿名用户头像资源ID
	 * @param uid 用户ID
	 * @param gender 性别
	 * @return 对应的头像资源ID
	 */
	private int getAnonymousAvatarRes(int uid, int gender) {
		// 根据用户id和性别选择头像资源
		int index = (uid % 2) + (gender * 2);//计算头像索引
		// Example: uid 7 and gender 1 give 1 + 2 = 3, the fourth drawable. The index stays among
		// these four entries only for a non-negative uid and a gender of 0 or 1.
		int[] avatars = {
				R.drawable.ic_anonymous_o,
				R.drawable.ic_anonymous_r,
				R.drawable.ic_anonymous_b,
				R.drawable.ic_anonymous_g
		};
		return avatars[index];//返回对应头像资源ID
	}


}
