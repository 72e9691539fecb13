/*
 * Shows a comment thread in a RecyclerView, with one row per entry of comments and one extra
 * footer position after them whose loading text follows setLoadingVisible. bindCommentItem fills
 * each row and tags the avatar, name, like area, content and row views with their user or comment.
 * It points all of those views at one shared click listener. That listener opens a member page,
 * sends a like through ApiClient, or opens a DetailMenuDialog for copy, reply, report and delete.
 * Network callbacks read the detached flag, kept by the attach and detach hooks, before touching
 * the UI.
 */
package com.landedor.ui.adapter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MoreCommentActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.CommentFlagInfo;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.DetailMenuDialog;
import com.landedor.ui.util.ClipboardUtils;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

import shouji.gexing.framework.utils.ToastUtils;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, handed out live by getComments so callers fill it and then notify. The entry
     * at index 0 also decides who may delete comments in the menu.
     */
    private List<CommentFlagInfo> comments = new ArrayList<>();
    private Context context = null;
    /**
     * Avatar display options: memory caching follows the application-wide switch, and
     * resetViewBeforeLoading clears a recycled avatar before the new image arrives.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
            .cacheOnDisc(true).considerExifParams(true)
            .resetViewBeforeLoading(true).build();
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * One listener for every tappable view in a row, dispatched by view id. Each view's tag, set
     * in bindCommentItem, carries the data its branch needs: a CommentFlagInfo for the content,
     * row and like views, and a TutuUsers for the avatar and name.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_comment:
                case R.id.ll_comment:
                    final CommentFlagInfo flagInfo = (CommentFlagInfo) v.getTag();
                    BaseMccUser UsersLogin = MyApplication.getInstance().getCurrentUser();
                    boolean canManage = false;
                    // Delete rights come from comparing uids, first with the author of the entry
                    // at index 0 and then with the tapped comment's author. With no logged-in
                    // user, canManage stays false.
                    CommentFlagInfo commentFlagInfo = comments.get(0);
                    if (UsersLogin != null && commentFlagInfo.getCommentinfo().getUserinfo().getUid() == UsersLogin.getUid()) {// 楼主可删除
                        canManage = true;
                    } else if (UsersLogin != null && flagInfo.getCommentinfo().getUserinfo().getUid() == UsersLogin.getUid()) {// 评论本人可删除
                        canManage = true;
                    }
                    DetailMenuDialog detailMenuDialog = new DetailMenuDialog(context);
                    // Copy, reply and report are always offered, and delete only when canManage is
                    // true.
                    detailMenuDialog.setShowCopy(true);
                    detailMenuDialog.setShowReply(true);
                    detailMenuDialog.setShowReport(true);
                    detailMenuDialog.setShowDelete(canManage);
                    detailMenuDialog.setCancelColor(R.color.action_bar_bg);
                    detailMenuDialog.setReplyColor(R.color.action_bar_bg);
                    detailMenuDialog.setCallback(new DetailMenuDialog.MenuCallback() {
                        @Override
                        public void onCopy() {
                            super.onCopy();
                            String content = flagInfo.getCommentinfo().getContent();
                            // The app name serves as the clipboard label, and only the comment
                            // body is copied, without any nickname prefix.
                            ClipboardUtils.copy(context,context.getResources().getString(R.string.app_name),content);
                            Toast.makeText(context, context.getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onReply(Object... objects) {
                            super.onReply(objects);
                                // Replying is only wired up when the adapter sits in
                                // MoreCommentActivity; in any other context this menu item does
                                // nothing. The hint passed along is the reply prefix plus the
                                // target's nickname.
                                if(context instanceof MoreCommentActivity){
                                    ((MoreCommentActivity)context).setReplyTarget(flagInfo,"回复 "+flagInfo.getCommentinfo().getUserinfo().getNickname());
                                }
                        }

                        @Override
                        public void onReport(Object... objects) {
                            super.onReport(objects);
                                ApiClient.getInstance().reportComment(context, flagInfo.getCommentinfo().getCommentid(), new JsonResponseListener<Object>(context) {
                                    @Override
                                    public void handleData(Object data) throws JSONException {
                                        // No toast if the adapter was detached while the request
                                        // was in flight.
                                        if(detached)return;
                                        ToastUtils.showShortToastOnce(context, context.getResources().getString(R.string.reported), 0);
                                    }
                                });
                        }

                        @Override
                        public void onDelete(Object... objects) {
                            super.onDelete(objects);
                            // 删除
                            ApiClient.getInstance().deleteComment(context, flagInfo.getCommentinfo().getCommentid(), new JsonResponseListener<Object>(context) {
                                @Override
                                public void handleData(Object data) throws JSONException {
                                    if(detached)return;
                                    // The toast goes through the application context rather than
                                    // the adapter's context.
                                    Application application = MyApplication.getInstance();
                                    ToastUtils.showShortToastOnce(application, application.getResources().getString(R.string.hint_delete_success), 0);
                                    // Removes the first entry equal to the tapped comment, then
                                    // redraws every position. This also shifts the footer and
                                    // restyles the new first and last rows.
                                    comments.remove(flagInfo);
                                    CommentAdapter.this.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    detailMenuDialog.showMenu();
                    break;
                case R.id.civ_profile:
                case R.id.tv_name:
                    TutuUsers users = (TutuUsers) v.getTag();
                    Intent intent = new Intent(context, MemberInfoActivity.class);
                    // The tapped user's uid travels to the member page as the "uid" extra.
                    intent.putExtra("uid", users.getUid());
                    context.startActivity(intent);
                    break;
                case R.id.ll_like:
                    final CommentFlagInfo info = (CommentFlagInfo) v.getTag();
                    // An already liked comment only gets a toast and no request is sent, so a like
                    // cannot be sent twice from this view.
                    if (info.getCommentinfo().getIslike() == 1) {
                        ToastUtils.showShortToastOnce(context,"您已经点赞了", 0);
                        return;
                    }
                    // 点赞
                     ApiClient.getInstance().addLikeComment(context,
                     info.getCommentinfo().getCommentid(), new
                     JsonResponseListener<Map<String,String>>(context) {
                     @Override
                     public void handleData(Map<String,String>
                     likeDataStr) throws JSONException {
                     // The model takes the server's likecount before the detached check, so the
                     // data stays current even when no redraw happens; the next bind shows it.
                     info.getCommentinfo().setLikecount(likeDataStr.get(
                     "likecount"));
                     info.getCommentinfo().setIslike(1);
                     if(detached)return;
                     CommentAdapter.this.notifyDataSetChanged();
                     }
                     });
                    break;
            }
        }
    };
    /**
     * Becomes true in onDetachedFromRecyclerView and false again on attach. Asynchronous callbacks
     * check it to skip UI work for a detached adapter.
     */
    private boolean detached = false;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    public List<CommentFlagInfo> getComments() {
        return comments;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        detached = false;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        detached = true;
    }

    @Override
    public int getItemViewType(int position) {
        // Position comments.size() is the footer (type 2), and every earlier position is a comment
        // (type 1). With 3 comments, positions 0–2 are rows and 3 is the footer.
        if (position == comments.size()) { // 最后一个
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder choice must match getItemViewType: type 2 inflates the bottom loading layout, and
        // any other type inflates a comment row.
        if (viewType == 2) {
            View oldView = LayoutInflater.from(context)
                    .inflate(R.layout.item_home_main_follow_bottom_loading_view, parent,
                            false);
            LoadingViewHolder loadingViewHolder = new LoadingViewHolder(oldView);
            return loadingViewHolder;
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_sucai_detail_comment, parent, false);
            CommentViewHolder holder = new CommentViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder b, int position) {
        // The type is recomputed from the position, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        int type = getItemViewType(position);
        if (type == 1) {
            CommentViewHolder holder = (CommentViewHolder) b;
            bindCommentItem(holder, position);
        } else if (type == 2) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) b;
            // 显示暂无更多评论或其他
            if (loadingVisible) {
                loadingViewHolder.loadingText.setVisibility(View.VISIBLE);
            } else {
                loadingViewHolder.loadingText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the footer, so an empty list still yields one item.
        int c = comments.size() + 1;
        return c;
    }

    /**
     * Builds "nickname：content", or "nickname 回复 replyNickname：content" when a reply nickname
     * exists, and marks the names with click spans.
     */
    private SpannableString buildCommentText(CommentInfo c) {
        BaseMccUser reply = c.getReplyuserinfo();
        int sep1 = 0, sep2 = 0;
        String replyNickname = null;
        if (reply != null) {
            replyNickname = reply.getNickname();
            reply.getUid();
        }
        String userNickname = c.getUserinfo().getNickname();
        String content = null;
        // Without a reply nickname, sep1 and sep2 stay 0, which applySpans reads as no reply span.
        if (TextUtils.isEmpty(replyNickname)) {
            content = userNickname + "：" + c.getContent();
            sep1 = 0;
            sep2 = 0;
        } else {
            content = userNickname + " 回复 " + replyNickname + "：" + c.getContent();
            // The separator " 回复 " is four characters, so the reply name starts right after it.
            // For example, "Ann" replying to "Bob" gives sep1 = 3 + 4 = 7 and sep2 = 7 + 3 = 10,
            // which covers exactly "Bob".
            sep1 = userNickname.length() + 4;
            sep2 = sep1 + replyNickname.length();
        }

        return applySpans(content, 0, userNickname.length(), sep1, sep2);
    }

    /**
     * Sets nameSpan over [s1, e1) and, unless s2 is 0, replySpan over [s2, e2). Both spans are
     * single shared instances that find their comment through the clicked view's tag, not through
     * the span.
     */
    private SpannableString applySpans(String content, int s1, int e1, int s2, int e2) {
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(nameSpan, s1, e1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (s2 != 0) {
            spannableString.setSpan(replySpan, s2, e2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Read only when the footer is bound.
     */
    private boolean loadingVisible = false;

    /**
     * Only stores the flag; the footer shows it on its next bind, so the caller must notify the
     * adapter afterwards.
     */
    public void setLoadingVisible(boolean v) {
        loadingVisible = v;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {
        private TextView loadingText;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingText = (TextView) itemView.findViewById(R.id.bottom_loading_tv);
        }
    }

    /**
     * Opens the commenter's member page. The clicked view is the content TextView, whose tag is
     * its row's CommentFlagInfo, so one span serves every row.
     */
    private ClickableSpan nameSpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            CommentFlagInfo info = (CommentFlagInfo) v.getTag();
            context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra("uid", info.getCommentinfo().getUserinfo().getUid()));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn as a link colour without underline.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.color_476ca5));
        }
    };
    /**
     * Like nameSpan, but opens the reply target's page; it is only attached when a reply nickname
     * exists.
     */
    private ClickableSpan replySpan = new ClickableSpan() {
        @Override
        public void onClick(View v) {
            CommentFlagInfo info = (CommentFlagInfo) v.getTag();
            context.startActivity(new Intent(context, MemberInfoActivity.class).putExtra("uid", info.getCommentinfo().getReplyuserinfo().getUid()));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.color_476ca5));
        }
    };

    /**
     * Binds every part of a row and re-tags each tappable view on every call, because holders are
     * recycled and old tags would point at another comment.
     */
    private void bindCommentItem(CommentViewHolder holder, int position) {
        // The first row gets the white background and a hidden divider, and every later row is
        // gray with a visible divider.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.bg_comment_white);
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_comment_gray);
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        CommentFlagInfo comment = comments.get(position);
        TutuUsers user = comment.getCommentinfo().getUserinfo();
        // With no user info the URL stays empty but still goes through displayImage, so a recycled
        // avatar is replaced instead of left from another row.
        String avatarUrl = "";
        if (user != null) {
            // Built from the comment's uid, the user's avatartime and a fixed path suffix.
            avatarUrl = ImageUrls.getAvatarUrl(comment.getCommentinfo().getUid(), user.getAvatartime(), "/130");
        }
        imageLoader.displayImage(avatarUrl, holder.avatarView, imageOptions);

        if (user != null) {
            holder.nicknameView.setText(user.getNickname());
        } else {
            holder.nicknameView.setText("");
        }
        // addtime is in seconds. The long cast makes the ×1000 conversion to milliseconds run in
        // 64 bits; as int math it would overflow for any value above 2,147,483.
        String cLeft = TimeFormatter.formatRelativeTime((long) comment.getCommentinfo().getAddtime() * 1000);
        holder.timeView.setText(cLeft);
        holder.contentView.setTag(comment);
        // LinkMovementMethod lets the name spans receive taps, and it is set on each bind because
        // the content view may be reused.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // Plain comments show only their body; the nickname prefix and spans appear only when
        // there is a reply target.
        if (comment.getCommentinfo().getReplyuserinfo() != null) {
            holder.contentView.setText(buildCommentText(comment.getCommentinfo()));
        } else {
            holder.contentView.setText(comment.getCommentinfo().getContent());
        }
        holder.contentView.setOnClickListener(onClickListener);

        // The level icon only shows for a rich level above 0, and it is hidden otherwise so a
        // recycled row does not keep another user's icon.
        if (user != null && user.getRichlevel()>0) {
            holder.richLevelIcon.setVisibility(View.VISIBLE);
            ImageLoader2.with(holder.richLevelIcon).load(ImageUrls.getRichLevelIconUrl(user.getRichlevel())).override(Integer.MIN_VALUE).into(holder.richLevelIcon);
        } else {
            holder.richLevelIcon.setVisibility(View.GONE);
        }

        // VIP users get the orange nickname and a badge: status 1 shows the common badge and
        // status 2 the annual one.
        if (user != null && user.isVipUser()) {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
            holder.vipIcon.setVisibility(View.VISIBLE);
            int vipStatus = user.getVipstatus();
            if(vipStatus == 1){
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_common);
            }else if(vipStatus == 2){
                holder.vipIcon.setImageResource(R.drawable.ic_vip_level_annual);
            }
        }else {
            holder.nicknameView.setTextColor(context.getResources().getColor(R.color.color_999999));
            holder.vipIcon.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.dividerView
                .getLayoutParams();
        // The last comment's divider spans the full width, while the others are indented by the
        // content margin. The existing params object is edited in place.
        if (position == comments.size() - 1) {
            params.leftMargin = 0;
        } else {
            params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.sucai_detail_comment_content_margin_left);
        }

        if (comment.getCommentinfo().getIslike() == 1) {
            holder.likeIcon.setImageResource(R.drawable.ic_comment_lighted);
        } else {
            holder.likeIcon.setImageResource(R.drawable.ic_comment_unlighted);
        }
        // likecount holds text, the same string the like callback stores from the server response,
        // and it is shown as is.
        holder.likeCountView.setText(comment.getCommentinfo().getLikecount());

        holder.avatarView.setTag(user);
        holder.avatarView.setOnClickListener(onClickListener);
        holder.nicknameView.setTag(user);
        holder.nicknameView.setOnClickListener(onClickListener);
        holder.likeLayout.setTag(comment);
        holder.likeLayout.setOnClickListener(onClickListener);
        holder.itemView.setTag(comment);
        holder.itemView.setOnClickListener(onClickListener);
    }

    /**
     * Looks up each row view once. These ids must match the cases in the shared listener's switch
     * for taps to route correctly.
     */
    public static class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nicknameView;
        TextView timeView;
        TextView contentView;
        View dividerView;
        ImageView likeIcon;
        TextView likeCountView;
        ImageView vipIcon;
        ImageView richLevelIcon;
        View likeLayout;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_profile);
            nicknameView = (TextView) itemView.findViewById(R.id.tv_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment);
            dividerView = (View) itemView.findViewById(R.id.v_line_divider);
            likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
            likeCountView = (TextView) itemView.findViewById(R.id.tv_like);
            likeLayout = (View) itemView.findViewById(R.id.ll_like);
            vipIcon = (ImageView) itemView.findViewById(R.id.iv_vip_level);
            richLevelIcon = (ImageView) itemView.findViewById(R.id.iv_live_level);

            itemView.findViewById(R.id.v_poster);
        }
    }
}
