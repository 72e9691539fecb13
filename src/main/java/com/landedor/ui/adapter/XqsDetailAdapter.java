/*
 * Feeds a ListView with the rows of a post detail screen: an author header, title, body text,
 * pictures, tags, a reply separator with a sort toggle, replies with up to two inline comments,
 * and a placeholder row when there are no replies. The list shown is items, rebuilt each time
 * setHeaderItems, setReplies, clearReplies or appendReplies runs. It holds headerItems first, then
 * either the replies or a single XqsEmptyItem. getItemViewType maps each object's class to a row
 * type, and getView inflates or reuses a view holder for that type. Row clicks start other
 * activities, call back into the context cast to XqsDetailActivity or BaseActivity, or follow and
 * unfollow the header user through ApiClient and then redraw.
 */
package com.landedor.ui.adapter;

import static android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PreviewTouxiangActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.XqsCommentActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.CommentInfo;
import com.landedor.ui.model.EditPicDataImgInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.xqs.XqsContent;
import com.landedor.ui.model.xqs.XqsEmptyItem;
import com.landedor.ui.model.xqs.XqsPic;
import com.landedor.ui.model.xqs.XqsReplyDetail;
import com.landedor.ui.model.xqs.XqsSeparate;
import com.landedor.ui.model.xqs.XqsTag;
import com.landedor.ui.model.xqs.XqsTitle;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.util.CopyPopup;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps two source lists, headerItems and replies, and one derived list, items, which every
 * adapter position indexes into.
 */
public class XqsDetailAdapter extends BaseAdapter {
    /**
     * Concatenation the list actually shows. Positions passed to getView, addComment and
     * showActionMenu all refer to this list, so a header row's position equals its index in
     * headerItems.
     */
    private List<Object> items;
    /**
     * Holds the caller's list itself, since setHeaderItems assigns it without copying. The picture
     * row scans it to build the gallery handed to the preview screen.
     */
    private List<Object> headerItems;
    /**
     * Declared as List<Object>, but only XqsReplyDetail objects are put in, through setReplies and
     * appendReplies.
     */
    private List<Object> replies;
    private Context context;
    private RequestOptions picOptions;
    /**
     * Compared with each reply author's uid to decide the tvLz badge, and forwarded as "uid" to
     * XqsCommentActivity.
     */
    private int authorUid;

    /**
     * Set to true while binding an anonymous header user and never set back to false in this
     * class. Once it is true, no reply row shows the tvLz badge. It changes during getView, so
     * reply rows bound before the header row see the earlier value.
     */
    private boolean anonymousShown = false;

    // 是否显示置顶按鈕
    private int topVisible = 0;

