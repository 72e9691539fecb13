/*
 * Feeds a RecyclerView that shows one sucai item in detail: a profile row, then either rows of an
 * image grid or one content row (signature, couple signature, video or voice), then a summary row
 * with flower, favourite, report and tag controls, then the comments or a no-comment row, and an
 * optional footer. getItemCount and getItemViewType work out every position from sucaiInfo,
 * commentList and the loading and footerShown flags, and toCommentIndex reverses that layout, so
 * all three must change together. Each bound view carries two tags, an action id and a payload,
 * which the shared clickListener reads to open screens, follow users, like, report or delete
 * comments through ApiClient. Network callbacks update model objects in place and then call
 * notifyDataSetChanged, while the video and voice players are fields shared across binds and can
 * be freed through releasePlayer.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.FlowerListActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MoreCommentActivity;
import com.landedor.ui.activity.PreviewTouxiangActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.UserEvent;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.FlowerFlagUser;
import com.landedor.ui.model.SucaiDetail;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.ui.DetailMenuDialog;
import com.landedor.ui.util.AudioPlayer;
import com.landedor.ui.util.ClipboardUtils;
import com.landedor.ui.util.CopyPopup;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import shouji.gexing.framework.utils.ScreenUtils;
import shouji.gexing.framework.utils.ToastUtils;

/**
 *素材详情
 */
