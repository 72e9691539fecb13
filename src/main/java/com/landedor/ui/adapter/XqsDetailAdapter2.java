/*
 * Backs a ListView that shows one reply followed by its comments. Once a reply is set, items holds
 * that reply first and then every collected comment. The list is rebuilt by setReply, setComments
 * and appendComments, and comments that arrive before the reply wait in comments until setReply
 * runs. getView picks one of two layouts by item type and fills a shared ReplyViewHolder. It hides
 * identity for anonymous entries and marks entries whose author uid equals currentUid. Avatar taps
 * open MemberInfoActivity and row or reply-text taps call showActionDialog, so the context must be
 * an XqsCommentActivity that is also a BaseActivity.
 */
package com.landedor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.XqsCommentActivity;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.xqs.XqsReplyDetail;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class XqsDetailAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * The header entry; while it is null the comment list is not shown.
     */
    private XqsReplyDetail reply;
    /**
     * Collects comments apart from items, so the display list can be rebuilt whenever the reply
     * changes.
     */
    private List<CommentInfo> comments;
    /**
     * A mixed list: index 0 is the XqsReplyDetail and the rest are CommentInfo, which
     * getItemViewType tells apart with instanceof.
     */
    private List<Object> items;
    /**
     * Compared with each author's uid to decide whether lzView shows.
     */
    private int currentUid;

    public XqsDetailAdapter2(Context context, int currentUid) {
        this.context = context;
        items = new ArrayList<>();
        comments = new ArrayList<>();
        this.currentUid = currentUid;

        new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .resetViewBeforeLoading(true)
                .build();
    }

    public void appendComments(List<CommentInfo> newComments) {
        // Comments are added even when there is no reply yet, so a later setReply includes them.
        comments.addAll(newComments);
        if (reply == null)
            return;

        // Rebuilds from scratch instead of appending, which keeps the reply at index 0 and avoids
        // listing a comment twice.
        items.clear();
        items.add(reply);
        items.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of types getItemViewType returns, so ListView only recycles a
        // convertView into a row of the same layout and the holder in its tag matches.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) instanceof XqsReplyDetail)
            return 0;
        if (getItem(position) instanceof CommentInfo)
            return 1;
        // Any other object falls back to the reply layout.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ReplyViewHolder vh;
        // Type 0 uses the reply layout, which has a floor count; type 1 uses the comment layout,
        // where countText is never looked up and stays null.
        if (getItemViewType(position) == 0) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_reply, null);
                vh = new ReplyViewHolder();
                vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                vh.authIcon = (ImageView) convertView.findViewById(R.id.iv_auth);
                vh.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                vh.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                vh.lzView = convertView.findViewById(R.id.tv_lz);
                vh.countText = (TextView) convertView.findViewById(R.id.tv_count);
                vh.replyText = (TextView) convertView.findViewById(R.id.tv_reply);
                vh.topLayout = (RelativeLayout) convertView.findViewById(R.id.home_main_follow_item_top);
                convertView.setTag(vh);
            } else {
                vh = (ReplyViewHolder) convertView.getTag();
            }
            // Type 0 came from the instanceof XqsReplyDetail test, so this cast matches.
            final XqsReplyDetail replyInfo = (XqsReplyDetail) getItem(position);
            // "0" in is_showname marks an anonymous reply: the name, avatar and badges are
            // replaced and the profile tap is disabled.
            if (replyInfo.getReplyinfo().getIs_showname().equals("0")) {
                vh.nameText.setText("匿名用户");
                vh.avatar.setImageResource(anonymousAvatarRes(
                        replyInfo.getReplyuserinfo().getUid(),
                        replyInfo.getReplyuserinfo().getGender()
                ));
                vh.authIcon.setVisibility(View.GONE);
                vh.lzView.setVisibility(View.GONE);

                // A no-op listener replaces any profile listener left on a recycled view.
                vh.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 匿名用户不打开资料页  Anonymous users have no profile to open
                    }
                });

            } else {
                vh.nameText.setText(replyInfo.getReplyuserinfo().getNickname());
                String url = ImageUrls.getAvatarUrl(replyInfo.getReplyinfo().getUid(),
                        replyInfo.getReplyuserinfo().getAvatartime(), "/100");
                ImageLoader.getInstance().displayImage(url, vh.avatar, MyApplication.getInstance().getAvatarOptions());
                vh.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MemberInfoActivity.class)
                                .putExtra("uid", replyInfo.getReplyuserinfo().getUid()));
                        applySlideTransition();

                    }
                });

                if (replyInfo.getReplyuserinfo().isAuth())
                    vh.authIcon.setVisibility(View.VISIBLE);
                else
                    vh.authIcon.setVisibility(View.GONE);

                // Marks the reply when its author is the user passed in as currentUid.
                if (replyInfo.getReplyuserinfo().getUid() == currentUid) {
                    vh.lzView.setVisibility(View.VISIBLE);
                } else {
                    vh.lzView.setVisibility(View.GONE);
                }

            }

            //显示时间 Display time
            vh.dateText.setText(TimeFormatter.formatRelativeTime(replyInfo.getReplyinfo().getAddtime()*1000l));
            // The floor number goes inside the 第…楼 label, so floor 3 gives "第3楼".
            vh.countText.setText("第" + replyInfo.getReplyinfo().getFloor() + "楼");

            // is_delete "0" shows the content; any other value shows the deleted-content
            // placeholder.
            vh.replyText.setText(replyInfo.getReplyinfo().getIs_delete().equals("0") ?
                    replyInfo.getReplyinfo().getContent() : "内容已被删除");

            // Tapping the header row opens the action dialog with "reply" as its type; the cast
            // requires the context to be an XqsCommentActivity.
            vh.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleted replies open no action dialog.
                    if (replyInfo.getReplyinfo().getIs_delete().equals("1")) {
                        return;
                    }
                    //传了对象到下文的方法中使用
                    //Object is passed and used in the method mentioned below
                    ((XqsCommentActivity) context).showActionDialog("reply", replyInfo);
                }
            });


        } else if (getItemViewType(position) == 1) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_reply_comment, null);
                vh = new ReplyViewHolder();
                vh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
                vh.authIcon = (ImageView) convertView.findViewById(R.id.iv_auth);
                vh.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                vh.dateText = (TextView) convertView.findViewById(R.id.tv_date);
                vh.lzView = convertView.findViewById(R.id.tv_lz);
                vh.replyText = (TextView) convertView.findViewById(R.id.tv_reply);
                vh.topLayout = (RelativeLayout) convertView.findViewById(R.id.home_main_follow_item_top);
                convertView.setTag(vh);
            } else {
                vh = (ReplyViewHolder) convertView.getTag();
            }
            // Type 1 came from the instanceof CommentInfo test, so this cast matches.
            final CommentInfo commentInfo = (CommentInfo) getItem(position);
            // "0" in is_showname marks an anonymous comment, handled the same way as an anonymous
            // reply.
            if (commentInfo.getIs_showname().equals("0")) {
                vh.nameText.setText("匿名用户");
                // Cancels any pending avatar load for this recycled view, so that load cannot
                // overwrite the anonymous drawable when it finishes.
                ImageLoader.getInstance().cancelDisplayTask(vh.avatar);
                vh.avatar.setImageResource(anonymousAvatarRes(
                        commentInfo.getUserinfo().getUid(),
                        commentInfo.getUserinfo().getGender()
                ));
                // A no-op listener clears the profile listener a recycled row may still carry.
                vh.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 匿名用户不打开资料页  Anonymous users have no profile to open
                    }
                });
                vh.authIcon.setVisibility(View.GONE);
                vh.lzView.setVisibility(View.GONE);

            } else {
                vh.nameText.setText(commentInfo.getUserinfo().getNickname());
                String url = ImageUrls.getAvatarUrl(commentInfo.getUserinfo().getUid(),
                        commentInfo.getUserinfo().getAvatartime(), "/100");
                ImageLoader.getInstance().displayImage(url, vh.avatar, MyApplication.getInstance().getAvatarOptions());
                vh.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MemberInfoActivity.class)
                                .putExtra("uid", commentInfo.getUid()));
                        applySlideTransition();

                    }
                });

                if (commentInfo.getUserinfo().isAuth()) {
                    vh.authIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.authIcon.setVisibility(View.GONE);
                }

                if (commentInfo.getUserinfo().getUid() == currentUid) {
                    vh.lzView.setVisibility(View.VISIBLE);
                } else {
                    vh.lzView.setVisibility(View.GONE);
                }


            }

            //显示时间 Display time
            vh.dateText.setText(TimeFormatter.formatRelativeTime(commentInfo.getAddtime() * 1000l));

            // Plain comments show their text as is; replies aimed at another user get a span with
            // a clickable name.
            if (commentInfo.getReplyuserinfo() == null) {
                vh.replyText.setText(commentInfo.getContent());
            } else {
                vh.replyText.setText(buildReplySpan(commentInfo));
                // LinkMovementMethod is what delivers taps to the ClickableSpans; without it the
                // spans are drawn but do not respond.
                vh.replyText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Comment rows pass "comment" as the dialog type, against "reply" for the header row.
            vh.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //传了对象到下文的方法中使用   //Object is passed and used in the  method below
                    ((XqsCommentActivity) context).showActionDialog("comment", commentInfo);
                }
            });

        }

        return convertView;
    }

    //得到匿名状态下的头像id   Obtain avatar id in an anonymous way
    private int anonymousAvatarRes(int uid, int gender) {
        // The index is uid parity plus twice the gender, giving 0 to 3 for a non-negative uid and
        // gender 0 or 1; uid 7 with gender 1 gives 1 + 2 = 3, the last drawable.
        int pos = (uid % 2) + gender * 2;
        final int[] drawables = new int[]{
                R.drawable.ic_anonymous_o,
                R.drawable.ic_anonymous_r,
                R.drawable.ic_anonymous_b,
                R.drawable.ic_anonymous_g
        };
        return drawables[pos];
    }

    public void setReply(XqsReplyDetail reply) {
        // Puts the reply at index 0, then adds any comments already collected.
        this.reply = reply;
        items.clear();
        items.add(this.reply);
        if (comments != null && !comments.isEmpty()) {
            items.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void setComments(List<CommentInfo> comments) {
        // Null clears the held comments; any other list is held by reference, so later
        // appendComments calls add into it.
        if (comments == null) {
            this.comments.clear();
        } else {
            this.comments = comments;
        }
        // Without a reply the comments wait until setReply is called.
        if (reply == null)
            return;
        items.clear();
        items.add(reply);
        items.addAll(this.comments);
        notifyDataSetChanged();
    }

    /**
     * Shared by both layouts; countText is only set for reply rows.
     */
    static class ReplyViewHolder {
        ImageView avatar, authIcon;
        TextView nameText, dateText, countText, replyText;
        View lzView;
        RelativeLayout topLayout;
    }

    /**
     * Requires the context to be a BaseActivity; it is called right after startActivity so the
     * animation applies to that launch.
     */
    public void applySlideTransition() {
        ((BaseActivity) context).overridePendingTransition(R.anim.main_translatex100to0,
                R.anim.main_translatex0tof100);
    }

    //构建回复文本  //Build the reply text
    private SpannableString buildReplySpan(final CommentInfo commentInfo) {
        String replyName;
        final int id;
        // An anonymous target gets id 0, which the name link's listener treats as do nothing.
        if (commentInfo.getReply_is_showname().equals("0")) {
            replyName = "匿名用户";
            id = 0;
        } else {
            replyName = commentInfo.getReplyuserinfo().getNickname();
            id = commentInfo.getReplyuserinfo().getUid();
        }
        String text = "回复" + replyName + "：" + commentInfo.getContent();
        // The name starts after the two-character 回复 prefix: for a 3-character name the name span
        // covers 2 to 5, and the span from 5 on covers the full-width colon and the content.
        return buildLinkedText(text, 2, replyName.length() + 2, id, commentInfo);
    }

    /**
     * Builds two clickable spans over text: the range nameStart to nameEnd opens the target's
     * profile, and nameEnd to the end opens the action dialog for commentInfo.
     */
    private SpannableString buildLinkedText(String text, int nameStart, int nameEnd, final int uid, CommentInfo commentInfo) {
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 marks an anonymous target, which has no profile to open.
                if (uid == 0)
                    return;
                context.startActivity(new Intent(context, MemberInfoActivity.class)
                        .putExtra("uid", uid));
                applySlideTransition();
            }
        };
        final CommentInfo info1 = commentInfo;
        View.OnClickListener l2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((XqsCommentActivity) context).showActionDialog("comment", info1);
            }
        };
        SpannableString span = new SpannableString(text);
        // The name span uses the default colour; the tail span uses text_33, so a tap on the name
        // or on the text after it reaches one of the two listeners.
        span.setSpan(new ReplyClickableSpan(l), nameStart, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ReplyClickableSpan(l2, R.color.text_33), nameEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    class ReplyClickableSpan extends ClickableSpan {
        /**
         * Either listener may be null, in which case taps do nothing.
         */
        private final View.OnClickListener listener;
        private final int colorRes;

        public ReplyClickableSpan(View.OnClickListener clickListener) {
            listener = clickListener;
            // The default colour, used for the name link.
            colorRes = R.color.action_bar_bg;
        }

        public ReplyClickableSpan(View.OnClickListener clickListener, int colorRes) {
            listener = clickListener;
            this.colorRes = colorRes;
        }

        @Override
        public void onClick(View widget) {
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Replaces the usual link styling with a resource colour, no underline and a gray
            // background, and it runs each time the span is drawn.
            ds.setColor(context.getResources().getColor(colorRes));
            ds.setUnderlineText(false);
            ds.bgColor = context.getResources().getColor(R.color.gray_bg_color);
        }
    }


}