    /**
     * Starts with empty lists and authorUid 0, so getCount is 0 until setHeaderItems or one of the
     * reply methods fills items.
     */
    public XqsDetailAdapter(Context context) {
        this.context = context;
        picOptions = new RequestOptions();
        // The corner radius is given in dp and converted to pixels by DisplayUtils. The options
        // are applied only to body pictures, not to avatars.
        picOptions.transform(new RoundedCorners(DisplayUtils.dip2px(context, 2.0F)));
        items = new ArrayList<>();
        headerItems = new ArrayList<>();
        replies = new ArrayList<>();
        authorUid = 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * The instanceof chain decides the type: 0 user header, 1 title, 2 text, 3 picture, 4
     * separator, 6 empty placeholder, 7 tag. Every other class falls through to 5, which getView
     * casts to XqsReplyDetail.
     */
    @Override
    public int getItemViewType(int i) {
        if (getItem(i) instanceof TutuUsers) {
            return 0;
        } else if (getItem(i) instanceof XqsTitle) {
            return 1;
        } else if (getItem(i) instanceof XqsContent) {
            return 2;
        } else if (getItem(i) instanceof XqsPic) {
            return 3;
        } else if (getItem(i) instanceof XqsSeparate) {
            return 4;
        } else if (getItem(i) instanceof XqsEmptyItem) {
            return 6;
        } else if (getItem(i) instanceof XqsTag) {
            return 7;
        }
        return 5;
    }

    /**
     * Any count above the highest type id (7) meets BaseAdapter's rule that types lie in 0 to
     * count minus 1. ListView recycles views per type, so a convertView reaching getView always
     * came from a row of the same type, which is what makes the holder casts below hold.
     */
    @Override
    public int getViewTypeCount() {
        return 10000;
    }

    /**
     * Each branch inflates its layout on first use and caches the child views in a holder through
     * setTag. It then rebinds every field on each call, because a recycled view still shows the
     * previous row's data.
     */
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (getItemViewType(position) == 0) {
            UserInfoViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_userinfo, null);
                holder = new UserInfoViewHolder();
                holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.ivAuth = (ImageView) view.findViewById(R.id.iv_auth);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.ivVipLevel = (ImageView) view.findViewById(R.id.iv_vip_level);
                holder.ivLiveLevel = (ImageView) view.findViewById(R.id.iv_live_level);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                holder.tvFollow = (TextView) view.findViewById(R.id.tv_follow);
                holder.llSetTop = view.findViewById(R.id.ll_set_top);
                view.setTag(holder);
            } else {
                holder = (UserInfoViewHolder) view.getTag();
            }
            final TutuUsers user = (TutuUsers) getItem(position);
            // Only the value 1 shows the set-top block; any other value hides it.
            if (topVisible == 1) {
                holder.llSetTop.setVisibility(View.VISIBLE);
            } else {
                holder.llSetTop.setVisibility(View.GONE);
            }
            // An is_showname of "0" marks an anonymous author. A generic name and an icon chosen
            // from uid and gender replace the real name and avatar, and the follow button and both
            // level badges are hidden.
            if (user.getIs_showname().equals("0")) {
                holder.tvName.setText("匿名用户");
                holder.ivAvatar.setImageResource(ImageUrls.getAnonymousIcon(user.getUid(), user.getGender()));
                holder.ivAuth.setVisibility(View.GONE);
                holder.tvFollow.setVisibility(View.GONE);
                holder.ivVipLevel.setVisibility(View.GONE);
                holder.ivLiveLevel.setVisibility(View.GONE);
                anonymousShown = true;
            } else {
                holder.tvName.setText(user.getNickname());
                String url = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/100");

                com.bumptech.glide.Glide.with(holder.ivAvatar).load(url).into(holder.ivAvatar);
                holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.startActivity(
                                new Intent(context, MemberInfoActivity.class)
                                        .putExtra("uid", user.getUid())
                        );
                        // Called right after startActivity so the custom enter and exit animations
                        // apply to that transition.
                        animateActivityTransition();
                    }
                });
                if (user.isAuth()) {
                    holder.ivAuth.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAuth.setVisibility(View.GONE);
                }
                // A richlevel of 0 or less hides the icon. This also clears an icon left on a
                // recycled view by an earlier row.
                if (user.getRichlevel() > 0) {
                    holder.ivLiveLevel.setVisibility(View.VISIBLE);
                    ImageLoader2.with(holder.ivLiveLevel)
                            .load(ImageUrls.getRichLevelIconUrl(user.getRichlevel()))
                            .override(Integer.MIN_VALUE)
                            .into(holder.ivLiveLevel);
                } else {
                    holder.ivLiveLevel.setVisibility(View.GONE);
                }
                // Hidden first so that a non-VIP user bound to a view reused from a VIP row loses
                // the badge. For VIP users, vipstatus 2 picks the annual icon and 1 the common
                // icon. Any other status leaves the previous image on a recycled view.
                holder.ivVipLevel.setVisibility(View.GONE);
                if (user.isVipUser()) {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.color_ff871d));
                    holder.ivVipLevel.setVisibility(View.VISIBLE);
                    int vipStatus = user.getVipstatus();
                    if (vipStatus == 2) {
                        holder.ivVipLevel.setImageResource(R.drawable.ic_vip_level_annual);
                    } else if (vipStatus == 1) {
                        holder.ivVipLevel.setImageResource(R.drawable.ic_vip_level_common);
                    }
                } else {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.color_000000));
                }
                holder.tvFollow.setVisibility(View.VISIBLE);
                // relation 0 and 1 use the follow style, 2 the followed style, 3 the mutual style,
                // and 4 makes the button invisible while keeping its space. Other values keep
                // whatever style the view already had.
                switch (user.getRelation()) {
                    case 0:
                    case 1:
                        holder.tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_item_follow, 0, 0, 0);
                        holder.tvFollow.setBackgroundResource(R.drawable.item_xqs_follow);
                        holder.tvFollow.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
                        break;
                    case 2:
                        holder.tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
                        holder.tvFollow.setBackgroundResource(R.drawable.item_xqs_followed);
                        holder.tvFollow.setTextColor(context.getResources().getColor(R.color.followed_grey));
                        break;
                    case 3:
                        holder.tvFollow.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_both, 0, 0, 0);
                        holder.tvFollow.setBackgroundResource(R.drawable.item_xqs_followed);
                        holder.tvFollow.setTextColor(context.getResources().getColor(R.color.followed_grey));
                        break;
                    case 4:
                        holder.tvFollow.setVisibility(View.INVISIBLE);
                        break;
                }
                // addtime is multiplied by 1000 to get milliseconds. The long literal keeps the
                // product in long arithmetic: a value of 1,700,000,000 times 1000 would overflow
                // an int.
                holder.tvTime.setText(TimeFormatter.formatRelativeTime(user.getAddtime() * 1000L));
                // The relation is read when the click happens, not when the row binds. After
                // followUser or unfollowUser updates it, the next tap therefore takes the new
                // branch in onFollowClick.
                holder.tvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFollowClick(user.getRelation(), user.getUid());
                    }
                });
            }
        } else if (getItemViewType(position) == 1) {
            TitleViewHolder holder;
            if(view == null){
                 view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_title, null);
                 holder = new TitleViewHolder();
                 holder.tvTitle = (TextView)view.findViewById(R.id.tv_title);
                 view.setTag(holder);
            }else{
                 holder = (TitleViewHolder)view.getTag();
            }
            XqsTitle title = (XqsTitle)getItem(position);
            holder.tvTitle.setText(title.getTitle());
        } else if (getItemViewType(position) == 2) {
            TextViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_text, null);
                holder = new TextViewHolder();
                holder.tvText = (TextView) view.findViewById(R.id.tv_text);
                view.setTag(holder);
            } else {
                holder = (TextViewHolder) view.getTag();
            }
            XqsContent content = (XqsContent) getItem(position);
            // Text without a topic is shown as is. Otherwise it is parsed as HTML, with newlines
            // first turned into <br /> because HTML parsing collapses plain newlines.
            if (content.getTopic() == null) {
                holder.tvText.setText(content.getText());
            } else {
                holder.tvText.setText(Html.fromHtml(content.getText().replaceAll("\n", "<br />")));
            }
            // A long press shows the copy popup for this text view.
            holder.tvText.setOnLongClickListener(longClickListener);
        } else if (getItemViewType(position) == 3) {
            PicViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_pic, null);
                holder = new PicViewHolder();
                holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                view.setTag(holder);
            } else {
                holder = (PicViewHolder) view.getTag();
            }
            XqsPic pic = (XqsPic) getItem(position);
            // The extension check is case-insensitive, so ".GIF" also loads through asGif and
            // animates.
            if (pic.getPath().toLowerCase().endsWith(".gif")) {
                com.bumptech.glide.Glide.with(holder.ivPic).asGif().load(pic.getPath()).apply(picOptions).into(holder.ivPic);
            } else {
                com.bumptech.glide.Glide.with(holder.ivPic).load(pic.getPath()).apply(picOptions).into(holder.ivPic);
            }
            // Collects every picture in the header so the preview can page through all of them.
            // With headerItems [user, title, picA, text, picB] and position 4, picA is added at
            // index 0; when i reaches 4, index becomes 1 (the size before adding picB). This works
            // because items starts with headerItems, so positions and header indices match.
            final List<EditPicDataImgInfo> imageList = new ArrayList();
            int index = 0;
            for (int i = 0; i < headerItems.size(); i++) {
                if (headerItems.get(i) instanceof XqsPic) {
                    if (i == position) {
                        index = imageList.size();
                    }
                    imageList.add(new EditPicDataImgInfo(((XqsPic) headerItems.get(i)).getPath(), 2));
                }
            }
            final int selected = index;
            holder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PreviewTouxiangActivity.class);
                    intent.putExtra("intent_from_where", "intent_from_detail");
                    intent.putExtra("sucai_type", "biaoqing");
                    intent.putExtra("selectedIndex", selected);
                    // The list is passed as a JSON string produced by Gson, together with the
                    // index of the tapped picture.
                    intent.putExtra("imgList", new Gson().toJson(imageList));
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == 4) {
            SeparatorViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_reply_sep, null);
                holder = new SeparatorViewHolder();
                holder.tvOrder = (TextView) view.findViewById(R.id.tv_order);
                view.setTag(holder);
            } else {
                holder = (SeparatorViewHolder) view.getTag();
            }
            final XqsSeparate separate = (XqsSeparate) getItem(position);
            // The order is captured when the row binds. The toggle below therefore flips the value
            // that was on screen.
            final int order = separate.getOrder();
            holder.tvOrder.setText(order == 1 ? "正序" : "倒序");
            holder.tvOrder.setCompoundDrawablesWithIntrinsicBounds(0, 0, order == 1 ? R.drawable.ic_asc : R.drawable.ic_desc, 0);
            holder.tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 1 - order maps 1 to 0 and 0 to 1. The same object is written back into
                    // items, and then the activity's initScreenWidth is called.
                    separate.setOrder(1 - order);
                    items.set(position, separate);
                    ((XqsDetailActivity) context).initScreenWidth();
                }
            });
        } else if (getItemViewType(position) == 5) {
            ReplyViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_reply, null);
                holder = new ReplyViewHolder();
                holder.ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                holder.ivAuth = (ImageView) view.findViewById(R.id.iv_auth);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
                holder.tvLz = view.findViewById(R.id.tv_lz);
                holder.tvCount = (TextView) view.findViewById(R.id.tv_count);
                holder.tvReply = (TextView) view.findViewById(R.id.tv_reply);
                holder.tvComment1 = (TextView) view.findViewById(R.id.tv_comment1);
                holder.tvComment2 = (TextView) view.findViewById(R.id.tv_comment2);
                holder.tvMore = (TextView) view.findViewById(R.id.tv_more);
                holder.llReply = (LinearLayout) view.findViewById(R.id.ll_reply);
                holder.ivVipLevel = (ImageView) view.findViewById(R.id.iv_vip_level);
                holder.ivLiveLevel = (ImageView) view.findViewById(R.id.iv_live_level);
                holder.itemTop = (RelativeLayout) view.findViewById(R.id.home_main_follow_item_top);
                view.setTag(holder);
            } else {
                holder = (ReplyViewHolder) view.getTag();
            }
            final XqsReplyDetail reply = (XqsReplyDetail) getItem(position);
            // An anonymous reply clears any pending Glide load on the recycled avatar first, so a
            // late load cannot overwrite the anonymous icon. The empty click listener replaces a
            // profile listener the recycled view may still hold.
            if (reply.getIs_showname().equals("0")) {
                holder.tvName.setText("匿名用户");
                com.bumptech.glide.Glide.with(holder.ivAvatar).clear(holder.ivAvatar);
                holder.ivAvatar.setImageResource(ImageUrls.getAnonymousIcon(reply.getUserinfo().getUid(), reply.getUserinfo().getGender()));
                holder.tvName.setTextColor(context.getResources().getColor(R.color.color_000000));
                 holder.ivAuth.setVisibility(View.GONE);
                holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                holder.tvLz.setVisibility(View.GONE);
                holder.ivVipLevel.setVisibility(View.GONE);
                holder.ivLiveLevel.setVisibility(View.GONE);
            } else {
                holder.tvName.setText(reply.getUserinfo().getNickname());
                String url = ImageUrls.getAvatarUrl(reply.getUserinfo().getUid(), reply.getUserinfo().getAvatartime(), "/100");
                com.bumptech.glide.Glide.with(holder.ivAvatar).load(url).into(holder.ivAvatar);
                holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The profile opened here uses the reply's own uid, not the uid in its
                        // userinfo.
                        context.startActivity(new Intent(context, MemberInfoActivity.class)
                                .putExtra("uid", reply.getUid()));
                        animateActivityTransition();
                    }
                });


                if (reply.getUserinfo().isAuth()) {
                    holder.ivAuth.setVisibility(View.VISIBLE);
                } else {
                    holder.ivAuth.setVisibility(View.GONE);
                }
                // The badge appears only when the reply's author uid equals authorUid and the
                // header author was not shown anonymously.
                if (reply.getUserinfo().getUid() == authorUid && !anonymousShown) {
                    holder.tvLz.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLz.setVisibility(View.GONE);
                }
                if (reply.getUserinfo().getRichlevel() > 0) {
                    holder.ivLiveLevel.setVisibility(View.VISIBLE);
                    ImageLoader2.with(holder.ivLiveLevel)
                            .load(ImageUrls.getRichLevelIconUrl(reply.getUserinfo().getRichlevel()))
                            .override(Integer.MIN_VALUE)
                            .into(holder.ivLiveLevel);
                } else {
                    holder.ivLiveLevel.setVisibility(View.GONE);
                }

                // Hidden first so a reused view does not keep a VIP badge. vipstatus 2 and 1 pick
                // the annual and common icons.
                holder.ivVipLevel.setVisibility(View.GONE);
                if (reply.getUserinfo().isVipUser()) {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.color_ff871d));
                    holder.ivVipLevel.setVisibility(View.VISIBLE);

                    int vipStatus = reply.getUserinfo().getVipstatus();
                    if (vipStatus == 2) {
                        holder.ivVipLevel.setImageResource(R.drawable.ic_vip_level_annual);
                    } else if (vipStatus == 1) {
                        holder.ivVipLevel.setImageResource(R.drawable.ic_vip_level_common);
                    }

                } else {
                    holder.tvName.setTextColor(context.getResources().getColor(R.color.color_000000));
                }
            }
            holder.tvDate.setText(TimeFormatter.formatRelativeTime(reply.getAddtime() * 1000L));
            // Builds the floor label from the floor number; floor 3 gives "第3楼".
            holder.tvCount.setText(new StringBuilder("第").append(reply.getFloor()).append("楼").toString());
            holder.tvReply.setText(reply.getContent());

            // Tapping the reply's top area asks the activity for its action menu, tagged "reply",
            // with this reply and its position in items.
            holder.itemTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String from = "reply";
                    ((XqsDetailActivity) context).showActionMenu(from, reply, position);

                }
            });

            // With no comments the preview block is hidden. Otherwise the first comment always
            // fills tvComment1.
            if (reply.getComment().size() == 0) {
                holder.llReply.setVisibility(View.GONE);
            } else {
                holder.tvComment1.setText(buildCommentText(position, (CommentInfo) reply.getComment().get(0)));
                holder.llReply.setVisibility(View.VISIBLE);
                // LinkMovementMethod is needed so that the ClickableSpans built by
                // buildCommentText receive taps.
                holder.tvComment1.setMovementMethod(LinkMovementMethod.getInstance());
                // The second preview line depends on commentcount rather than the list's size, and
                // it reads the second entry of the comment list.
                if (reply.getCommentcount() > 1) {
                    holder.tvComment2.setText(buildCommentText(position, (CommentInfo) reply.getComment().get(1)));
                    holder.tvComment2.setVisibility(View.VISIBLE);
                    holder.tvComment2.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    holder.tvComment2.setVisibility(View.GONE);
                }
                // With more than two comments, a "view all" line opens XqsCommentActivity;
                // commentcount 5 shows "查看全部5条评论". The extras pass the reply id, its pid, the
                // count and the post author's uid.
                if (reply.getCommentcount() > 2) {
                    holder.tvMore.setText("查看全部" + reply.getCommentcount() + "条评论");
                    holder.tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(new Intent(context, XqsCommentActivity.class)
                                    .putExtra("rid", reply.getId())
                                    .putExtra("id", reply.getPid())
                                    .putExtra("commentcount", reply.getCommentcount())
                                    .putExtra("uid", authorUid));
                        }
                    });
                    holder.tvMore.setVisibility(View.VISIBLE);
                } else {
                    holder.tvMore.setVisibility(View.GONE);
                }
            }
        } else if (getItemViewType(position) == 6) {
            // The empty placeholder reuses PicViewHolder only to hold its icon view.
            PicViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_empty, null);
                holder = new PicViewHolder();
                holder.ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                view.setTag(holder);
            } else {
                holder = (PicViewHolder) view.getTag();
            }
            holder.ivPic.setImageResource(R.drawable.ic_no_comment);
        } else if (getItemViewType(position) == 7) {
            TagViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_xqs_detail_tag, null);
                holder = new TagViewHolder();
                holder.tvTag = (TextView) view.findViewById(R.id.tv_tag);
                view.setTag(holder);
            } else {
                holder = (TagViewHolder) view.getTag();
            }
            // The tag string is stored on the view, so the click handler reads the value from the
            // row currently bound to that view.
            XqsTag tag = (XqsTag) getItem(position);
            holder.tvTag.setText("#" + tag.tag);
            holder.tvTag.setTag(tag.tag);
            holder.tvTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String tag = (String) view.getTag();
                    final Context context = view.getContext();
                    context.startActivity(new Intent(context, TagListActivity.class)
                            .putExtra("intent_tag", tag)
                            .putExtra("CONTENT_TYPE", "shequpost"));
                }
            });
        }
        return view;
    }

    /**
     * Shared by all text rows. Returning true consumes the long press, so no click is delivered
     * after it.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            CopyPopup.showCopyPopup(view);
            return true;
        }
    };

    static class TagViewHolder {
        TextView tvTag;
    }

    static class TitleViewHolder {
        TextView tvTitle;
    }

    /**
     * On success, stores the relation returned by the server on item 0 and redraws. This assumes
     * the first item is the TutuUsers header, which holds when headerItems starts with it.
     */
    private void followUser(int uid) {
        ApiClient.getInstance().addFollow(context, uid, new JsonResponseListener<Integer>(context) {
            @Override
            public void handleData(Integer data) {
                MyApplication.getInstance().fetchSysInfo(1);
                ((TutuUsers) getItem(0)).setRelation(data);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Mirrors followUser: it stores the returned relation on the header user at item 0, then
     * redraws.
     */
    private void unfollowUser(int uid) {
        ApiClient.getInstance().delFollow(context, uid, new JsonResponseListener<Integer>(context) {
            @Override
            public void handleData(Integer data) {
                MyApplication.getInstance().fetchSysInfo(1);
                ((TutuUsers) getItem(0)).setRelation(data);
                notifyDataSetChanged();
            }
        });
    }

    static class UserInfoViewHolder {
        TextView tvName;
        TextView tvTime;
        TextView tvFollow;
        ImageView ivAvatar;
        ImageView ivAuth;
        ImageView ivVipLevel;
        ImageView ivLiveLevel;
        View llSetTop;
    }

    static class TextViewHolder {
        TextView tvText;
    }

    static class PicViewHolder {
        ImageView ivPic;
    }

    static class SeparatorViewHolder {
        TextView tvOrder;
    }

    static class ReplyViewHolder {
        TextView tvName;
        TextView tvDate;
        TextView tvCount;
        TextView tvReply;
        TextView tvComment1;
        TextView tvComment2;
        TextView tvMore;
        View tvLz;
        ImageView ivAvatar;
        ImageView ivAuth;
        ImageView ivVipLevel;
        ImageView ivLiveLevel;
        LinearLayout llReply;
        RelativeLayout itemTop;
    }

    /**
     * Changing the flag redraws all rows, so the header picks up the new set-top visibility at
     * once.
     */
    public void setTopVisible(int topVisible) {
        this.topVisible = topVisible;
        notifyDataSetChanged();
    }

    /**
     * Replaces the header and the author uid, then rebuilds items from the header followed by the
     * current replies, or by an empty placeholder when there are none.
     */
    public void setHeaderItems(List<Object> headerItems, int authorUid) {
        this.headerItems = headerItems;
        this.authorUid = authorUid;
        items.clear();
        items.addAll(this.headerItems);
        if (!replies.isEmpty()) {
            items.addAll(replies);
        } else {
            items.add(new XqsEmptyItem());
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces all replies. appendReplies then rebuilds items.
     */
    public void setReplies(List<XqsReplyDetail> replies) {
        this.replies.clear();
        appendReplies(replies);
    }

    /**
     * Passing null makes appendReplies only rebuild. With no replies left, items becomes the
     * header plus one empty placeholder.
     */
    public void clearReplies() {
        this.replies.clear();
        appendReplies(null);
    }

    /**
     * Adds replies without removing duplicates. It then rebuilds items from scratch, so the
     * placeholder disappears once any reply exists and returns when none remain.
     */
    public void appendReplies(List<XqsReplyDetail> replies) {
        if (replies != null) {
            this.replies.addAll(replies);
        }

        items.clear();
        items.addAll(this.headerItems);
        if (!this.replies.isEmpty()) {
            items.addAll(this.replies);
        } else {
            items.add(new XqsEmptyItem());
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the first separator or reply row. It returns 0, the position of the first header row,
     * when neither exists.
     */
    public int indexOfFirstReply() {
        for (int i = 0; i < items.size(); i++) {
            if (getItemViewType(i) == 4 || getItemViewType(i) == 5) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Must run right after a startActivity call, since it sets the animation for that pending
     * transition.
     */
    public void animateActivityTransition() {
        ((BaseActivity) context).overridePendingTransition(R.anim.main_translatex100to0, R.anim.main_translatex0tof100);
    }

    /**
     * Builds the text of one comment line. An anonymous commenter gets uid 0, which the span
     * listeners treat as "do not open a profile".
     */
    private SpannableString buildCommentText(final int position, final CommentInfo commentInfo) {
        final boolean anonymous = commentInfo.getIs_showname().equals("0");
        final String commentUser = anonymous ? "匿名用户" : commentInfo.getUserinfo().getNickname();
        final int commentUid = anonymous ? 0 : commentInfo.getUserinfo().getUid();

        // Without a reply target the text is "name：content"; the name occupies 0 to name length,
        // and the rest of the text is the comment span.
        if (commentInfo.getReplyuserinfo() == null) {
            String text = commentUser + "：" + commentInfo.getContent();
            return buildCommentSpan(position, text, 0, commentUser.length(), commentUid, commentInfo);
        } else {
            final boolean replyAnonymous = commentInfo.getReply_is_showname().equals("0");
            final String replyUser = replyAnonymous ? "匿名用户" : commentInfo.getReplyuserinfo().getNickname();
            final int replyUid = replyAnonymous ? 0 : commentInfo.getReplyuserinfo().getUid();
            String text = commentUser + "回复" + replyUser + "：" + commentInfo.getContent();
            // For commenter "Ann" replying to "Bob" with "hi", the text is "Ann回复Bob：hi". The
            // spans are u1 0 to u2 3 for Ann, and u3 5 to u4 8 for Bob, since 5 is 3 plus the two
            // characters of "回复". The comment span runs from 8 to the end.
            return buildCommentSpanWithNames(position, text, 0, commentUser.length(),
                    commentUid, commentUser.length() + 2, commentUser.length() + 2 + replyUser.length(),
                    replyUid, commentInfo);
        }
    }

    /**
     * Two spans cover the whole text: the name range opens the commenter's profile, and everything
     * after it, including the colon, opens the activity's action menu for this comment.
     */
    private SpannableString buildCommentSpan(final int position, String text, int u1, int u2,
                                             final int uid, final CommentInfo info) {
        OnClickListener u1Listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // uid 0 comes from an anonymous commenter, so the tap does nothing.
                if (uid == 0) return;
                context.startActivity(new Intent(context, MemberInfoActivity.class)
                        .putExtra("uid", uid));
                animateActivityTransition();
            }
        };
        OnClickListener negativeListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                String from = "comment";
                ((XqsDetailActivity) context).showActionMenu(from, info, position);
            }
        };
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ListenerSpan(u1Listener), u1, u2, SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ListenerSpan(negativeListener, R.color.text_33), u2, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Like buildCommentSpan with a second name span. The "回复" gap between u2 and u3 gets no span
     * and does not react to taps.
     */
    private SpannableString buildCommentSpanWithNames(final int position, String text, int u1, int u2,
                                                      final int uid1, int u3, int u4,
                                                      final int uid2, final CommentInfo info) {
        OnClickListener u1Listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (uid1 == 0) return;
                context.startActivity(new Intent(context, MemberInfoActivity.class)
                        .putExtra("uid", uid1));
                animateActivityTransition();
            }
        };
        OnClickListener u2Listener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A uid of 0 means the replied-to user was anonymous, so the tap does nothing.
                if (uid2 == 0) return;
                context.startActivity(new Intent(context, MemberInfoActivity.class)
                        .putExtra("uid", uid2));
                animateActivityTransition();
            }
        };
        OnClickListener negativeListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                String from = "comment";
                ((XqsDetailActivity) context).showActionMenu(from, info, position);
            }
        };
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ListenerSpan(u1Listener), u1, u2, SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ListenerSpan(u2Listener), u3, u4, SPAN_EXCLUSIVE_EXCLUSIVE);
        // The comment span starts at u4, so it covers the colon before the content as well.
        spannable.setSpan(new ListenerSpan(negativeListener, R.color.text_33), u4, text.length(), SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    /**
     * relation 0 or 1 follows at once, and 2 or 3 unfollows only after the confirm dialog. Any
     * other value, including 4, does nothing.
     */
    private void onFollowClick(final int relation, final int uid) {
        switch (relation) {
            case 0:
            case 1:
                followUser(uid);
                break;
            case 2:
            case 3:
                ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Object... args) {
                        unfollowUser(uid);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * position must point at a reply row in items. The new comment goes to the front, so it shows
     * in tvComment1, and the count rises by one; going from 2 to 3 makes the "view all" line
     * appear.
     */
    public void addComment(int position, CommentInfo info) {
        ((XqsReplyDetail) items.get(position)).getComment().add(0, info);
        ((XqsReplyDetail) items.get(position)).setCommentcount(((XqsReplyDetail) items.get(position)).getCommentcount() + 1);
        notifyDataSetChanged();
    }


    /**
     * A clickable span that forwards taps to a plain OnClickListener and draws its range in its
     * own color, on a gray background and without an underline.
     */
    class ListenerSpan extends ClickableSpan {
        private final OnClickListener listener;
        /**
         * Holds a color resource id, not a color value; updateDrawState resolves it each time the
         * span is drawn.
         */
        private final int textColor;

        public ListenerSpan(OnClickListener listener) {
            this.listener = listener;
            // The one-argument form uses the action_bar_bg color, which the name spans use.
            textColor = R.color.action_bar_bg;
        }

        public ListenerSpan(OnClickListener listener, int textColor) {
            this.listener = listener;
            this.textColor = textColor;
        }

        @Override
        public void onClick(View view) {
            // A null listener makes the span inert rather than throwing.
            if (listener != null) {
                listener.onClick(view);
            }
        }

        /**
         * Replaces ClickableSpan's default link look: it applies the span's own color, removes the
         * underline and sets the gray_bg_color background.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(textColor));
            ds.setUnderlineText(false);
            ds.bgColor = context.getResources().getColor(R.color.gray_bg_color);
        }
    }

}