public class SucaiDetailAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Avatar options for Universal Image Loader, used for the post author, commenters and flower
     * givers. Disk caching is on, and memory caching follows the application-wide switch.
     * resetViewBeforeLoading clears a recycled ImageView before the new image arrives, so an old
     * avatar does not flash in a reused row.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();
    /**
     * Options for the video preview image: the default sucai picture is shown while loading and
     * for an empty URI, and the bitmap is drawn with corners rounded by 2dp, converted to pixels
     * once for the application context.
     */
    private DisplayImageOptions picOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
            .showImageForEmptyUri(R.drawable.img_sucai_list_pic_default)
            .showImageOnLoading(R.drawable.img_sucai_list_pic_default)
            .displayer(new RoundedBitmapDisplayer(
                    DisplayUtils.dp2px(MyApplication.getInstance(), 2.0F)))
            .cacheOnDisc(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Context given to the constructor; the clickable spans, the follow requests and the reply
     * TextViews built in bindReplies all use it instead of the view's own context.
     */
    private Context context;
    /**
     * Set together with sucaiDetail by setSucaiDetail. While it is null, getItemCount returns 0,
     * so no bind method runs. Every layout decision (image or not, picture count, video, voice) is
     * read from it.
     */
    private SucaiInfo sucaiInfo = null;
    /**
     * Only read for the pinned flag in bindProfileHolder; the rest of the row data comes from
     * sucaiInfo.
     */
    private SucaiDetail sucaiDetail = null;
    /**
     * Top-level comments, one adapter row each, starting right after the summary row.
     * getCommentList hands out this same object, so items added through it only appear after a
     * notify call; the delete callback removes from it directly.
     */
    private List<CommentFlagInfo> commentList = new ArrayList<CommentFlagInfo>();
    /**
     * Users who gave flowers; bindSummaryHolder draws as many of their avatars as fit in one line
     * and hides the strip when the list is empty.
     */
    private List<FlowerFlagUser> flowerList = new ArrayList<FlowerFlagUser>();
    /**
     * When true, the adapter shows a single row of type 9, which binds the sucai-deleted image and
     * text, instead of the normal layout.
     */
    private boolean loading = false;
    /**
     * Set after a successful report of the sucai; bindSummaryHolder then shows the reported text
     * and removes the report click listener, so a second report cannot be sent from this adapter.
     */
    private boolean reported = false;
    /**
     * Shared by the signature texts and the profile title: a long press opens the copy popup on
     * the pressed view, and returning true consumes the event so no click follows.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            CopyPopup.showCopyPopup(view);
            return true;
        }
    };
    /**
     * One listener for every clickable view in the list. Each view is tagged under the key
     * R.layout.item_sucai_list_footer with an action id (usually the view's own id, or the comment
     * layout id for a whole comment), and under R.layout.item_sucai_detail_profile_info with its
     * payload: a user, a URL, a comment or the sucai.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The cast unboxes an Integer, so any view given this listener must also receive the
            // action-id tag; the bind methods always set both tags before setting the listener.
            int type = (Integer)view.getTag(R.layout.item_sucai_list_footer);
            Context context = view.getContext();
            switch (type) {
                case R.id.civ_profile:
                case R.id.tv_name:
                    // Both the avatar and the name tags carry the TutuUsers object, so one branch
                    // serves the post author and every commenter.
                    TutuUsers userinfo = (TutuUsers) view.getTag(R.layout.item_sucai_detail_profile_info);
                    openMemberInfo(context, userinfo.getUid());
                    break;
                case R.id.home_item_tv_follow:
                    final TutuUsers user = (TutuUsers) view.getTag(R.layout.item_sucai_detail_profile_info);
                    // Follow state is changed through the network first; the button redraws only
                    // after the server answers.
                    toggleFollow(user);
                    break;
                case R.id.iv_img:
                case R.id.iv_img_1:
                    // The payload is the URL of the tapped picture. The whole picture list is
                    // rebuilt for the preview screen so it can page through all pictures, starting
                    // at the tapped one.
                    String selectedPicurl = (String) view.getTag(R.layout.item_sucai_detail_profile_info);
                    String[] picurilist = sucaiInfo.getPicurilist();
                    List<EditPicDataImgInfo> imgList = new ArrayList<EditPicDataImgInfo>();
                    int selectedIndex = 0;
                    // selectedIndex keeps the last position whose URL equals the tapped one and
                    // stays 0 when none matches. For example, tapping the third of four distinct
                    // URLs gives 2.
                    for (int i=0; i<picurilist.length;i++) {
                        String picurl = picurilist[i];
                        if (selectedPicurl.equals(picurl)) {
                            selectedIndex = i;
                        }
                        // GIF URLs are passed as they are, because toBigPicUrl rewrites the suffix
                        // to "@!big.jpg", which would turn an animation into a still image.
                        if (!picurl.toLowerCase().endsWith(".gif")){
                            picurl = toBigPicUrl(picurl);
                        }
                        imgList.add(new EditPicDataImgInfo(picurl, 2));
                    }
                    Intent intent = new Intent(context, PreviewTouxiangActivity.class);
                    intent.putExtra("intent_from_where", "intent_from_detail");
                    intent.putExtra("sucai_type", sucaiInfo.getType());
                    intent.putExtra("selectedIndex", selectedIndex);
                    // The list goes through the intent as a Gson JSON string, alongside the sucai
                    // type and the start index.
                    intent.putExtra("imgList", new Gson().toJson(imgList));
                    context.startActivity(intent);
                    break;
                case R.id.ll_fav:
                    // Both the favourite and the flower actions are forwarded to the hosting
                    // SucaiDetailActivity and do nothing under any other context.
                    if (context instanceof SucaiDetailActivity) {
                        ((SucaiDetailActivity) context).setupStatusBar();
                    }
                    break;
                case R.id.ll_flower:
                    if (context instanceof SucaiDetailActivity) {
                        ((SucaiDetailActivity) context).addFlower();
                    }
                    break;
                // A tap on a whole comment row and a tap on one of its reply lines open the same
                // menu; the payload decides which comment the menu acts on.
                case R.layout.item_sucai_detail_comment:
                case R.id.ll_reply:
                    showCommentMenu(context, view);
                    break;
                case R.id.ll_flower_profile:
                    // The flower avatar strip opens the full list of flower givers for this sucai,
                    // passing sucaiInfo as an extra.
                    intent = new Intent(context, FlowerListActivity.class);
                    intent.putExtra("sucai_info", sucaiInfo);
                    context.startActivity(intent);
                    break;
                case R.id.ll_like:
                    // 点赞
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1,
                            Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                    // Scales the thumb icon from 0 to full size around its centre over 500 ms with
                    // an overshoot. It runs before the already-liked check, so even a repeated tap
                    // animates.
                    scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator());
                    scaleAnimation.setDuration(500);

                    // The click view is the ll_like layout, so the icon is found inside it rather
                    // than kept on a holder.
                    View likeImage = view.findViewById(R.id.iv_like);
                    likeImage.startAnimation(scaleAnimation);

                    final CommentFlagInfo commentInfo = (CommentFlagInfo) view.getTag(R.layout.item_sucai_detail_profile_info);
                    // A second like is stopped locally with a toast and no request is sent; only
                    // islike == 1 counts as liked.
                    if (commentInfo.getCommentinfo().getIslike() == 1) {//已点过赞，直接提示
                        ToastUtils.showShortToastOnce(context, "您已经点赞了", Toast.LENGTH_SHORT);
                        return;
                    }
                    // The server answer is a map whose "likecount" entry is stored as a string on
                    // the comment and shown as it is by bindCommentHolder.
                    ApiClient.getInstance().addLikeComment(context,
                            commentInfo.getCommentinfo().getCommentid(),
                            new JsonResponseListener<Map<String, String>>(context) {
                                @Override
                                public void handleData(Map<String, String> response) throws JSONException {
                                    String likeCount = response.get("likecount");
                                    commentInfo.getCommentinfo().setLikecount(likeCount);
                                    commentInfo.getCommentinfo().setIslike(1);
                                    // attached is set false when the adapter is attached to a
                                    // RecyclerView and true on detach. The model is updated either
                                    // way, but the list is refreshed only while attached is false.
                                    if (!attached) {
                                        // 页面已经退出时，不再更新页面
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                    break;
                case R.id.tv_report:
                    // This local shadows the field; it is the same sucai object bound to the
                    // report view in bindSummaryHolder.
                    final SucaiInfo sucaiInfo = (SucaiInfo) view.getTag(R.layout.item_sucai_detail_profile_info);
                    if (sucaiInfo != null) {
                        ApiClient.getInstance().addReport(context, sucaiInfo.getType(), sucaiInfo.getSucaiid(), null,
                                new JsonResponseListener<Map<String, String>>(context) {
                                    @Override
                                    public void handleData(Map<String, String> response) throws JSONException {
                                        // After a successful report the whole list is rebound, so
                                        // the summary row picks up the reported state and loses
                                        // its report listener.
                                        reported = true;
                                        notifyDataSetChanged();
                                        Toast.makeText(context, context.getString(R.string.reported), Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                    break;
            }
        }

        // Opens the per-comment action menu. Copy, reply and report are always offered, while
        // delete depends on who the current user is.
        private void showCommentMenu(Context context, View view) {
            final CommentFlagInfo commentFlagInfo = (CommentFlagInfo) view.getTag(R.layout.item_sucai_detail_profile_info);
            //素材作者或评论者本人可以删除
            boolean showDeleteMenu = false;
            BaseMccUser currentUser = MyApplication.getInstance().getCurrentUser();
            // Delete is allowed to the author of the sucai or to the author of this comment. Uids
            // are compared with ==, so getUid must return a primitive for the comparison to match
            // equal ids.
            if ((currentUser != null && sucaiInfo != null && sucaiInfo.getUid() == currentUser.getUid())
                    || (currentUser != null && commentFlagInfo.getCommentinfo().getUserinfo().getUid() == currentUser.getUid())) {
                showDeleteMenu = true;
            } else {
                // 楼主自己可以删除回复
                CommentFlagInfo louzhuCommentFlagInfo = commentFlagInfo.getLouzhuCommentFlagInfo();
                // For a reply, the parent comment is the one stored on it by bindReplies; its
                // author may also delete the reply. Top-level comments carry no parent reference
                // unless one was set elsewhere.
                if (currentUser != null && louzhuCommentFlagInfo != null && louzhuCommentFlagInfo.getCommentinfo().getUserinfo().getUid() == currentUser.getUid()) {
                    showDeleteMenu = true;
                }
            }
            DetailMenuDialog detailMenuDialog = new DetailMenuDialog(context);
            detailMenuDialog.setShowCopy(true);
            detailMenuDialog.setShowReply(true);
            detailMenuDialog.setShowReport(true);
            detailMenuDialog.setShowDelete(showDeleteMenu);

            // Cancel and reply entries both take the action-bar colour.
            detailMenuDialog.setCancelColor(R.color.action_bar_bg);
            detailMenuDialog.setReplyColor(R.color.action_bar_bg);
            detailMenuDialog.setCallback(new DetailMenuDialog.MenuCallback() {
                @Override
                public void onReply(Object... args) {
                    // The input opened by the activity carries the target comment and a hint of
                    // "回复@" followed by the commenter's nickname.
                    super.onReply(args);
                    if(context instanceof SucaiDetailActivity)
                    {
                        ((SucaiDetailActivity)context).showCommentInput(commentFlagInfo, "回复@"+commentFlagInfo.getCommentinfo().getUserinfo().getNickname());
                    }
                }

                @Override
                public void onCopy() {
                    super.onCopy();
                    // Only the comment body is copied; the app name string is used as the
                    // clipboard label.
                    String copyContent = commentFlagInfo.getCommentinfo().getContent();
                    ClipboardUtils.copyText(context,context.getResources().getString(R.string.app_name), copyContent);
                    Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onReport(Object... args) {
                    // Reporting a comment changes no local state; only a toast follows, and only
                    // while attached is false.
                    super.onReport(args);
                    //举报
                    ApiClient.getInstance().reportComment(context, commentFlagInfo.getCommentinfo().getCommentid(), new JsonResponseListener<Object>(context) {
                        @Override
                        public void handleData(Object o) throws JSONException {
                            if (!attached) {
                                ToastUtils.showShortToastOnce(context, context.getResources().getString(R.string.reported), Toast.LENGTH_SHORT);
                            }
                        }
                    });

                }

                @Override
                public void onDelete(Object... args) {
                    super.onDelete(args);
                    //删除
                    ApiClient.getInstance().deleteComment(context, commentFlagInfo.getCommentinfo().getCommentid(), new JsonResponseListener<Object>(context) {
                        @Override
                        public void handleData(Object o) throws JSONException {
                            // The success toast uses the application context, so it still works if
                            // the activity context has been left.
                            if (!attached) {
                                ToastUtils.showShortToastOnce(MyApplication.getInstance(), MyApplication.getInstance().getResources().getString(R.string.hint_delete_success), Toast.LENGTH_SHORT);
                                // Top-level comments are removed from commentList. If that list
                                // did not hold it, the comment is treated as a reply and removed
                                // from its parent's reply list. If neither holds it, the list is
                                // still rebound.
                                if (!commentList.remove(commentFlagInfo)){
                                    CommentFlagInfo louzhuCommentFlagInfo = commentFlagInfo.getLouzhuCommentFlagInfo();
                                    if(louzhuCommentFlagInfo!=null){
                                        List<CommentFlagInfo> replyList = louzhuCommentFlagInfo.getReplylist();
                                        if(replyList!=null){
                                            replyList.remove(commentFlagInfo);
                                        }
                                    }
                                }
                                // A full refresh is needed because removing a top-level comment
                                // shifts every later position, and removing the last one turns the
                                // comment rows into the single no-comment row.
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            detailMenuDialog.showMenu();
        }

        // Follows the user when BaseMccUser.hasFollow reports no follow for the current relation
        // value; otherwise it asks for confirmation before unfollowing. A null user does nothing.
        private void toggleFollow(final TutuUsers user) { //关注或取消关注
            if (user != null) {
                if (!BaseMccUser.hasFollow(user.getRelation())) { //未关注
                    ApiClient.getInstance().addFollow(context, user.getUid(), new JsonResponseListener<Integer>(context) {
                        @Override
                        public void handleData(Integer response) {
                            // Only an answer of 2 or 3 is stored as the new relation and adds one
                            // to the current user's follow count; any other answer leaves the
                            // relation unchanged.
                            if (response == 2 || response == 3) {
                                user.setRelation(response);
                                notifyDataSetChanged();
                                MyApplication.getInstance().getCurrentUser().setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() + 1);
                            }
                            // The UserEvent and the refresh of system info are sent whatever the
                            // answer, so other screens listening on EventBus always hear about the
                            // attempt.
                            EventBus.getDefault().post(new UserEvent(user));
                            MyApplication.getInstance().fetchSysInfo(1);
                        }
                    });
                } else { //已经关注
                    // The user travels through the dialog's args and comes back as args[0] in
                    // onConfirm; without setArgs the guard below would skip the request.
                    ConfirmDialog confirmDialog = new ConfirmDialog(context);
                    confirmDialog.setArgs(user);
                    confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm(Object... args) {
                            if (args != null && args.length >= 1) {
                                final TutuUsers user = (TutuUsers) args[0];
                                ApiClient.getInstance().delFollow(context, user.getUid(), new JsonResponseListener<Integer>(context) {
                                    @Override
                                    public void handleData(Integer response) throws JSONException {
                                        // For unfollow, only 0 or 1 are stored as the new
                                        // relation, and the follow count drops by one.
                                        if (response == 0 || response == 1) {
                                            user.setRelation(response);
                                            notifyDataSetChanged();
                                            MyApplication.getInstance().getCurrentUser().setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() - 1);
                                        }
                                        EventBus.getDefault().post(new UserEvent(user));
                                        MyApplication.getInstance().fetchSysInfo(1);
                                    }
                                });
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                    confirmDialog.show();
                }
            }
        }
    };
    /**
     * When true, getItemCount adds one last row of type 1, which uses the list footer layout and
     * binds nothing.
     */
    private boolean footerShown = false;
    /**
     * Shared play state of the single voice row. Binds read it to choose the icons, and the click
     * listener, the completion callback, pausePlayer and releasePlayer all change it.
     */
    private boolean voicePlaying = false;
    /**
     * Built once, on the first voice bind, and then attached again on every later bind.
     */
    private View.OnClickListener voiceClickListener = null;
    /**
     * Created together with voiceClickListener, so it stays null until a voice row has been bound
     * once.
     */
    private AudioPlayer voicePlayer = null;
    /**
     * Holder from the latest voice bind. The shared listener and the completion callback update
     * the views of this holder, not the one that was bound when the listener was made.
     */
    private VoiceViewHolder voiceHolder = null;
    /**
     * One span instance is set on every comment text. It finds the comment through the TextView's
     * untagged tag (set in bindReplies) and opens the profile of that comment's author.
     */
    private ClickableSpan nameSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // This relies on setTag(Object) having been called on the TextView; the keyed tags
            // used by clickListener are separate and are not read here.
            CommentFlagInfo commentFlagInfo = (CommentFlagInfo) widget.getTag();
            Intent intent = new Intent(context, MemberInfoActivity.class);
            intent.putExtra("uid", commentFlagInfo.getCommentinfo().getUserinfo().getUid());
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline and uses the same blue as the other two spans, so
            // names look like plain coloured text.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.color_476ca5));
        }
    };
    /**
     * Same as nameSpan, but opens the profile of the user being replied to, read from
     * getReplyuserinfo of the tagged comment.
     */
    private ClickableSpan replySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            CommentFlagInfo commentFlagInfo = (CommentFlagInfo) widget.getTag();
            Intent intent = new Intent(context, MemberInfoActivity.class);
            intent.putExtra("uid", commentFlagInfo.getCommentinfo().getReplyuserinfo().getUid());
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.color_476ca5));
        }
    };
    /**
     * Set on the "more replies" line. Its TextView is tagged with the top-level comment, which
     * MoreCommentActivity receives as "intent_comment".
     */
    private ClickableSpan moreReplySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            CommentFlagInfo commentFlagInfo = (CommentFlagInfo) widget.getTag();
            Intent intent = new Intent(context, MoreCommentActivity.class);
            intent.putExtra("intent_comment", commentFlagInfo);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.color_476ca5));
        }
    };
    /**
     * Tag chips in the summary row carry the bare tag text (without the "#" shown on screen),
     * which opens TagListActivity.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tagName = (String) v.getTag();
            Context context = v.getContext();
            Intent intent = new Intent(context, TagListActivity.class);
            intent.putExtra("intent_tag", tagName);
            context.startActivity(intent);
        }
    };
    /**
     * See the like callback: set false by onAttachedToRecyclerView and true by
     * onDetachedFromRecyclerView, and the network callbacks act only while it is false.
     */
    private boolean attached = false;
    /**
     * Glide options shared by the signature pictures and the image grid: corners rounded by 2dp.
     * They are built in the constructor because the dp-to-px conversion needs the context.
     */
    private RequestOptions requestOptions;

    public SucaiDetailAdapter(Context context) {
        this.context = context;
        requestOptions = new RequestOptions();
        requestOptions.transform(new RoundedCorners(DisplayUtils.dp2px(context, 2.0F)));
    }

    /**
     * Rewrites everything after the last "@!" to "@!big.jpg". For example, "a/b.png@!small"
     * becomes "a/b.png@!big.jpg". A URL with no "@!", or with "@!" only at index 0, is returned
     * unchanged, and null becomes "".
     */
    public static String toBigPicUrl(String url) {
        if (url == null) {
            return "";
        }
        int index = url.lastIndexOf("@!");
        if (index > 0) {
            return url.substring(0, index) + "@!big.jpg";
        } else {
            return url;
        }
    }

    /**
     * Number of rows between the profile row and the summary row: the image row count for image
     * types, otherwise exactly one content row.
     */
    private int getImageSectionSize() {
        return isImageSucai() ? getImageRowCount() : 1;
    }

    /**
     * Gives the ceiling of the picture count divided by 3, with three pictures per row. For 7
     * pictures the count rounds up to 9, giving 3 rows; for 6 it gives 2; for a null or empty list
     * it gives 0.
     */
    private int getImageRowCount() {
        if (!isImageSucai()) {
            return 0;
        }
        if (sucaiInfo.getPicurilist() != null) {
            int count = sucaiInfo.getPicurilist().length;
            if (count % 3 != 0) {
                count = (count / 3 + 1) * 3;
            }
            return count / 3;
        }
        return 0;
    }

    /**
     * The three image types are "touxiang", "biaoqing" and "bizhi"; any other type, including
     * null, gets a single content row. sucaiInfo must be non-null here.
     */
    private boolean isImageSucai() {
        return "touxiang".equals(sucaiInfo.getType()) ||
                "biaoqing".equals(sucaiInfo.getType()) ||
                "bizhi".equals(sucaiInfo.getType());
    }

    /**
     * Rebinds only the summary row, whose position is one after the profile row and the image or
     * content section; with 7 pictures that is position 4.
     */
    public void notifyCommentSummaryChanged() {
        notifyItemChanged(getImageSectionSize() + 1);
    }

    /**
     * Frees both players and clears the video field and the voice player field. The voice click
     * listener stays, so its closure still refers to the voicePlayer field.
     */
    public void releasePlayer(){
        if (player!=null){
            player.release();
            player = null;
        }

        voicePlaying = false;
        if (voicePlayer!=null){
            voicePlayer.release();
            voicePlayer = null;
        }
    }

    /**
     * Stops both players but keeps the instances. Setting voicePlaying to false means the next
     * voice tap takes the play branch and sets the source again.
     */
    public void pausePlayer(){
        if (player!=null){
            player.stop();
        }

        voicePlaying = false;
        if (voicePlayer!=null){
            voicePlayer.stop();
        }
    }

    /**
     * Single signature: one text with long-press copy, then the attached pictures.
     */
    private void bindSignatureSingle(SignatureViewHolder holder){
        holder.contentText.setText(sucaiInfo.getContent());
        holder.contentText.setOnLongClickListener(longClickListener);
        bindSignaturePics(holder);
    }

    /**
     * Returns the live list, not a copy; callers that change it must notify the adapter
     * themselves.
     */
    public List<CommentFlagInfo> getCommentList() {
        return commentList;
    }
    public List<FlowerFlagUser> getFlowerList() {
        return flowerList;
    }

    /**
     * Removes the profile row, the image or content section and the summary row. For an image
     * sucai with 7 pictures (3 rows), position 5 maps to 5 - 1 - 3 - 1 = 0, the first comment.
     */
    private int toCommentIndex(int adapterPosition) {
        return adapterPosition - 1/*profile*/ - getImageSectionSize()
                - 1/* flower summary */;
    }

    /**
     * Only stores the flag; getItemCount and getItemViewType change once the caller notifies the
     * adapter.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The footer, when shown, is always the last position. With 8 rows, only position 7 matches.
     */
    public boolean isFooterPosition(int position) {
        return footerShown && (position + 1 == getItemCount());
    }

    /**
     * Maps each view type to a layout and a holder. 1 is the footer, 2 the profile, 5 an image
     * row, 10 to 14 a single signature with 0 to 4 pictures, 15 to 19 a couple signature with 0 to
     * 4 pictures, 6 the summary, 7 and 23 a comment, 8 no comments, 9 the deleted hint, 22 video
     * and 24 voice.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // The footer and no-comment rows have nothing to bind, so an anonymous plain ViewHolder is
        // enough.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_list_footer, parent, false);
            holder = new RecyclerView.ViewHolder(view) {
            };
        } else if (viewType == 2) { //头部
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_profile_info, parent, false);
            holder = new ProfileViewHolder(view);
        } else if (viewType == 5) { //图片行
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_img, parent, false);
            holder = new ImageGridViewHolder(view);
        } else if(viewType==10){ //签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_single_pic_0, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==11){ //签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_single_pic_1, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==12){ //签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_single_pic_2, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==13){ //签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_single_pic_3, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==14){ //签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_single_pic_4, parent, false);
            holder = new SignatureViewHolder(view);
        } else if(viewType==15){ //情侣签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_lover_pic_0, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==16){ //情侣签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_lover_pic_1, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==17){ //情侣签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_lover_pic_2, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==18){ //情侣签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_lover_pic_3, parent, false);
            holder = new SignatureViewHolder(view);
        }else if(viewType==19){ //情侣签名
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_qian_ming_lover_pic_4, parent, false);
            holder = new SignatureViewHolder(view);
        } else if (viewType == 6) { //投稿文字下边部分
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_flower_comment_summary, parent, false);
            holder = new FlowerCommentSummaryHolder(view);
        } else if (viewType == 7) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_comment, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == 23) {//多了child
            // Type 23 uses the same comment layout as type 7; the difference is only that
            // bindReplies fills its reply container.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_comment, parent, false);
            holder = new CommentViewHolder(view);
        } else if (viewType == 8) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_no_comment, parent, false);
            holder = new RecyclerView.ViewHolder(view) {

            };
        } else if (viewType == 9) { //错误提示
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_list_no_data, parent, false);
            holder = new NoDataViewHolder(view);
        } else if (viewType == 22) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_video, parent, false);
            holder = new VideoViewHolder(view);
        } else if (viewType == 24) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sucai_detail_voice, parent, false);
            holder = new VoiceViewHolder(view);
        }


        // A view type outside the ones listed leaves holder null.
        return holder;
    }

    /**
     * Only stores the flag; the extra footer row appears after a notify call.
     */
    public void setFooterShown(boolean footerShown) {
        this.footerShown = footerShown;
    }

    /**
     * Must be called before the list shows anything, because getItemCount returns 0 while
     * sucaiInfo is null. sucaiDetail must be non-null, since getSucaiinfo is called on it
     * directly.
     */
    public void setSucaiDetail(SucaiDetail sucaiDetail) {
        this.sucaiDetail = sucaiDetail;
        this.sucaiInfo = sucaiDetail.getSucaiinfo();
    }

    /**
     * Opens the profile screen for a uid; the click listener uses it for the post author and for
     * commenters.
     */
    private void openMemberInfo(Context context, int uid) {
        Intent intent = new Intent(context, MemberInfoActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Binds the voice row: optional text, duration and play state. The play state is read from the
     * shared voicePlaying flag, so a rebind during playback keeps the animated icon.
     */
    private void bindVoiceHolder(final VoiceViewHolder holder){
        String content = sucaiInfo.getContent();
        if (TextUtils.isEmpty(content)){
            holder.contentText.setVisibility(View.GONE);
        }else{
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
        }

        // The duration is shown with an "s" suffix, for example 12 becomes "12s".
        holder.timeText.setText(sucaiInfo.getTimes()+"s");

        // While playing, Glide runs the animated GIF on the play button with the still image as
        // placeholder, and the status icon shows pause.
        if (voicePlaying){
            Glide.with(holder.playButton).asGif().load(Integer.valueOf(R.drawable.img_voice_playing)).placeholder(R.drawable.img_voice).into(holder.playButton);
            holder.statusIcon.setImageResource(R.drawable.ic_voice_pause);
        }else{
            holder.playButton.setImageResource(R.drawable.img_voice);
            holder.statusIcon.setImageResource(R.drawable.ic_voice_play);
        }

        // The player and listener are created on the first bind only. The listener works on the
        // holder from the latest bind, and every later bind attaches the same instance.
        voiceHolder = holder;
        if (voiceClickListener==null) {
            voicePlayer = new AudioPlayer();
            voiceClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same tap toggles playback. From stopped, it plays from the start with
                    // the current voice URL; from playing, it stops and restores the still icons.
                    if (!voicePlaying) {
                        voicePlaying = true;

                        // The source is set again on every play, so a stopped player starts fresh
                        // from the sucai's current voice URL.
                        voicePlayer.setSourcePath(sucaiInfo.getVoiceurl());
                        Glide.with(voiceHolder.playButton).asGif().load(Integer.valueOf(R.drawable.img_voice_playing)).placeholder(R.drawable.img_voice).into(voiceHolder.playButton);
                        voiceHolder.statusIcon.setImageResource(R.drawable.ic_voice_pause);

                        // When playback ends by itself, the icons are reset and the flag cleared,
                        // so the next tap plays again instead of stopping.
                        voicePlayer.setCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                voiceHolder.playButton.setImageResource(R.drawable.img_voice);
                                voiceHolder.statusIcon.setImageResource(R.drawable.ic_voice_play);

                                voicePlaying = false;
                            }
                        });
                        voicePlayer.play();
                    }else{
                        voicePlaying = false;
                        voicePlayer.stop();
                        voiceHolder.playButton.setImageResource(R.drawable.img_voice);
                        voiceHolder.statusIcon.setImageResource(R.drawable.ic_voice_play);
                    }
                }
            };
        }

        // Every voice bind attaches the same listener instance; it works on whichever holder was
        // bound last through voiceHolder.
        holder.playButton.setOnClickListener(voiceClickListener);
    }

    /**
     * The video player for the small-video row. Each video bind replaces it, and surfaceDestroyed,
     * releasePlayer or a new bind releases it.
     */
    private KSYMediaPlayer player;

    /**
     * Sizes the video surface and preview to the content width, shows the preview image, and
     * builds a fresh KSYMediaPlayer that starts looping once it is prepared and is attached to the
     * SurfaceView.
     */
    private void bindVideoHolder(final VideoViewHolder holder) {
        Context context = holder.itemView.getContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);
        Resources resources = context.getResources();
        int paddingLeft = resources.getDimensionPixelSize(R.dimen.sucai_item_qian_ming_padding_left);
        // The player fills the screen width minus the signature padding on both sides.
        int playerWidth = screenWidth - paddingLeft * 2;
        int playerHeight;

        // Height keeps the video's aspect ratio. For a 1000 px player and a 720 x 1280 video: 1000
        // / 720 * 1280 = 1777.7, cast down to 1777. The division is done in double because of the
        // 1.0 factor.
        playerHeight = (int) (playerWidth * 1.0 / sucaiInfo.getVideo_width() * sucaiInfo.getVideo_height());

        // Both the surface and the preview share the same size, so the preview covers the surface
        // exactly until playback starts.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.surfaceView.getLayoutParams();
        param.width = playerWidth;
        param.height = playerHeight;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.previewImage.getLayoutParams();
        params.width = playerWidth;
        params.height = playerHeight;


        String content = sucaiInfo.getContent();
        if (TextUtils.isEmpty(content)) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentText.setText(content);
        }

        String path = sucaiInfo.getVideo_url();
        String previewUrl = sucaiInfo.getPic_url();
        // The preview picture stays visible until onPrepared hides it together with the buffering
        // view.
        imageLoader.displayImage(previewUrl, holder.previewImage, picOptions);

        // The stream is requested with the system WebView user agent and a fixed Referer header,
        // both passed to setDataSource.
        String userAgent = WebSettings.getDefaultUserAgent(context);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", userAgent);
        headers.put("Referer", "http://www.video-site.example");

        // Every bind releases the previous player, builds a new one and replaces the field.
        if (player != null) {
            player.release();
        }
        // Built with the adapter's context rather than the holder's.
        player = new KSYMediaPlayer.Builder(this.context).build();

        // Callbacks check the player field, not the instance they were set on, so after a release
        // or a replacement they act on the current player or do nothing.
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                if (player != null) {
                    // Once prepared, the preview and buffering views are hidden and playback
                    // starts.
                    player.setVideoScalingMode(2);

                    holder.previewImage.setVisibility(View.GONE);
                    holder.bufferingView.setVisibility(View.GONE);
                    player.start();
                }
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                return false;
            }
        });
        // Playback repeats in two ways: setLooping(true), and a restart from the completion
        // callback.
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                if(player!=null){
                    player.start();
                }
            }
        });
        player.setLooping(true);

        // reset puts the new player in its idle state before the source is set; any exception from
        // this setup is only printed, leaving the preview visible.
        try {
            player.reset();
            player.setDataSource(path, headers);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A surface that already exists reports no new size, so the new player is attached here.
        if (holder.surfaceView.getHolder().getSurface() != null && holder.surfaceView.getHolder().getSurface().isValid()) {
            player.setDisplay(holder.surfaceView.getHolder());
            player.setScreenOnWhilePlaying(true);
        }
        // The callback from the previous bind of this holder is removed before a new one is added,
        // so one SurfaceView never drives two callbacks.
        holder.surfaceView.getHolder().removeCallback(holder.surfaceCallback);
        // surfaceChanged attaches whatever player is current to the surface; surfaceDestroyed
        // detaches, releases and clears it, so scrolling the row away ends playback until the next
        // bind builds a new player.
        holder.surfaceCallback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {

            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                if (player != null) {
                    player.setDisplay(surfaceHolder);
                    player.setScreenOnWhilePlaying(true);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                if (player != null) {
                    player.setDisplay(null);
                    player.release();
                    player = null;
                }
            }
        };
        holder.surfaceView.getHolder().addCallback(holder.surfaceCallback);
    }

    /**
     * Dispatches by view type to the bind methods. Types 1 and 8 have nothing to bind, and every
     * signature type in one group shares one binder because the holder's layout already matches
     * the picture count.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        int itemViewType = getItemViewType(position);
        DisplayUtils.getScreenWidth(context);
        if (itemViewType == 5) {
            bindImageGridHolder((ImageGridViewHolder) holder, position);
        } else if (itemViewType == 2) {
            bindProfileHolder((ProfileViewHolder) holder, context);
        } else if (itemViewType == 7) {
            bindCommentHolder((CommentViewHolder) holder, position);
        } else if (itemViewType == 23) {//有reply
            bindCommentHolder((CommentViewHolder) holder, position);
            // Replies are bound after the main comment; both calls resolve the same comment
            // through toCommentIndex.
            bindReplies((CommentViewHolder) holder, position);
        }  else if (itemViewType == 10) { //签名
            bindSignatureSingle((SignatureViewHolder) holder);
        }else if (itemViewType == 11) { //签名
            bindSignatureSingle((SignatureViewHolder) holder);
        }else if (itemViewType == 12) { //签名
            bindSignatureSingle((SignatureViewHolder) holder);
        }else if (itemViewType == 13) { //签名
            bindSignatureSingle((SignatureViewHolder) holder);
        }else if (itemViewType == 14) { //签名
            bindSignatureSingle((SignatureViewHolder) holder);
        } else if (itemViewType == 15) { //情侣签名
            bindSignatureCouple((SignatureViewHolder) holder);
        }else if (itemViewType == 16) { //情侣签名
            bindSignatureCouple((SignatureViewHolder) holder);
        }else if (itemViewType == 17) { //情侣签名
            bindSignatureCouple((SignatureViewHolder) holder);
        }else if (itemViewType == 18) { //情侣签名
            bindSignatureCouple((SignatureViewHolder) holder);
        }else if (itemViewType == 19) { //情侣签名
            bindSignatureCouple((SignatureViewHolder) holder);
        } else if (itemViewType == 6) {
            bindSummaryHolder((FlowerCommentSummaryHolder) holder);
        } else if (itemViewType == 9) {
            // Type 9 is only returned while loading is set; it binds the deleted image and text.
            NoDataViewHolder viewHolder = (NoDataViewHolder) holder;
            viewHolder.noDataImage.setImageResource(R.drawable.img_sucai_deleted);
            viewHolder.noDataText.setText(R.string.hint_sucai_deleted);
        } else if (itemViewType == 22) {
            bindVideoHolder((VideoViewHolder) holder);
        } else if (itemViewType == 24) {
            bindVoiceHolder((VoiceViewHolder) holder);
        }
    }

    /**
     * Fills the summary row: comment and flower counts, tag chips, flower state, the strip of
     * flower givers, report, and favourite. It is rebound on its own through
     * notifyCommentSummaryChanged.
     */
    private void bindSummaryHolder(FlowerCommentSummaryHolder holder) {
        Context context = holder.itemView.getContext();
        int screenWidth = DisplayUtils.getScreenWidth(context);

        int cCount = sucaiInfo.getCommentcount();
        holder.tvCommentCount.setText("" + cCount);
        int fCount = sucaiInfo.getFlower();
        holder.tvFlowerCount.setText("" + fCount);

        List<String> tagList = sucaiInfo.getTags();
        // Chips are rebuilt from scratch on every bind, so a recycled row never keeps tags from an
        // earlier bind.
        holder.tagLayout.removeAllViews();
        if (tagList != null) {
            for (String tag : tagList) {
                TextView textView = new TextView(context);
                String tagStr = "#" + tag;
                textView.setText(tagStr);
                textView.setTag(tag);
                // The size comes from a dimension in pixels, so COMPLEX_UNIT_PX is used to avoid
                // scaling it a second time.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_1080_42px));
                textView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
                textView.setOnClickListener(tagClickListener);
                textView.setBackgroundResource(R.drawable.shape_tag_bg);

                int paddingH = DisplayUtils.dp2px(context, 12.0F);
                textView.setPadding(paddingH, 0, paddingH, 0);

                // The view is added before its layout params are read, because FlexboxLayout
                // supplies FlexboxLayout.LayoutParams only when the child is added; before that,
                // getLayoutParams would be null and the cast below would fail.
                holder.tagLayout.addView(textView);
                FlexboxLayout.LayoutParams fLp = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                fLp.height = DisplayUtils.dp2px(context, 25.0F);

                textView.setGravity(Gravity.CENTER);

                ViewGroup.MarginLayoutParams mlp = fLp;

                int margin = DisplayUtils.dp2px(context, 5.0F);
                mlp.bottomMargin = margin;
                mlp.rightMargin = margin;
                mlp.topMargin = margin;
                mlp.leftMargin = margin;
            }
        }


        // isflower == 1 shows the pressed flower icon; any other value uses the selector.
        if(sucaiInfo.getIsflower()==1) {
            holder.ivFlower.setImageResource(R.drawable.ic_flower_detail_pressed);
        }else{
            holder.ivFlower.setImageResource(R.drawable.selector_sucai_flower_detail);
        }

        // The strip of flower givers is shown only when flowerList has entries and is rebuilt on
        // each bind.
        if (flowerList.size() > 0) {
            holder.llFlowerProfile.setVisibility(View.VISIBLE);
            int flowerListWidth = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.sucai_item_qian_ming_padding_left) * 2;
            int fCountWidth = ScreenUtils.getInstance(context).dpToPx(24.0F);
            flowerListWidth -= fCountWidth;
            holder.llFlowerProfile.removeAllViews();

            int flowerProfileWidth = ScreenUtils.getInstance(context).dpToPx(22.0F);
            int flowerProfileMarginRight = ScreenUtils.getInstance(context).dpToPx(6.0F);

            // Number of 22dp avatars, each with a 6dp right margin, that fit after a 24dp count
            // label. Example at 3 px per dp with a 1080 px screen and 48 px padding: 1080 - 96 -
            // 72 = 912, and 912 / 84 = 10 avatars.
            int flowerLength = flowerListWidth / (flowerProfileWidth + flowerProfileMarginRight);
            LinearLayout.LayoutParams fP = new LinearLayout.LayoutParams(flowerProfileWidth, flowerProfileWidth);
            fP.rightMargin = flowerProfileMarginRight;
            // Stops at whichever is smaller, the list size or the number that fits.
            for (int i = 0; i < flowerList.size() && i < flowerLength; i++) {
                FlowerFlagUser flower = flowerList.get(i);

                ImageView image = new CircleImageView(context);
                holder.llFlowerProfile.addView(image);
                image.setLayoutParams(fP);

                BaseMccUser user = flower.getUserinfo();
                String profileUrl = "";
                // Without user info the URL stays empty; with it, the URL is built from the uid,
                // avatartime and the "/100" argument.
                if (user != null) {
                    profileUrl = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/100");
                }
                imageLoader.displayImage(profileUrl, image, avatarOptions);
            }

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.RIGHT);
            textView.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textView.setWidth(fCountWidth);
            // The label after the avatars is the sucai's flower count, not the list size, and is
            // capped to the text "99+" above 99.
            if (fCount > 99) {
                textView.setText("99+");
            } else {
                textView.setText("" + fCount);
            }
            holder.llFlowerProfile.addView(textView);

            // A tap on the strip opens FlowerListActivity through clickListener.
            holder.llFlowerProfile.setTag(R.layout.item_sucai_list_footer, R.id.ll_flower_profile);
            holder.llFlowerProfile.setTag(R.layout.item_sucai_detail_profile_info, sucaiInfo);
            holder.llFlowerProfile.setOnClickListener(clickListener);
        } else {
            holder.llFlowerProfile.setVisibility(View.GONE);
        }

        //送花
        holder.llFlower.setTag(R.layout.item_sucai_list_footer, R.id.ll_flower);
        holder.llFlower.setTag(R.layout.item_sucai_detail_profile_info, sucaiInfo);
        holder.llFlower.setOnClickListener(clickListener);

        //举报
        if (sucaiInfo != null && sucaiInfo.isSelf(MyApplication.getInstance().getCurrentUser()) || "smallvideo".equals(sucaiInfo.getType())) {//视频不能举报
            // Hidden for the current user's own sucai and for any "smallvideo". Because && binds
            // tighter than ||, the video check applies even when sucaiInfo is null.
            holder.tvReport.setVisibility(View.GONE);
        } else {
            holder.tvReport.setVisibility(View.VISIBLE);
            // Once reported, the text changes and the listener is cleared, so the report cannot be
            // sent twice.
            if (reported) {
                holder.tvReport.setText(context.getString(R.string.reported));
                holder.tvReport.setOnClickListener(null);
            } else {
                holder.tvReport.setText(context.getString(R.string.report));
                holder.tvReport.setTag(R.layout.item_sucai_list_footer, R.id.tv_report);
                holder.tvReport.setTag(R.layout.item_sucai_detail_profile_info, sucaiInfo);
                holder.tvReport.setOnClickListener(clickListener);
            }
        }

        //收藏
        holder.llFav.setTag(R.layout.item_sucai_list_footer, R.id.ll_fav);
        holder.llFav.setTag(R.layout.item_sucai_detail_profile_info, sucaiInfo);
        holder.llFav.setOnClickListener(clickListener);

        // isfav == 1 shows the collected icon; the count below comes from the sucai, not from
        // local taps.
        if (sucaiInfo.getIsfav() == 1) {
            holder.ivFav.setImageResource(R.drawable.ic_sucai_detail_status_collected);
        } else {
            holder.ivFav.setImageResource(R.drawable.selector_sucai_fav_detail);
        }
        int favCount = sucaiInfo.getFavcount();
        holder.tvFavCount.setText("" + favCount);
    }

    /**
     * Fills the reply area of a type-23 comment with one clickable line per reply and, when the
     * server asks, a closing line to open the full reply list. The area is cleared first, so
     * recycled rows show no old replies.
     */
    private void bindReplies(CommentViewHolder holder, int position) {
        int index = toCommentIndex(position);
        CommentFlagInfo flag = commentList.get(index);

        holder.replyLayout.setVisibility(View.VISIBLE);
        holder.replyLayout.removeAllViews();
        // Type 23 is only chosen when getReplylist is non-null and non-empty, so the loop does not
        // need to check for null.
        for (CommentFlagInfo replyItem : flag.getReplylist()) {
            // Links each reply to its parent; showCommentMenu and the delete callback depend on
            // this link, which is only set here.
            replyItem.setLouzhuCommentFlagInfo(flag);
            TextView replyText = new TextView(context);
            // LinkMovementMethod is needed for the name spans inside the text to receive taps.
            replyText.setMovementMethod(LinkMovementMethod.getInstance());
            replyText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            SpannableString content = buildCommentText(replyItem.getCommentinfo());
            replyText.setText(content);
            replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_30px));
            holder.replyLayout.addView(replyText);
            replyText.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_l), 0, 0);
            // A tap on the line itself goes through clickListener as a reply and opens the comment
            // menu for that reply.
            replyText.setTag(R.layout.item_sucai_list_footer, R.id.ll_reply);
            replyText.setTag(R.layout.item_sucai_detail_profile_info, replyItem);

            replyText.setOnClickListener(clickListener);
            replyText.setBackgroundResource(R.drawable.bg_comment);
            // The untagged tag is what the shared spans read to find the reply.
            replyText.setTag(replyItem);
        }
        // Shown when showmorelink == 1, for example "共5条回复 >" for a reply count of 5. The whole
        // line is one span.
        if (flag.getShowmorelink() == 1) {
            TextView replyText = new TextView(context);
            replyText.setMovementMethod(LinkMovementMethod.getInstance());
            String moreReply = "共" + flag.getReplycount() + "条回复 >";
            SpannableString ss = new SpannableString(moreReply);
            ss.setSpan(moreReplySpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyText.setText(ss);
            replyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.textsize_30px));
            holder.replyLayout.addView(replyText);
            replyText.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.padding_l), 0, 0);
            replyText.setBackgroundResource(R.drawable.bg_comment);
            replyText.setTag(flag);

        }
    }

    /**
     * Binds the attached pictures of a signature row. The picture count selected the layout, and a
     * slot missing from that layout comes back null from findViewById and is skipped.
     */
    private void bindSignaturePics(SignatureViewHolder holder) {
        // 签名配图, 可能是gif
        String[] urlList = sucaiInfo.getPicurilist();
        if (urlList != null && urlList.length > 0) {
            for (int i = 0; i < urlList.length; i++) {
                String url = sucaiInfo.getPicurilist()[i];
                // Picture i goes to slot i; a holder has four slots.
                ImageView picView = holder.picViews[i];
                if (picView!=null) {
                    picView.setTag(R.layout.item_sucai_list_footer, R.id.iv_img);
                    picView.setTag(R.layout.item_sucai_detail_profile_info, url);
                    picView.setOnClickListener(clickListener);
                    // A ".gif" ending (case-insensitive) is loaded through Glide as an animated
                    // GIF; anything else is loaded as a still image. Both use the same rounded
                    // corners.
                    if (url.toLowerCase().endsWith(".gif")) {
                        Glide.with(picView).asGif().load(url).apply(requestOptions).into(picView);
                    } else {
                        Glide.with(picView).load(url).apply(requestOptions).into(picView);
                    }
                }
            }
        }
    }

    /**
     * Row count follows the layout used by getItemViewType and toCommentIndex; any new kind of row
     * must be added to all three.
     */
    @Override
    public int getItemCount() {
        if (sucaiInfo == null) {
            return 0;
        }

        // While loading is set, the single deleted-hint row replaces everything else.
        if (loading) {// 只显示素材已删除提示
            return 1;
        }


        // Example: an image sucai with 7 pictures, 2 comments and the footer shown gives 1 + 3 + 1
        // + 2 + 1 = 8 rows. Positions are 0 for the profile, 1 to 3 for images, 4 for the summary,
        // 5 and 6 for comments, and 7 for the footer.
        int count = 1/* profile */ + getImageSectionSize()
                + 1/* flower summary */;

        int commentSize = commentList.size();
        // No comments still takes one row, for the no-comment layout.
        if (commentSize == 0) {
            count += 1;// no comment
        } else {
            count += commentSize;
        }

        if (footerShown) {
            count += 1;
        }
        return count;
    }

    /**
     * Decides row types in a fixed order: loading, footer, profile, then the image or content
     * section, the summary, and finally comment rows. The footer is checked first so the last
     * position is never read as a comment.
     */
    @Override
    public int getItemViewType(int position) {
        if (loading) {
            return 9;
        }

        // Only the last position can be the footer, and only when footerShown is set.
        if (isFooterPosition(position)) {
            return 1;// footer
        } else if (position == 0) {
            return 2;// profile stub
        } else if (isImageSucai()) {
            // Image rows fill positions 1 to the row count. Later positions fall through to the
            // summary and comment checks below.
            if (position < getImageRowCount() + 1) {
                return 5;// image section
            }
        } else {
            // For other types, position 1 is the single content row: video, voice, or a signature
            // whose layout depends on the picture count.
            if (position == 1) {
                if (sucaiInfo.getType().equals("smallvideo")) {
                    return 22;
                }
                if (sucaiInfo.getType().equals("voice")){
                    return 24;
                }
                // A non-empty second text (content_ql) makes it a couple signature, types 15 to
                // 19; otherwise it is a single signature, types 10 to 14.
                if (!TextUtils.isEmpty(sucaiInfo.getContent_ql())) {
                    String[] urlList = sucaiInfo.getPicurilist();
                    if (urlList==null || urlList.length==0){
                        return 15;//0张图片情侣签名
                    }
                    if (urlList.length == 1) {
                        return 16;//1张图片情侣签名
                    } else if (urlList.length == 2) {
                        return 17;//2张图片情侣签名
                    } else if (urlList.length == 3) {
                        return 18;//3张图片情侣签名
                    } else if (urlList.length == 4) {
                        return 19;//4张图片情侣签名
                    }
                } else {
                    String[] urlList = sucaiInfo.getPicurilist();
                    if (urlList==null || urlList.length==0){
                        return 10;//0张图片签名
                    }
                    if (urlList.length == 1) {
                        return 11;//1张图片签名
                    } else if (urlList.length == 2) {
                        return 12;//2张图片签名
                    } else if (urlList.length == 3) {
                        return 13;//3张图片签名
                    } else if (urlList.length == 4) {
                        return 14;//4张图片签名
                    }
                }
            }

        }
        // The summary sits right after the section. For a non-image sucai, getImageSectionSize is
        // 1, so the summary is position 2.
        if (position == getImageSectionSize() + 1) {
            return 6;// flower comment summary section
        }

        // With an empty comment list, every remaining non-footer position is the no-comment row.
        if (commentList.size() == 0) {
            return 8;// no comment section
        }

        // A comment whose reply list has entries becomes type 23, which also runs bindReplies.
        List<CommentFlagInfo> replyList = commentList.get(toCommentIndex(position)).getReplylist();

        if (replyList != null && replyList.size() > 0) {
            return 23;// comment with replies
        } else {
            return 7;// comment section
        }
    }

    /**
     * Binds the author row: avatar, name, verification and pinned marks, time, title, follow
     * button, level icon and VIP styling. The avatar and name carry the same user payload for
     * opening the profile.
     */
    private void bindProfileHolder(ProfileViewHolder holder, Context context) {
        TutuUsers userinfo = sucaiInfo.getUserinfo();
        String profileUrl = "";
        if (userinfo != null) {
            // The avatar URL uses the sucai's uid together with the user's avatartime.
            profileUrl = ImageUrls.getAvatarUrl(sucaiInfo.getUid(), userinfo.getAvatartime());
        }
        imageLoader.displayImage(profileUrl, holder.avatarImage, avatarOptions);

        if (userinfo != null) {
            holder.nameText.setText(userinfo.getNickname());
        } else {
            holder.nameText.setText("");
        }
        if(userinfo != null && userinfo.isAuth()){
            holder.authIcon.setVisibility(View.VISIBLE);
        }else {
            holder.authIcon.setVisibility(View.GONE);
        }
        // The pinned layout follows the istop flag of the detail, not of the sucai info.
        if(sucaiDetail.getIstop()==1){
            holder.setTopLayout.setVisibility(View.VISIBLE);
        }else {
            holder.setTopLayout.setVisibility(View.GONE);
        }

        // addtime is in seconds; multiplying by 1000L makes it milliseconds in long arithmetic for
        // the relative time formatter.
        holder.timeText.setText(TimeFormatter.formatRelativeTime(sucaiInfo.getAddtime() * 1000L));
        String title = sucaiInfo.getTitle();
        // The title is shown only for the three image types, and only when it is non-empty.
        if (!TextUtils.isEmpty(title) && isImageSucai()) {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(title);
        } else {
            holder.titleText.setVisibility(View.GONE);
        }

        //头像
        holder.avatarImage.setTag(R.layout.item_sucai_list_footer, R.id.civ_profile);
        holder.avatarImage.setTag(R.layout.item_sucai_detail_profile_info, userinfo);
        holder.avatarImage.setOnClickListener(clickListener);

        //名字
        holder.nameText.setTag(R.layout.item_sucai_list_footer, R.id.tv_name);
        holder.nameText.setTag(R.layout.item_sucai_detail_profile_info, userinfo);
        holder.nameText.setOnClickListener(clickListener);

        holder.titleText.setOnLongClickListener(longClickListener);

        //关注
        if (userinfo != null && userinfo.getRelation() == 3) {
            // Relation 3 uses the both-directions icon in grey styling; the button text stays the
            // follow string in every visible state.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_follow_both);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followButton.setCompoundDrawables(drawable, null, null, null);
            holder.followButton.setText(R.string.follow);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.help_text_color_2));
            holder.followButton.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            holder.followButton.setVisibility(View.VISIBLE);
        } else if (userinfo != null && userinfo.getRelation() == 2) {
            // Relation 2 uses the followed icon with the same grey styling as relation 3.
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_followed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followButton.setCompoundDrawables(drawable, null, null, null);
            holder.followButton.setText(R.string.follow);
            holder.followButton.setTextColor(context.getResources().getColor(R.color.help_text_color_2));
            holder.followButton.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
            holder.followButton.setVisibility(View.VISIBLE);
        } else if (userinfo == null || userinfo.getRelation() == 4) {
            // The button is hidden when the author is unknown or the relation is 4.
            holder.followButton.setVisibility(View.GONE);
        } else {
            // 未关注
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_item_follow);
            // Every other relation gets the highlighted follow styling.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.followButton.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
            holder.followButton.setCompoundDrawables(drawable, null, null, null);
            holder.followButton.setText(R.string.follow);
            holder.followButton.setBackgroundResource(R.drawable.friends_list_follow_tv_selector);
            holder.followButton.setVisibility(View.VISIBLE);
        }
        // Tags are set even when the button is hidden; a tap goes to toggleFollow with this user.
        holder.followButton.setTag(R.layout.item_sucai_list_footer, R.id.home_item_tv_follow);
        holder.followButton.setTag(R.layout.item_sucai_detail_profile_info, userinfo);
        holder.followButton.setOnClickListener(clickListener);

        // A level icon is shown when richlevel is above 0; its URL comes from ImageUrls and it is
        // loaded at original size.
        if(userinfo != null && userinfo.getRichlevel()>0){
            holder.liveIcon.setVisibility(View.VISIBLE);
            ImageLoader2.with(holder.liveIcon)
                    .load(ImageUrls.getRichLevelIconUrl(userinfo.getRichlevel()))
                    .override(Target.SIZE_ORIGINAL)
                    .into(holder.liveIcon);
        }else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        // VIP users get the orange name and an icon chosen by vipstatus: 1 for common and 2 for
        // annual. Other users get a grey name and no icon.
        if(userinfo != null && userinfo.isVipUser()){//vip用户
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff871d));
            holder.vipIcon.setVisibility(View.VISIBLE);
            int vipstatus = userinfo.getVipstatus();
            if(vipstatus==1){//普通vip用户
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_common);
            }else if(vipstatus==2){//包年vip用户
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_annual);
            }
        }else {//普通用户
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.vipIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Sets attached to true once the adapter leaves its RecyclerView; the network callbacks then
     * skip their refresh and toasts.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        attached = true;
    }

    /**
     * Binds one row of three grid cells. The row's pictures run from index * 3 to index * 3 + 2.
     */
    private void bindImageGridHolder(ImageGridViewHolder holder,int position){
        int index = toImageRowIndex(position);
        // Example with 7 pictures: position 3 is row index 2, which starts at picture 6, so only
        // the first cell gets a picture.
        int startImageIndex = index * 3;
        for (int i = 0; i < 3; i++) {
            // With i running from 0 to 2, gridIndex is i itself and picks the first, second or
            // third cell.
            int gridIndex = i % 3;
            ImageView imageView = null;
            if (gridIndex == 0) {
                imageView = holder.image1;
            } else if (gridIndex == 1) {
                imageView = holder.image2;
            } else if (gridIndex == 2) {
                imageView = holder.image3;
            }
            int imgIndex = startImageIndex + i;
            // Cells past the end of the list are blanked below.
            if (imgIndex < sucaiInfo.getPicurilist().length) {
                String url = sucaiInfo.getPicurilist()[imgIndex];

                imageView.setTag(R.layout.item_sucai_list_footer, R.id.iv_img_1);
                imageView.setTag(R.layout.item_sucai_detail_profile_info, url);
                imageView.setOnClickListener(clickListener);

                if (url.toLowerCase().endsWith(".gif")) {
                    Glide.with(imageView).asGif().load(url)
                            .error(R.drawable.img_sucai_list_pic_default)
                            .placeholder(R.drawable.img_sucai_list_pic_default)
                            .apply(requestOptions)
                            .into(imageView);
                } else {
                    Glide.with(imageView).load(url)
                            .error(R.drawable.img_sucai_list_pic_default)
                            .placeholder(R.drawable.img_sucai_list_pic_default)
                            .apply(requestOptions)
                            .into(imageView);
                }

            } else {
                // An empty cell is filled with white and loses its click listener, so a recycled
                // view cannot open a picture from an earlier bind.
                imageView.setImageResource(R.color.white);
                imageView.setOnClickListener(null);
            }
        }
    }

    /**
     * Builds "name：content" or "name 回复 replyName：content", with the names marked as clickable
     * spans. Without a reply target, only the author's name gets a span.
     */
    private SpannableString buildCommentText(CommentInfo commentInfo) {
        String replyName = null;
        BaseMccUser replyUserInfo = commentInfo.getReplyuserinfo();
        if (replyUserInfo != null) {
            replyName = replyUserInfo.getNickname();
            replyUserInfo.getUid();
        }

        String userName = commentInfo.getUserinfo().getNickname();
        // A null nickname becomes an empty string, which gives a zero-length name span at 0.
        if (userName == null) {
            userName = "";
        }

        String fullString = null;
        int nameStart = 0, nameEnd = 0, replyNameStart = 0, replyNameEnd = 0;
        // An empty or null reply name uses the short form and leaves both reply offsets at 0,
        // which buildClickableText reads as no reply span.
        if (TextUtils.isEmpty(replyName)) {
            fullString = userName + "：" + commentInfo.getContent();
            nameStart = 0;
            nameEnd = 0 + userName.length();
        } else {
            fullString = userName + " 回复 " + replyName
                    + "：" + commentInfo.getContent();
            nameStart = 0;
            nameEnd = 0 + userName.length();
            // " 回复 " has four characters, so the reply name starts at the author name length plus
            // 4. For "Ann" replying to "Bo", the text is "Ann 回复 Bo：…", and the reply span covers
            // offsets 7 to 9.
            replyNameStart = userName.length() + 4;
            replyNameEnd = replyNameStart + replyName.length();
        }

        return buildClickableText(fullString, nameStart, nameEnd,
                replyNameStart, replyNameEnd);
    }

    /**
     * Applies the shared nameSpan and, when present, the shared replySpan; both find their target
     * through the tag of the TextView that shows the text.
     */
    private SpannableString buildClickableText(String fullString,
                                               int nameStart, int nameEnd, int replyNameStart,
                                               int replyNameEnd) {
        SpannableString spannableString = new SpannableString(
                fullString);
        // 评论名称
        spannableString.setSpan(nameSpan, nameStart, nameEnd,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // “回复”名称
        if (replyNameStart != 0) {
            // A reply name can never start at offset 0, because it follows at least " 回复 ", so 0
            // works as the marker for no reply.
            spannableString.setSpan(replySpan, replyNameStart,
                    replyNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Binds one comment row: avatar, name, author mark, level and VIP styling, time, text,
     * divider, like state, and the click tags for avatar, name, like and the whole row.
     */
    private void bindCommentHolder(final CommentViewHolder holder, int position) {
        int index = toCommentIndex(position);
        final CommentFlagInfo flag = commentList.get(index);
        TutuUsers userinfo = flag.getCommentinfo().getUserinfo();
        String profileUrl = "";
        if (userinfo != null) {
            // Commenter avatars use the comment's uid and the "/130" argument; without user info
            // the URL stays empty.
            profileUrl = ImageUrls.getAvatarUrl(flag.getCommentinfo().getUid(),
                    userinfo.getAvatartime(), "/130");
        }

        imageLoader.displayImage(profileUrl, holder.avatarImage, avatarOptions);

        if (userinfo != null) {
            holder.nameText.setText(userinfo.getNickname());
        } else {
            holder.nameText.setText("");
        }
        // The author mark is shown when the commenter's uid equals the sucai's uid.
        if (userinfo != null && sucaiInfo != null && userinfo.getUid() == sucaiInfo.getUid()) {
            holder.posterView.setVisibility(View.VISIBLE);
        } else {
            holder.posterView.setVisibility(View.GONE);
        }

        if(userinfo != null && userinfo.getRichlevel()>0){
            holder.liveIcon.setVisibility(View.VISIBLE);
            ImageLoader2.with(holder.liveIcon)
                    .load(ImageUrls.getRichLevelIconUrl(userinfo.getRichlevel()))
                    .override(Target.SIZE_ORIGINAL)
                    .into(holder.liveIcon);
        }else {
            holder.liveIcon.setVisibility(View.GONE);
        }
        System.out.println("----- "+(userinfo == null ? null : userinfo.getVipstatus()));
        if(userinfo != null && userinfo.isVipUser()){//vip用户
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff871d));
            holder.vipIcon.setVisibility(View.VISIBLE);
            int vipstatus = userinfo.getVipstatus();
            if(vipstatus==1){//普通vip用户
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_common);
            }else if(vipstatus==2){//包年vip用户
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_annual);
            }
        }else {//普通用户
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.vipIcon.setVisibility(View.GONE);
        }
        // Seconds converted to milliseconds in long arithmetic, as in the profile row.
        holder.timeText.setText(TimeFormatter.formatRelativeTime(flag
                .getCommentinfo().getAddtime() * 1000L));
        holder.commentText.setText(flag.getCommentinfo().getContent());

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.dividerView.getLayoutParams();
        // The last comment's divider runs the full width; every other divider is indented by the
        // comment content margin.
        if (index == commentList.size() - 1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sucai_detail_comment_content_margin_left);
        }

        // The like icon follows islike == 1. The count is shown as the string returned by
        // getLikecount, so after a like it shows the server's value.
        if (flag.getCommentinfo().getIslike() == 1) {//已赞
            holder.likeIcon.setImageResource(R.drawable.ic_comment_lighted);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_comment_unlighted);
        }
        holder.likeCountText.setText(flag.getCommentinfo().getLikecount());

        //头像
        holder.avatarImage.setTag(R.layout.item_sucai_list_footer, R.id.civ_profile);
        holder.avatarImage.setTag(R.layout.item_sucai_detail_profile_info, userinfo);
        holder.avatarImage.setOnClickListener(clickListener);

        //名字
        holder.nameText.setTag(R.layout.item_sucai_list_footer, R.id.tv_name);
        holder.nameText.setTag(R.layout.item_sucai_detail_profile_info, userinfo);
        holder.nameText.setOnClickListener(clickListener);

        //点赞
        holder.likeLayout.setTag(R.layout.item_sucai_list_footer, R.id.ll_like);
        holder.likeLayout.setTag(R.layout.item_sucai_detail_profile_info, flag);
        holder.likeLayout.setOnClickListener(clickListener);

        //整条评论点击
        holder.itemView.setTag(R.layout.item_sucai_list_footer, R.layout.item_sucai_detail_comment);
        // A tap on the whole row sends the comment layout id as the action, which clickListener
        // handles the same way as a reply tap.
        holder.itemView.setTag(R.layout.item_sucai_detail_profile_info, flag);
        holder.itemView.setOnClickListener(clickListener);

    }

    /**
     * Couple signature: the two texts come from content and content_ql, each with long-press copy,
     * then the shared picture binding.
     */
    private void bindSignatureCouple(SignatureViewHolder holder) {
        holder.contentBoyText.setText(sucaiInfo.getContent());
        holder.contentGirlText.setText(sucaiInfo.getContent_ql());
        holder.contentBoyText.setOnLongClickListener(longClickListener);
        holder.contentGirlText.setOnLongClickListener(longClickListener);
        bindSignaturePics(holder);
    }

    /**
     * Clears the attached flag so the network callbacks refresh the list again.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        attached = false;
    }

    /**
     * Only meaningful for image rows, which start right after the profile row at position 1.
     */
    private int toImageRowIndex(int adapterPosition) {
        return adapterPosition - 1;
    }

    /**
     * Views of the author row. The follow button is a TextView whose left drawable is set for each
     * relation state.
     */
    public static class ProfileViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        View authIcon;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        ImageView vipIcon;
        ImageView liveIcon;
        TextView followButton;
        View setTopLayout;

        public ProfileViewHolder(View view) {
            super(view);
            avatarImage = (CircleImageView) view.findViewById(R.id.civ_profile);
            authIcon = view.findViewById(R.id.iv_auth);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            titleText = (TextView) view.findViewById(R.id.tv_sucai_title);
            vipIcon = (ImageView) view.findViewById(R.id.iv_vip_level);
            liveIcon = (ImageView) view.findViewById(R.id.iv_live_level);
            followButton = (TextView) view.findViewById(R.id.home_item_tv_follow);
            setTopLayout = view.findViewById(R.id.ll_set_top);
        }
    }

    /**
     * The three cells of one image-grid row, filled left to right by bindImageGridHolder.
     */
    public static class ImageGridViewHolder extends RecyclerView.ViewHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;

        public ImageGridViewHolder(View view) {
            super(view);
            image1 = (ImageView) view.findViewById(R.id.iv_img_1);
            image2 = (ImageView) view.findViewById(R.id.iv_img_2);
            image3 = (ImageView) view.findViewById(R.id.iv_img_3);
        }

    }

    /**
     * Views of a comment row. The same holder serves types 7 and 23; only type 23 binds the reply
     * container.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarImage;
        TextView nameText;
        TextView timeText;
        TextView commentText;
        View dividerView;

        ImageView likeIcon;
        ImageView vipIcon;
        ImageView liveIcon;
        View posterView;
        TextView likeCountText;
        View likeLayout;

        LinearLayout replyLayout;

        public CommentViewHolder(View view) {
            super(view);
            avatarImage = (CircleImageView) view.findViewById(R.id.civ_profile);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            commentText = (TextView) view.findViewById(R.id.tv_comment);
            dividerView = view.findViewById(R.id.v_line_divider);

            likeIcon=(ImageView)view.findViewById(R.id.iv_like);
            vipIcon = (ImageView) view.findViewById(R.id.iv_vip_level);
            liveIcon = (ImageView) view.findViewById(R.id.iv_live_level);
            posterView = view.findViewById(R.id.v_poster);
            likeCountText = (TextView)view.findViewById(R.id.tv_like);
            likeLayout = view.findViewById(R.id.ll_like);

            // Container for reply lines; bindReplies clears and refills it on each type-23 bind.
            replyLayout = (LinearLayout) view.findViewById(R.id.ll_reply);
        }
    }

    /**
     * Views of the deleted-hint row used while loading is set.
     */
    public static class NoDataViewHolder extends RecyclerView.ViewHolder {
        ImageView noDataImage;
        TextView noDataText;

        public NoDataViewHolder(View view) {
            super(view);
            noDataImage = (ImageView) view.findViewById(R.id.iv_hint_no_data);
            noDataText = (TextView) view.findViewById(R.id.tv_hint_no_data);
        }
    }

    /**
     * One holder for all ten signature layouts. Single layouts provide contentText and couple
     * layouts provide the two texts; views a layout lacks stay null and are not touched by the
     * matching binder.
     */
    public static class SignatureViewHolder extends RecyclerView.ViewHolder {

        TextView contentText;
        TextView contentBoyText;
        TextView contentGirlText;
        /**
         * Four fixed slots. A layout with fewer pictures leaves the extra slots null, which
         * bindSignaturePics skips.
         */
        ImageView[] picViews = new ImageView[4];

        public SignatureViewHolder(View view) {
            super(view);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            contentBoyText = (TextView) view.findViewById(R.id.tv_content_boy);
            contentGirlText = (TextView) view.findViewById(R.id.tv_content_girl);
            picViews[0] = (ImageView) view.findViewById(R.id.iv_qianming_pic_1);
            picViews[1] = (ImageView) view.findViewById(R.id.iv_qianming_pic_2);
            picViews[2] = (ImageView) view.findViewById(R.id.iv_qianming_pic_3);
            picViews[3] = (ImageView) view.findViewById(R.id.iv_qianming_pic_4);
        }

    }

    /**
     * Views of the small-video row: the surface, the preview laid over it, the text and the
     * buffering indicator.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        SurfaceView surfaceView;
        ImageView previewImage;

        TextView contentText;

        View bufferingView;

        /**
         * The surface callback from the latest bind, kept so the next bind can remove it before
         * adding its own.
         */
        SurfaceHolder.Callback surfaceCallback;

        public VideoViewHolder(View itemView) {
            super(itemView);

            surfaceView = (SurfaceView) itemView.findViewById(R.id.videoplayer);
            previewImage = (ImageView) itemView.findViewById(R.id.iv_preview);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            bufferingView = itemView.findViewById(R.id.buffering_status);

        }
    }

    /**
     * Views of the voice row; all four are updated on bind, and the play button and status icon
     * also change from the shared click listener.
     */
    public static class VoiceViewHolder extends RecyclerView.ViewHolder {
        ImageView playButton;
        ImageView statusIcon;
        TextView contentText;
        TextView timeText;

        public VoiceViewHolder(View itemView) {
            super(itemView);

            playButton = (ImageView) itemView.findViewById(R.id.iv_voice_play);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_voice_status);
            contentText = (TextView)itemView.findViewById(R.id.tv_content);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);

        }
    }

    /**
     * Views of the summary row. Flower, favourite and report views receive clickListener tags,
     * while the tag FlexboxLayout and the flower-giver strip are rebuilt on each bind.
     */
    public static class FlowerCommentSummaryHolder extends RecyclerView.ViewHolder {
        LinearLayout llFlowerProfile;
        TextView tvCommentCount;
        TextView tvFlowerCount;
        TextView tvFavCount;
        TextView tvReport;
        ImageView ivFlower;
        View llFlower;
        View llFav;
        ImageView ivFav;
        FlexboxLayout tagLayout;

        public FlowerCommentSummaryHolder(View view) {
            super(view);
            llFlowerProfile = (LinearLayout) view.findViewById(R.id.ll_flower_profile);
            tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
            tvFlowerCount = (TextView) view.findViewById(R.id.tv_flower_count);
            tvFavCount = (TextView) view.findViewById(R.id.tv_fav_count);
            tvReport = (TextView) view.findViewById(R.id.tv_report);
            ivFlower = (ImageView) view.findViewById(R.id.iv_flower);
            ImageView commentIcon = (ImageView) view.findViewById(R.id.iv_comment);

            ivFav = (ImageView) view.findViewById(R.id.iv_fav);

            llFlower = view.findViewById(R.id.ll_flower);
            View llComment = view.findViewById(R.id.ll_comment);
            llFav = view.findViewById(R.id.ll_fav);
            tagLayout = (FlexboxLayout) view.findViewById(R.id.fbl_tag);

        }
    }
}
