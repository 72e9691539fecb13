/*
 * Drives one RecyclerView that mixes optional leading rows (a member profile header, a horizontal
 * live list, a banner and an interest-group block), feed entries drawn as ad or content rows, a
 * gift list tab, an empty placeholder and a trailing loading footer. Callers fill the lists
 * returned by the getters and the flags set through the setters, and the adapter derives row
 * counts and view types from them. The has-helpers and adjustPosition translate adapter positions
 * into item indices and back. EventBus events, API callbacks and the header tabs change the shared
 * lists, tabMode, follow relations and the single playing voice item, then notify the adapter so
 * affected rows rebind.
 */
package com.landedor.ui.adapter;

import com.landedor.ui.api.ServerSetting;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.activity.EditAvatarActivity;
import com.landedor.ui.activity.FollowAndFansActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.PrivateMessageActivity;
import com.landedor.ui.activity.SucaiDetailActivity;
import com.landedor.ui.activity.TagListActivity;
import com.landedor.ui.activity.VideoPlayerActivity;
import com.landedor.ui.activity.XqsDetailActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.event.Event;
import com.landedor.ui.event.MediaEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.event.SucaiEvent;
import com.landedor.ui.event.TextEvent;
import com.landedor.ui.event.UserEvent;
import com.landedor.ui.model.AddCancelFlower;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.GiftEntity;
import com.landedor.ui.model.HomeBannerlist;
import com.landedor.ui.model.LiveHomeListInfoModel;
import com.landedor.ui.model.MessageInfo;
import com.landedor.ui.model.SucaiFlagInfo;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.ui.ConfirmDialog;
import com.landedor.ui.util.AudioPlayer;
import com.landedor.ui.util.CopyPopup;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.TimeFormatter;
import com.landedor.ui.view.CollapsibleTextView;
import com.landedor.ui.view.DrawableCenterTextView;
import com.landedor.ui.view.HomeBannerView;
import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.qq.e.ads.nativ.NativeExpressADView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * With every optional part present and tabMode 0, the rows run header, live list, banner, interest
 * group, feed items (or one empty row), footer. With tabMode 1 the gifts (or one empty row)
 * replace the feed items.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds content entries and ad entries side by side: an ad is a SucaiFlagInfo wrapper with
     * only its ad set. Every item index therefore counts ad rows too, and adjustPosition maps
     * these indices to adapter positions.
     */
    private List<SucaiFlagInfo> items = new ArrayList<>();
    private List<GiftEntity> gifts = new ArrayList<>();
    private List<LiveHomeListInfoModel> liveItems = new ArrayList<>();
    /**
     * Any non-empty banner list adds exactly one banner row, however many banners it holds. The
     * same holds for liveItems and the live row.
     */
    private List<HomeBannerlist> banners = new ArrayList<>();
    private Context context;
    /**
     * Passed unchanged to the banner view on every bind, together with the banners list.
     */
    private String bannerTag = "";
    /**
     * Read only by the footer row. setLoading changes it and rebinds the last position so the
     * loading text appears or hides.
     */
    private boolean loading = false;
    /**
     * When non-null, position 0 is always the profile header (view type 12), and every other
     * position is shifted by one through hasUser().
     */
    private TutuUsers user = null;
    /**
     * Adds one interest-group row after the live and banner rows. The row is inflated but never
     * bound, so its layout is static.
     */
    private boolean interestGroupShown = false;

    /**
     * When left empty or 0, onBindViewHolder writes the defaults into these fields on the first
     * bind of the empty feed row, so later binds reuse them.
     */
    private String emptyHint = null;
    private int emptyIcon = 0;
    /**
     * Read by bindUser to decide whether feed rows show a follow button. It starts false and no
     * setter for it appears here.
     */
    private boolean showFollowButton = false;

    /**
     * bindUser sets this to true before checking it, so a pinned item (istop == 1) always shows
     * its pinned marker.
     */
    private boolean topEnabled = false;

    /**
     * Shared by every tag chip. bindTags stores the tag text as the plain view tag and the owning
     * entry under the R.id.fbl_tag key, so both must be set before the chip can be clicked. Posts
     * of type xqspost also pass CONTENT_TYPE "shequpost" so the tag list opens on that kind of
     * content.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            SucaiFlagInfo info = (SucaiFlagInfo) v.getTag(R.id.fbl_tag);
            final String type = info.getContentinfo().getType();
            Intent intent = new Intent(v.getContext(), TagListActivity.class);
            if ("xqspost".equals(type)) {
                intent.putExtra("CONTENT_TYPE", "shequpost");
            }
            v.getContext().startActivity(intent
                    .putExtra("intent_tag", tag));
        }
    };

    /**
     * Rounds image corners by 2dp for every Glide load in the feed rows: picture grids, article
     * icons and GIFs alike.
     */
    private RequestOptions glideOptions;

    /**
     * Universal Image Loader options used for video thumbnails and ad images. Empty or failed URIs
     * show a transparent colour, and resetViewBeforeLoading clears a recycled ImageView before the
     * new image arrives.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Same as imageOptions but with a 5dp corner radius. It is used for the avatar covers in the
     * live list.
     */
    private DisplayImageOptions avatarOptions;

    /**
     * 0 shows the feed items, 1 shows the gifts. The header's two labels switch it, and
     * getItemViewType and getItemCount both branch on it.
     */
    public int tabMode = 0;

    /**
     * Opens the copy popup on the pressed text view. Returning true consumes the long press.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            CopyPopup.showCopyPopup(v);
            return true;
        }
    };

    /**
     * At most one voice entry plays at a time. bindVoice compares every voice row against
     * playingItem to pick its playing or idle icons, so after changing it the whole adapter is
     * refreshed.
     */
    private SucaiFlagInfo playingItem = null;
    /**
     * Created lazily by the first bindVoice call and shared by all rows. toggleVoice relies on a
     * voice row having been bound before it is clicked.
     */
    private AudioPlayer voicePlayer = null;

    /**
     * EventBus invokes this once the adapter is registered in onAttachedToRecyclerView. Each event
     * subtype goes to the matching updater, and any other Event is ignored.
     */
    public void onEvent(Event event) {

        if (event instanceof SucaiEvent) {
            updateFavorite((SucaiEvent) event);
        } else if (event instanceof MediaEvent) {
            updateFlower((MediaEvent) event);
        } else if (event instanceof TextEvent) {
            updateComment((TextEvent) event);
        } else if (event instanceof StringEvent) {
            removeItem((StringEvent) event);
        } else if (event instanceof UserEvent) {
            updateRelation((UserEvent) event);
        }
    }

    /**
     * hasBanner, hasUser, hasInterestGroup and hasLiveList each return 0 or 1. Their sum is the
     * number of leading rows before the first feed or gift row, and it is used both for counting
     * and for mapping positions.
     */
    private int hasBanner() {
        if (banners.size() > 0) {
            return 1;
        }
        return 0;
    }

    private int hasUser() {
        return user != null ? 1 : 0;
    }

    private int hasInterestGroup() {
        return interestGroupShown ? 1 : 0;
    }

    private int hasLiveList() {
        return liveItems.size() > 0 ? 1 : 0;
    }

    /**
     * The checks run in a fixed order, and the first match wins. Header, footer, live list,
     * banner, interest group, then gifts in tab 1, then the empty row, then ad rows and finally
     * the content type of the entry at this position.
     */
    @Override
    public int getItemViewType(int position) {

        // The header check runs before the live-list check, so position 0 shows the header
        // whenever a user is set.
        if (user != null && position == 0) {
            return 12;
        } else if (position == getItemCount() - 1) {
            return 3;
        } else if (liveItems.size() > 0 && position == 0) {
            return 16;
        } else if (banners.size() > 0 && position == hasLiveList()) {
            return 17;
        } else if (interestGroupShown && position == hasLiveList() + hasBanner()) {
            return 18;
        } else if (tabMode == 1) {
            if (gifts.size() == 0) {
                return 14;
            }
            return 13;
        }

        // Only reached in tab 0 with no feed entries, where getItemCount reserves exactly one
        // empty row.
        if (items == null || items.size() == 0) {
            return 15;
        }

        // Subtracts the leading rows to find the entry index. With a live list and a banner,
        // position 2 maps to items index 0.
        SucaiFlagInfo data = items.get(adjustPosition(position, false));
        SucaiInfo info = data.getContentinfo();

        // Ad rows are recognised before the content type. A TTFeedAd with an image mode other than
        // 2 to 5 uses the same ad row as mode 5 (23).
        if (data.getAd() != null) {
            return 19;
        } else if (data.getTtFeedAd() != null) {
            TTNativeAd ttFeedAd = data.getTtFeedAd();
            if (ttFeedAd.getImageMode() == 2) {
                return 20;
            } else if (ttFeedAd.getImageMode() == 3) {
                return 22;
            } else if (ttFeedAd.getImageMode() == 4) {
                return 21;
            } else if (ttFeedAd.getImageMode() == 5) {
                return 23;
            }
            return 23;
        }

        final String type = info.getType();
        // A deleted entry gets the compact removable row whatever its content type.
        if ("1".equals(info.getIs_delete())) {
            return 11;
        }

        // Avatar, sticker and wallpaper entries share the six-slot picture grid (type 1).
        if ("touxiang".equals(type) || "biaoqing".equals(type) || "bizhi".equals(type)) {
            return 1;
        } else if ("qianming".equals(type) || "wangming".equals(type)) {
            // Text entries pick a layout by picture count: none gives 4, one to three give 5 to 7,
            // and four or more give 8. For example, five URIs map to type 8.
            String[] picurilist = info.getPicurilist();
            if (picurilist == null || picurilist.length == 0) {
                return 4;
            } else if (picurilist.length == 1) {
                return 5;
            } else if (picurilist.length == 2) {
                return 6;
            } else if (picurilist.length == 3) {
                return 7;
            } else {
                return 8;
            }
        } else if ("smallvideo".equals(type)) {
            return 9;
        } else if ("xqspost".equals(type)) {
            return 10;
        } else if ("voice".equals(type)) {
            return 24;
        }

        // Any unrecognised content type is drawn as a text row without pictures.
        return 4;
    }

    /**
     * Builds the image options once per adapter, because every bind reuses them. The corner radii
     * are converted from dp with the given context.
     */
    public FeedAdapter(Context context) {
        this.context = context;
        glideOptions = new RequestOptions();
        // RoundedCorners takes a pixel radius, so the 2dp value is converted first.
        glideOptions.transform(new RoundedCorners(DisplayUtils.dpToPx(context, 2)));

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(context, 2)))
                .cacheOnDisc(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();

        avatarOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(MyApplication.getInstance().cacheInMemoryEnabled)
                .showImageForEmptyUri(android.R.color.transparent)
                .showImageOnFail(android.R.color.transparent)
                .displayer(new RoundedBitmapDisplayer(DisplayUtils.dpToPx(context, 5)))
                .cacheOnDisc(true).considerExifParams(true)
                .resetViewBeforeLoading(true).build();

    }

    public void setInterestGroupShown(boolean interestGroupShown) {
        this.interestGroupShown = interestGroupShown;
    }

    public List<HomeBannerlist> getBanners() {
        return banners;
    }


    public List<GiftEntity> getGifts() {
        return gifts;
    }

    public List<SucaiFlagInfo> getItems() {
        return items;
    }

    public List<LiveHomeListInfoModel> getLiveItems() {
        return liveItems;
    }

    /**
     * Acts only while something is playing. It clears playingItem and refreshes every row so the
     * playing icons revert.
     */
    public void stopVoice() {
        if (voicePlayer != null && playingItem != null) {
            voicePlayer.stop();
            playingItem = null;
            notifyDataSetChanged();
        }
    }


    /**
     * Overrides the text and icon of the empty feed row. The row only picks them up on its next
     * bind.
     */
    public void setEmptyHint(String text, int icon) {
        this.emptyHint = text;
        this.emptyIcon = icon;
    }

    /**
     * Changes the number of leading rows, but it does not notify the adapter, so the caller must
     * refresh it afterwards.
     */
    public void setUser(TutuUsers user) {
        this.user = user;
    }

    /**
     * Binds the profile header at position 0 from the adapter's user. Its two labels switch the
     * adapter between the feed tab and the gift tab.
     */
    class MemberHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View backButton;
        private TextView leftLabel;
        private TextView rightLabel;
        private View leftLine;
        private View rightLine;
        private ImageView avatarView;
        private ImageView vipBadge;
        private RelativeLayout userInfoLayout;

        public MemberHeaderViewHolder(View itemView) {
            super(itemView);

            leftLabel = (TextView) itemView.findViewById(R.id.tv_label_left);
            itemView.findViewById(R.id.rl_label_left).setOnClickListener(this);
            rightLabel = (TextView) itemView.findViewById(R.id.tv_label_right);
            itemView.findViewById(R.id.rl_label_right).setOnClickListener(this);
            leftLine = itemView.findViewById(R.id.line_label_left);
            rightLine = itemView.findViewById(R.id.line_label_right);

            backButton = itemView.findViewById(R.id.iv_back);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);

            userInfoLayout = (RelativeLayout) itemView.findViewById(R.id.rl_user_info);
            vipBadge = (ImageView) itemView.findViewById(R.id.iv_vip_level);
        }

        /**
         * Opens the avatar editor with the suffix "/1080" instead of the "/220" that the header
         * uses for display.
         */
        private void openEditAvatar() {
            Intent intent = new Intent(context, EditAvatarActivity.class);
            String avatarUrl = ImageUrls.getAvatarUrl(user.getUid(),
                    user.getAvatartime(), "/1080");
            intent.putExtra("url", avatarUrl);
            intent.putExtra("uid", user.getUid());
            context.startActivity(intent);
        }

        /**
         * Rebinds every header field from the adapter's user on each call. Views are looked up by
         * id each time, except the few cached in the constructor.
         */
        public void bindHeader() {

            if (user == null) return;

            // From Lollipop on, adds top padding equal to the status bar height to the user block,
            // which keeps the content clear of the status bar area.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusBarHeight = DisplayUtils.getStatusBarHeight(context);
                userInfoLayout.setPadding(0, statusBarHeight, 0, 0);
            }

            // A negative status hides both the follow and message buttons. Nothing shown here
            // makes them visible again on rebind.
            if (user.getStatus() < 0) {
                itemView.findViewById(R.id.btn_follow).setVisibility(View.GONE);
                itemView.findViewById(R.id.btn_msg).setVisibility(View.GONE);
            }

            String avatarUrl = ImageUrls.getAvatarUrl(user.getUid(),
                    user.getAvatartime(), "/220");
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView);


            // Loads the level icon only for a non-zero level, so with level 0 the view keeps
            // whatever it showed before.
            if (user.getRichlevel() != 0) {
                ImageLoader.getInstance().displayImage(ImageUrls.getRichLevelIconUrl(user.getRichlevel()), (ImageView) itemView.findViewById(R.id.iv_level));
            }

            // Hidden first so that a non-VIP user, or a VIP status other than 1 or 2, shows no
            // badge.
            vipBadge.setVisibility(View.GONE);

            if (user.isVipUser()) {

                vipBadge.setVisibility(View.VISIBLE);
                int vipstatus = user.getVipstatus();
                if (vipstatus == 2) {
                    vipBadge.setImageResource(R.drawable.ic_vip_level_annual);
                } else if (vipstatus == 1) {
                    vipBadge.setImageResource(R.drawable.ic_vip_level_common);
                }
            }
            String nickname = user.getNickname();
            ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(nickname);
            ((ImageView) itemView.findViewById(R.id.iv_gender)).setImageResource(user.getGender() == 1 ? R.drawable.ic_mine_boy : R.drawable.ic_mine_girl);
            final int uid = user.getUid();
            ((TextView) itemView.findViewById(R.id.tv_id)).setText("ID: " + uid);

            TextView tv_authreason = (TextView) itemView.findViewById(R.id.tv_auth);

            // Certified users show the certification reason, formatted into the hint string
            // resource, together with the certification icon.
            if (user.isAuth()) {
                tv_authreason.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.iv_auth).setVisibility(View.VISIBLE);
                tv_authreason.setText(context.getString(R.string.hint_personal_page_auth, user.getAuthreason()));
            } else {
                tv_authreason.setVisibility(View.GONE);
                itemView.findViewById(R.id.iv_auth).setVisibility(View.GONE);


            }

            new StringBuilder().append(context.getString(
                    R.string.verify_info))
                    .append(user.getAuthreason());
            ((TextView) itemView.findViewById(R.id.tv_flowernum)).setText("" + user.getFlowernum());
            ((TextView) itemView.findViewById(R.id.tv_follow)).setText("关注" + user.getFollownum());
            ((TextView) itemView.findViewById(R.id.tv_fans)).setText("粉丝" + user.getFansnum());


            // The follow and fan counts open the follow and fan lists. onClick tells them apart by
            // view id and passes type "follow" or "fans".
            itemView.findViewById(R.id.tv_follow).setOnClickListener(this);
            itemView.findViewById(R.id.tv_fans).setOnClickListener(this);
            itemView.findViewById(R.id.view_separate).setVisibility(View.VISIBLE);
            // The signature view is only filled and shown when the sign is non-empty.
            if (!TextUtils.isEmpty(user.getSign())) {
                ((TextView) itemView.findViewById(R.id.tv_usersign)).setText(user.getSign());
                itemView.findViewById(R.id.tv_usersign).setVisibility(View.VISIBLE);
            }


            DrawableCenterTextView followView = (DrawableCenterTextView) itemView.findViewById(R.id.btn_follow);

            // Relation 0 or 1 shows a blue follow button, 2 shows followed and 3 shows mutual,
            // both greyed. Relation 4 makes both buttons INVISIBLE so they keep their space. Other
            // values leave the button as it was.
            final int relation = user.getRelation();
            switch (relation) {
                case 0:
                case 1:
                    followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow, 0, 0, 0);
                    followView.setBackgroundResource(R.drawable.shape_button_faf_blue);
                    followView.setTextColor(context.getResources().getColor(R.color.white));
                    break;
                case 2:
                    followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_followed, 0, 0, 0);
                    followView.setBackgroundResource(R.drawable.shape_button_faf);
                    followView.setTextColor(context.getResources().getColor(R.color.followed_grey));
                    break;
                case 3:
                    followView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_follow_both, 0, 0, 0);
                    followView.setBackgroundResource(R.drawable.shape_button_faf);
                    followView.setTextColor(context.getResources().getColor(R.color.followed_grey));
                    break;
                case 4:
                    followView.setVisibility(View.INVISIBLE);
                    itemView.findViewById(R.id.btn_msg).setVisibility(View.INVISIBLE);
                    break;
            }

            followView.setOnClickListener(this);
            backButton.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            itemView.findViewById(R.id.btn_msg).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_msg:
                    // Status -2 blocks opening a private chat, even though the button stays
                    // visible for statuses other than negative ones hidden in bindHeader.
                    if (user.getStatus() != -2) {
                        context.startActivity(new Intent(context, PrivateMessageActivity.class)
                                .putExtra("peer", String.valueOf(user.getUid()))
                                .putExtra("info", new MessageInfo(user)));
                    }
                    break;
                case R.id.iv_avatar:
                    openEditAvatar();
                    break;
                case R.id.iv_back:
                    // Back only finishes when the adapter was built with an Activity context.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                    break;
                case R.id.btn_follow:
                    toggleFollow(user);
                    break;
                // Each label acts only when the other tab is active. It recolours the labels,
                // moves the underline, flips tabMode and refreshes every row, because both the row
                // count and the view types change.
                case R.id.rl_label_left:
                    if (tabMode == 1) {
                        leftLabel.setTextColor(ContextCompat.getColor(context,
                                R.color.action_bar_bg));
                        rightLabel.setTextColor(ContextCompat.getColor(context,
                                R.color.usersign_grey));
                        leftLine.setVisibility(View.VISIBLE);
                        rightLine.setVisibility(View.INVISIBLE);
                        tabMode = 0;
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.rl_label_right:
                    if (tabMode == 0) {
                        leftLabel.setTextColor(ContextCompat.getColor(context,
                                R.color.usersign_grey));
                        rightLabel.setTextColor(ContextCompat.getColor(context,
                                R.color.action_bar_bg));
                        leftLine.setVisibility(View.INVISIBLE);
                        rightLine.setVisibility(View.VISIBLE);
                        tabMode = 1;
                        notifyDataSetChanged();
                        // When the gift tab opens with no gifts loaded and the host is
                        // MemberInfoActivity, it calls that activity's initScreenWidth.
                        if (gifts.size() == 0 && context instanceof MemberInfoActivity) {
                            ((MemberInfoActivity) context)
                                    .initScreenWidth();
                        }
                    }
                    break;
                case R.id.tv_fans:
                    context.startActivity(new Intent(context, FollowAndFansActivity.class)
                            .putExtra("uid", user.getUid())
                            .putExtra("name", user.getNickname())
                            .putExtra("type", "fans"));
                    break;
                case R.id.tv_follow:
                    context.startActivity(new Intent(context, FollowAndFansActivity.class)
                            .putExtra("uid", user.getUid())
                            .putExtra("name", user.getNickname())
                            .putExtra("type", "follow"));
                    break;
            }

        }
    }

    /**
     * With isAdapterIndex true, converts an items index into an adapter position by adding the
     * leading rows; otherwise converts back by subtracting them. For example, with a user and a
     * banner, items index 4 is adapter position 6, and position 6 is index 4.
     */
    private int adjustPosition(int position, boolean isAdapterIndex) {

        if (isAdapterIndex) {
            return position + hasUser() + hasLiveList() + hasBanner() + hasInterestGroup();
        } else {
            return position - hasUser() - hasLiveList() - hasBanner() - hasInterestGroup();
        }

    }

    public void setBannerTag(String bannerTag) {
        this.bannerTag = bannerTag;
    }

    /**
     * One holder class serves the footer, deleted rows and every content type. The constructor
     * caches only the views that the given view type's layout uses, so each bind method must only
     * run for its matching type.
     */
    class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rootView;

        private TextView deleteButton;
        private TextView loadingText;

        private ImageView avatarView;
        private ImageView authBadge;
        private TextView nameView;
        private ImageView vipBadge;
        private ImageView liveBadge;
        private TextView timeView;
        private TextView followButton;

        /**
         * Six slots for the picture grid of type 1. Extra pictures show only as a total on
         * picMoreView.
         */
        private ImageView[] picViews = new ImageView[6];
        private TextView picMoreView;

        private View picBottomView;

        private TextView titleView;
        private CollapsibleTextView contentView;
        private FlexboxLayout tagLayout;

        private TextView commentCountView;
        private TextView flowerCountView;
        private TextView favCountView;

        private CollapsibleTextView contentQlView;
        private ImageView qlImageView;
        /**
         * Up to four picture slots for text rows of types 4 to 8. Layouts with fewer pictures
         * leave the remaining slots null.
         */
        ImageView[] qianmingPics = new ImageView[4];


        private View setTopView;

        private ImageView videoThumb;
        private View contentItem;
        private View voiceLayout;
        private TextView voiceTimeView;
        private ImageView voiceStatusIcon;
        private ImageView voicePlayIcon;
        private ImageView articleIcon;
        private TextView articleTitle;
        private TextView articlePreview;

        public FeedViewHolder(View itemView, int viewType) {
            super(itemView);

            // Deleted rows and the footer need a single view each and return early, leaving every
            // other field null.
            if (viewType == 11) {
                deleteButton = (TextView) itemView.findViewById(R.id.tv_delete);
                return;
            } else if (viewType == 3) {
                loadingText = (TextView) itemView.findViewById(R.id.bottom_loading_tv);
                return;
            }

            itemView.findViewById(R.id.home_main_follow_item_top);

            avatarView = (ImageView) itemView.findViewById(R.id.home_item_iv_avatar);
            authBadge = (ImageView) itemView.findViewById(R.id.iv_auth);
            nameView = (TextView) itemView.findViewById(R.id.home_item_tv_name);
            vipBadge = (ImageView) itemView.findViewById(R.id.iv_vip_level);
            liveBadge = (ImageView) itemView.findViewById(R.id.iv_live_level);
            timeView = (TextView) itemView.findViewById(R.id.home_item_tv_time);
            contentItem = itemView.findViewById(R.id.home_main_follow_content_item);
            rootView = itemView.findViewById(R.id.item_root);

            commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_count);
            flowerCountView = (TextView) itemView.findViewById(R.id.tv_flower_count);
            favCountView = (TextView) itemView.findViewById(R.id.tv_fav_count);

            tagLayout = (FlexboxLayout) itemView.findViewById(R.id.fbl_tag);
            setTopView = itemView.findViewById(R.id.ll_set_top);

            followButton = (TextView) itemView.findViewById(R.id.home_item_tv_follow);

            // Only the views of the given type are looked up. For example, videoThumb stays null
            // in every holder except type 9.
            if (viewType == 1) {
                //头像 /壁纸
                picViews[0] = (ImageView) itemView
                        .findViewById(R.id.home_item_iv_pic1);
                picViews[1] = (ImageView) itemView
                        .findViewById(R.id.home_item_iv_pic2);
                picViews[2] = (ImageView) itemView
                        .findViewById(R.id.home_item_iv_pic3);
                picViews[3] = (ImageView) itemView
                        .findViewById(R.id.home_item_iv_pic4);
                picViews[4] = (ImageView) itemView
                        .findViewById(R.id.home_item_iv_pic5);
                picViews[5] = (ImageView) itemView
                        .findViewById(R.id.home_item_iv_pic6);
                picMoreView = (TextView) itemView.findViewById(R.id.home_item_tv_pic6_more);
                titleView = (TextView) itemView.findViewById(R.id.home_item_tv_title);
                picBottomView = itemView.findViewById(R.id.home_item_ll_pic_bottom);
            } else if (viewType == 9) {
                titleView = (TextView) itemView.findViewById(R.id.home_item_tv_title);
                videoThumb = (ImageView) itemView.findViewById(R.id.iv_img);
            } else if (viewType == 4 || viewType == 5 || viewType == 6 || viewType == 7
                    || viewType == 8) {

                contentView = (CollapsibleTextView) itemView
                        .findViewById(R.id.home_item_tv_content);
                contentQlView = (CollapsibleTextView) itemView
                        .findViewById(R.id.home_item_tv_content_ql);
                qlImageView = (ImageView) itemView.findViewById(R.id.home_main_follow_item_ql_img);
                qianmingPics[0] = (ImageView) itemView
                        .findViewById(R.id.iv_qianming_pic_1);
                qianmingPics[1] = (ImageView) itemView
                        .findViewById(R.id.iv_qianming_pic_2);
                qianmingPics[2] = (ImageView) itemView
                        .findViewById(R.id.iv_qianming_pic_3);
                qianmingPics[3] = (ImageView) itemView
                        .findViewById(R.id.iv_qianming_pic_4);

            } else if (viewType == 24) {
                contentView = (CollapsibleTextView) itemView
                        .findViewById(R.id.home_item_tv_content);
                voicePlayIcon = (ImageView) itemView.findViewById(R.id.iv_voice_play);
                voiceLayout = itemView.findViewById(R.id.rl_voice);
                voiceStatusIcon = (ImageView) itemView.findViewById(R.id.iv_voice_status);
                voiceTimeView = (TextView) itemView.findViewById(R.id.tv_time);

            } else if (viewType == 10) {
                articleTitle = (TextView) itemView.findViewById(R.id.tv_title);
                articlePreview = (TextView) itemView.findViewById(R.id.tv_preview);
                articleIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }

        }

        /**
         * Fills the author area, time, pinned marker and follow button, and registers this holder
         * as click handler for the root, avatar, nickname and content area. Each target is tagged
         * with the entry so onClick can read it back.
         */
        private void bindUser(SucaiFlagInfo data, int viewType) {
            topEnabled = true;
            if (topEnabled && data.getIstop() == 1) {
                setTopView.setVisibility(View.VISIBLE);
            } else {
                setTopView.setVisibility(View.GONE);
            }

            SucaiInfo info = data.getContentinfo();

            final TutuUsers users = info.getUserinfo();

            // Only article posts (type 10) can be anonymous, and only when is_showname is "0".
            // Then the name, avatar and badges are replaced.
            boolean isAnonymousUser = viewType == 10 && "0".equals(data.getContentinfo().getIs_showname());

            nameView.setTextColor(context.getResources().getColor(R.color.color_000000));

            if (isAnonymousUser) {
                nameView.setText("匿名用户");
                // Cancels any avatar load still pending for this recycled ImageView before setting
                // the anonymous icon, so a late download cannot overwrite it.
                ImageLoader.getInstance().cancelDisplayTask(avatarView);
                avatarView.setImageResource(ImageUrls.getAnonymousIcon(users.getUid(), users.getGender()));
                vipBadge.setVisibility(View.GONE);
                liveBadge.setVisibility(View.GONE);

            } else {

                nameView.setText(users.getNickname());
                String url = ImageUrls.getAvatarUrl(info.getUid(), users.getAvatartime(), "/100");
                ImageLoader.getInstance().displayImage(url, avatarView, MyApplication.getInstance().getAvatarOptions());

                // A positive rich level shows its icon at original size; otherwise the badge is
                // hidden.
                if (users.getRichlevel() > 0) {
                    liveBadge.setVisibility(View.VISIBLE);
                    ImageLoader2.with(liveBadge).load(ImageUrls.getRichLevelIconUrl(users.getRichlevel())).override(Target.SIZE_ORIGINAL).into(liveBadge);
                } else {
                    liveBadge.setVisibility(View.GONE);
                }

                vipBadge.setVisibility(View.GONE);

                if (users.isVipUser()) {
                    //VIP动态昵称为橙色
                    nameView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
                    vipBadge.setVisibility(View.VISIBLE);
                    int vipstatus = users.getVipstatus();
                    if (vipstatus == 2) {
                        vipBadge.setImageResource(R.drawable.ic_vip_level_annual);
                    } else if (vipstatus == 1) {
                        vipBadge.setImageResource(R.drawable.ic_vip_level_common);
                    }
                } else {
                    nameView.setTextColor(context.getResources().getColor(R.color.color_000000));
                }
            }
            // The addtime field is converted from seconds to milliseconds with a long
            // multiplication. Any value above 2,147,483 seconds would overflow int arithmetic.
            timeView.setText(TimeFormatter.formatRelativeTime(info.getAddtime()
                    * 1000L));

            if (users.isAuth()) {
                authBadge.setVisibility(View.VISIBLE);
            } else {
                authBadge.setVisibility(View.GONE);
            }

            // The entry is stored on each clickable view so that onClick, shared by all of them,
            // can recover which entry was tapped.
            rootView.setTag(data);
            itemView.findViewById(R.id.home_item_iv_avatar).setTag(data);
            itemView.findViewById(R.id.ll_nickname).setTag(data);
            if (contentItem != null) {
                contentItem.setTag(data);
                contentItem.setOnClickListener(this);
            }

            rootView.setOnClickListener(this);
            itemView.findViewById(R.id.home_item_iv_avatar).setOnClickListener(this);
            itemView.findViewById(R.id.ll_nickname).setOnClickListener(this);

            // Follow buttons are hidden on anonymous article posts. Relation 3 shows mutual, 2
            // shows followed, 4 hides the button, and any other relation shows the follow style.
            if (showFollowButton) {
                followButton.setVisibility(View.VISIBLE);
                //如果是匿名用户发布的首页动态，不显示关注按钮
                if ("xqspost".equals(info.getType()) && "0".equals(data.getContentinfo().getIs_showname())) {
                    followButton.setVisibility(View.GONE);
                } else {
                    // This is the same userinfo object as users, so the relation 4 test reads the
                    // same value.
                    BaseMccUser baseMccUser = info.getUserinfo();
                    if (users.getRelation() == 3) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_follow_both);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        followButton.setCompoundDrawables(drawable, null, null, null);
                        followButton.setText(R.string.follow);
                        followButton.setTextColor(context.getResources().getColor(R.color.help_text_color_2));
                        followButton.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
                        followButton.setVisibility(View.VISIBLE);
                    } else if (users.getRelation() == 2) {
                        Drawable followedIcon = context.getResources().getDrawable(R.drawable.ic_followed);
                        followedIcon.setBounds(0, 0, followedIcon.getMinimumWidth(), followedIcon.getMinimumHeight());
                        followButton.setCompoundDrawables(followedIcon, null, null, null);
                        followButton.setText(R.string.follow);
                        followButton.setTextColor(context.getResources().getColor(R.color.help_text_color_2));
                        followButton.setBackgroundResource(R.drawable.friends_list_follow_gary_tv_selector);
                        followButton.setVisibility(View.VISIBLE);
                    } else if (baseMccUser.getRelation() == 4) {
                        followButton.setVisibility(View.GONE);
                    } else {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_item_follow);
                        // 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        followButton.setTextColor(context.getResources().getColor(R.color.action_bar_bg));
                        followButton.setCompoundDrawables(drawable, null, null, null);
                        followButton.setText(R.string.follow);
                        followButton.setBackgroundResource(R.drawable.friends_list_follow_tv_selector);
                        followButton.setVisibility(View.VISIBLE);
                    }
                    followButton.setTag(data);
                    followButton.setOnClickListener(this);
                }
            } else {
                followButton.setVisibility(View.GONE);
            }
        }

        /**
         * Rebuilds the chips from scratch on each bind, because recycled holders still carry the
         * previous entry's chips.
         */
        private void bindTags(SucaiFlagInfo data, int viewType) {

            tagLayout.removeAllViews();

            List<String> stringList = data.getContentinfo().getTags();

            // Article posts show only their topic name as a single chip, in place of the content's
            // tag list, and no chip when the topic is empty.
            if (viewType == 10) {
                stringList = new ArrayList<>();
                String topicName = data.getContentinfo().getTopicname();
                if (!TextUtils.isEmpty(topicName)) {
                    stringList.add(topicName);
                }
            }

            if (stringList != null) {
                for (String s : stringList) {

                    TextView textView = new TextView(context);

                    // Strips one leading "#" before adding it back, so "#abc" and "abc" both show
                    // "#abc" and the click passes "abc". A lone "#" is kept and shows as "##".
                    if (s.startsWith("#") && s.length() > 1) {
                        s = s.substring(1);
                    }
                    textView.setText("#" + s);
                    textView.setTag(s);
                    textView.setTag(R.id.fbl_tag, data);
                    // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw
                    // pixels without scaling again.
                    textView.setTextSize(0,context.getResources().getDimensionPixelSize(R.dimen.textsize_28px));
                    textView.setTextColor(context.getResources().getColor(R.color.color_ff871d));
                    textView.setOnClickListener(tagClickListener);
                    textView.setBackgroundResource(R.drawable.shape_tag_bg);
                    int margin = DisplayUtils.dpToPx(context, 12);
                    textView.setPadding(margin, 0, margin, 0);

                    tagLayout.addView(textView);

                    // The chip's layout params are changed only after addView, because
                    // FlexboxLayout supplies its own LayoutParams when the view is added.
                    FlexboxLayout.LayoutParams params = (FlexboxLayout.LayoutParams) textView.getLayoutParams();
                    params.height = DisplayUtils.dpToPx(context, 25);
                    textView.setGravity(Gravity.CENTER);

                    int tagMargin = DisplayUtils.dpToPx(context, 3);
                    params.setMargins(tagMargin, tagMargin, tagMargin, tagMargin);
                }
            }
        }

        /**
         * Sends each content type to its binder. Types without a case, such as 11 and 3, are never
         * passed here by onBindViewHolder.
         */
        private void bindContent(SucaiFlagInfo data, int viewType) {

            switch (viewType) {
                case 1:
                    bindQianming(data);
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    bindPictures(data);
                    break;
                case 9:
                    bindVideo(data);
                    break;
                case 10:
                    bindArticle(data);
                    break;
                case 24:
                    bindVoice(data);
                    break;
            }
        }

        /**
         * Binds the six-slot grid used by type 1. The title is tappable and can be copied by long
         * press.
         */
        private void bindQianming(SucaiFlagInfo data) {

            if (TextUtils.isEmpty(data.getContentinfo().getTitle())) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(data.getContentinfo().getTitle());

            }
            titleView.setOnLongClickListener(longClickListener);
            titleView.setTag(data);
            titleView.setOnClickListener(this);

            // With more pictures than the six slots, the overlay's parent becomes visible and
            // shows the total, for example 9.
            if (data.getContentinfo().getPic_num() > picViews.length) {
                //超过6张图片时显示图片总数

                ((View) picMoreView.getParent()).setVisibility(View.VISIBLE);
                picMoreView.setText("" + data.getContentinfo().getPic_num());
            } else {
                ((View) picMoreView.getParent()).setVisibility(View.GONE);
            }


            // Slot i shows the i-th URI or is hidden. The second grid row is shown only when there
            // are more than three URIs; with a null list every slot is hidden.
            for (int i = 0; i < picViews.length; i++) {

                if (data.getContentinfo() != null
                        && data.getContentinfo().getPicurilist() != null) {

                    if (data.getContentinfo().getPicurilist().length <= 3) {
                        //没有显示第二行
                        picBottomView.setVisibility(View.GONE);
                    } else {
                        picBottomView.setVisibility(View.VISIBLE);
                    }

                    if (data.getContentinfo().getPicurilist().length > i) {
                        picViews[i].setVisibility(View.VISIBLE);
                        String picUri = data.getContentinfo().getPicurilist()[i];
                        // URIs ending in .gif, in any letter case, load through asGif so they
                        // animate; the rest load as still images.
                        if (picUri.toLowerCase().endsWith(".gif")) {
                            Glide.with(picViews[i]).asGif()
                                    .load(picUri)
                                    .apply(glideOptions)
                                    .into(picViews[i]);
                        } else {
                            Glide.with(picViews[i]).load(picUri)
                                    .apply(glideOptions)
                                    .into(picViews[i]);
                        }

                    } else {
                        picViews[i].setVisibility(View.GONE);
                    }
                } else {
                    picViews[i].setVisibility(View.GONE);
                }
            }
        }

        /**
         * Binds the text rows of types 4 to 8: the main text, an optional second text block with
         * its icon, and up to four pictures.
         */
        private void bindPictures(SucaiFlagInfo data) {

            final SucaiInfo info = data.getContentinfo();
            contentView.setFullText(info.getContent());

            if (TextUtils.isEmpty(info.getContent_ql())) {
                qlImageView.setVisibility(View.GONE);
                contentQlView.setVisibility(View.GONE);
            } else {
                qlImageView.setVisibility(View.VISIBLE);
                contentQlView.setVisibility(View.VISIBLE);
                contentQlView.setFullText(info.getContent_ql());
            }

            contentView.setOnLongClickListener(longClickListener);
            contentQlView.setOnLongClickListener(longClickListener);

            contentView.setTag(data);
            contentView.setOnClickListener(this);

            contentQlView.setTag(data);
            contentQlView.setOnClickListener(this);

            String[] picurilist = info.getPicurilist();

            // Walks the URIs in order into the four slots. It stops at a fifth URI, at a missing
            // slot in a layout with fewer slots, or after filling the fourth slot. For example,
            // five URIs load slots 0 to 3 and then break.
            if (picurilist != null && picurilist.length > 0) {
                for (int i = 0; i < picurilist.length; i++) {

                    String picUri = info.getPicurilist()[i];
                    ImageView picView;
                    switch (i) {
                        case 0:
                            picView = qianmingPics[0];
                            break;
                        case 1:
                            picView = qianmingPics[1];
                            break;
                        case 2:
                            picView = qianmingPics[2];
                            break;
                        case 3:
                            picView = qianmingPics[3];
                            break;

                        default:
                            return;
                    }

                    // the layout may have fewer image slots than pictures
                    if (picView == null) {
                        return;
                    }

                    if (picUri.toLowerCase().endsWith(".gif")) {
                        Glide.with(picView).asGif()
                                .load(picUri)
                                .apply(glideOptions)
                                .into(picView);
                    } else {
                        Glide.with(picView).load(picUri)
                                .apply(glideOptions)
                                .into(picView);
                    }

                    if (i >= qianmingPics.length - 1) {
                        break;
                    }

                }
            }
        }

        /**
         * Shows the caption and sizes the thumbnail to the video's aspect ratio within the screen
         * width minus two margins.
         */
        private void bindVideo(SucaiFlagInfo data) {

            String content = data.getContentinfo().getContent();

            if (TextUtils.isEmpty(content)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(content);
            }

            titleView.setOnLongClickListener(longClickListener);
            titleView.setTag(data);
            titleView.setOnClickListener(this);

            ViewGroup.LayoutParams layoutParams = videoThumb.getLayoutParams();
            int screenWidth = DisplayUtils.getScreenWidth(context);

            int video_width = data.getContentinfo().getVideo_width();
            int video_height = data.getContentinfo().getVideo_height();
            int maxWidth = screenWidth - context.getResources().getDimensionPixelOffset(R.dimen.home_chat_margin_top) * 2;
            // The width is scaled to the available space. For example, a maxWidth of 1000 with a
            // 720x1280 video gives 1777, which exceeds a 1080 screen, so the height is capped at
            // 1000. A 1280x720 video gives 562 and is kept.
            int computedHeight = (int) (maxWidth * 1.0 / video_width * video_height);
            if (computedHeight > screenWidth) {
                layoutParams.height = maxWidth;
            } else {
                layoutParams.height = computedHeight;
            }

            // The width follows from the chosen height: 1000 * 720 / 1280 gives 562 in the capped
            // example. A zero height makes the double division infinite, and the cast then clamps
            // it to Integer.MAX_VALUE.
            layoutParams.width = (int) (layoutParams.height * 1.0 * video_width / video_height);

            String pic_url = data.getContentinfo().getPic_url();
            ImageLoader.getInstance().displayImage(pic_url, videoThumb, imageOptions);


        }

        /**
         * Binds the caption, the duration in seconds and the play state. Tapping the voice area
         * toggles playback through toggleVoice.
         */
        private void bindVoice(SucaiFlagInfo data) {
            String content = data.getContentinfo().getContent();

            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setFullText(content);
            }

            contentView.setOnLongClickListener(longClickListener);
            contentView.setTag(data);
            contentView.setOnClickListener(this);

            voiceTimeView.setText(data.getContentinfo().getTimes() + "s");

            // Only the row equal to the adapter's playingItem shows the animated playing icon and
            // a pause symbol; every other voice row shows the idle icons.
            if (playingItem != null && playingItem.equals(data)) {
                Glide.with(voicePlayIcon).asGif()
                        .load(R.drawable.img_voice_playing)
                        .placeholder(R.drawable.img_voice)
                        .into(voicePlayIcon);
                voiceStatusIcon.setImageResource(R.drawable.ic_voice_pause);

            } else {
                voicePlayIcon.setImageResource(R.drawable.img_voice);
                voiceStatusIcon.setImageResource(R.drawable.ic_voice_play);
            }

            if (voicePlayer == null) {
                voicePlayer = new AudioPlayer();
            }

            voiceLayout.setTag(data);
            voiceLayout.setOnClickListener(this);
        }


        /**
         * Splits article content into a preview and an icon. Every ##@...@## block is removed from
         * the preview, and the first block names the icon.
         */
        private void bindArticle(SucaiFlagInfo data) {

            //正文提取
            String removedContent = data.getContentinfo().getContent().replaceAll(
                    "##@([\\s\\S]*?)@##", "");
            //去掉头和尾
            String temp = removedContent.replaceAll("##@", "").replaceAll(
                    "@##", "");

            //文章标题
            String articleTitleStr = data.getContentinfo().getTitle();

            articleTitle.setText(articleTitleStr);
            articlePreview.setText(temp);

            articleTitle.setOnLongClickListener(longClickListener);
            articleTitle.setTag(data);
            articleTitle.setOnClickListener(this);

            //图标提取
            String bracketContent = extractBracketed(data.getContentinfo().getContent());

            // The icon path is the trimmed text of the first marker block. For example, "Hi
            // ##@a.png@## there" yields "a.png" and the preview "Hi  there". Without a block the
            // icon is hidden.
            if (bracketContent.isEmpty()) {
                articleIcon.setVisibility(View.GONE);
            } else {
                articleIcon.setVisibility(View.VISIBLE);
                // The icon URL is built from the fixed image host plus the extracted path, passed
                // through ServerSetting.rewrite, and loaded as a GIF when it ends in .gif.
                String iconUrl = ServerSetting.rewrite("https://img.example/" + bracketContent);
                if (iconUrl.toLowerCase().endsWith(".gif")) {
                    Glide.with(articleIcon).asGif()
                            .load(iconUrl)
                            .apply(glideOptions)
                            .into(articleIcon);
                } else {
                    Glide.with(articleIcon).load(iconUrl)
                            .apply(glideOptions)
                            .into(articleIcon);
                }
            }
        }

        /**
         * Called only for the footer, the one holder whose loadingText is set.
         */
        public void showLoading() {
            if (loading) {
                loadingText.setVisibility(View.VISIBLE);
            } else {
                loadingText.setVisibility(View.GONE);
            }
        }

        /**
         * Entries without content or without author info are skipped, and the holder keeps
         * whatever it showed before. The author area is bound before the counts, the content and
         * the tags.
         */
        public void bind(SucaiFlagInfo data, int viewType) {

            if (data == null || data.getContentinfo() == null
                    || data.getContentinfo().getUserinfo() == null) {
                return;
            }

            bindUser(data, viewType);
            bindCounts(data);
            bindContent(data, viewType);

            bindTags(data, viewType);
        }

        /**
         * Every clickable view in a feed row carries its entry as a tag, so views without a tag
         * are ignored and the view id selects the action.
         */
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            SucaiFlagInfo data = (SucaiFlagInfo) v.getTag();
            if (data == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.home_item_iv_avatar:
                case R.id.ll_nickname:
                    // Anonymous entries, with is_showname "0", do not open the member page.
                    if (!"0".equals(data.getContentinfo().getIs_showname())) {
                        context.startActivity(new Intent(context, MemberInfoActivity.class)
                                .putExtra("uid", data.getContentinfo().getUid()));
                    }
                    break;
                case R.id.home_main_follow_content_item:
                case R.id.item_root:
                case R.id.tv_comment_count:
                case R.id.tv_title:
                case R.id.home_item_tv_title:
                case R.id.home_item_tv_content:
                case R.id.home_item_tv_content_ql:
                    openDetail(data);
                    break;
                case R.id.rl_voice:
                    toggleVoice(data);
                    break;
                // The delete button of a removed entry cancels its favourite. On success the row
                // is looked up again by identity, because the list may have changed while the
                // request ran, and then it is removed.
                case R.id.tv_delete:
                    String sucaiid = data.getContentinfo().getSucaiid();
                    ApiClient.getInstance().cancelFav(context, data.getContentinfo().getType(), sucaiid, new JsonResponseListener<Map<String, Integer>>(context) {
                        @Override
                        public void handleData(Map<String, Integer> integerMap) throws JSONException {
                            int index = items.indexOf(data);
                            if (index >= 0) {
                                items.remove(index);
                                notifyItemRemoved(adjustPosition(index, true));
                            }
                        }
                    });
                    break;
                // The adapter position is computed at click time and passed on, so the row rebinds
                // once the request finishes.
                case R.id.tv_fav_count:
                    toggleFavorite(data.getContentinfo(), adjustPosition(items.indexOf(data), true));
                    break;
                case R.id.tv_flower_count:
                    // A flower already given shows the view as selected, and a second tap does
                    // nothing: flowers can only be added here.
                    if (flowerCountView.isSelected()) {
                        return;
                    }
                    addFlower(data.getContentinfo(), adjustPosition(items.indexOf(data), true));
                    break;
                case R.id.home_item_tv_follow:
                    toggleFollow(data.getContentinfo().getUserinfo());
                    break;
            }
        }

        /**
         * Favourites toggle on the current isfav flag. A request is sent only for content posted
         * by someone other than the current user.
         */
        private void toggleFavorite(final SucaiInfo info, final int position) {

            if (info != null && info.isSelf(MyApplication.getInstance().getCurrentUser())) {
                Toast.makeText(context, R.string.hint_cannot_fav_self, Toast.LENGTH_SHORT).show();
                return;
            }

            // When the cancel succeeds, isfav becomes 0 and the favourite count comes from the
            // response's "favcount", or 0 when that key is missing.
            if (info.getIsfav() == 1) {
                ApiClient.getInstance().cancelFav(context, info.getType(), info.getSucaiid(), new JsonResponseListener<Map<String, Integer>>(context) {

                    // The row is rebound from dismissLoading, so it is refreshed whether the
                    // request succeeded or failed.
                    @Override
                    public void dismissLoading() {
                        super.dismissLoading();
                        notifyItemChanged(position);
                    }

                    @Override
                    public void handleData(Map<String, Integer> integerMap) throws JSONException {

                        info.setIsfav(0);
                        Integer cancelcountInteger = integerMap.get("favcount");
                        int favCount = cancelcountInteger != null ? cancelcountInteger : 0;
                        info.setFavcount(favCount);
                    }
                });
            } else {

                ApiClient.getInstance().addFav(context, info.getType(),
                        info.getSucaiid(),
                        new JsonResponseListener<Map<String, Integer>>(context) {

                            @Override
                            public void handleFailure(int statusCode, Header[] headers, String content, Throwable error) {
                                super.handleFailure(statusCode, headers, content, error);
                                // Status code 100668 from the add request still marks the entry as
                                // a favourite.
                                if (statusCode == 100668) {
                                    info.setIsfav(1);
                                }
                            }

                            @Override
                            public void dismissLoading() {
                                super.dismissLoading();
                                notifyItemChanged(position);
                            }

                            @Override
                            public void handleData(Map<String, Integer> favnumMap) throws JSONException {
                                info.setIsfav(1);
                                Integer favcountInteger = favnumMap.get("favcount");
                                int favCount = (favcountInteger != null ? favcountInteger : 0);
                                info.setFavcount(favCount);
                            }
                        });
            }
        }

        /**
         * Tapping the playing entry stops it. Tapping any other entry points the shared player at
         * its voice URL and starts it, which replaces the current playback.
         */
        private void toggleVoice(SucaiFlagInfo data) {

            if (playingItem != null && playingItem.equals(data)) {
                playingItem = null;
                voicePlayer.stop();
            } else {
                playingItem = data;

                voicePlayer.setSourcePath(data.getContentinfo().getVoiceurl());
                // When playback ends on its own, the playing state is cleared and all rows refresh
                // so the icons revert.
                voicePlayer.setCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playingItem = null;
                        notifyDataSetChanged();
                    }
                });
                voicePlayer.play();

            }
            // A full refresh is needed because both the newly playing row and the previously
            // playing one must change their icons.
            notifyDataSetChanged();
        }

        /**
         * Tags the delete button with the entry so that the tv_delete case in onClick can read it
         * back.
         */
        public void bindDelete(SucaiFlagInfo data) {
            this.deleteButton.setTag(data);
            this.deleteButton.setOnClickListener(this);
        }

        /**
         * Article posts open their own detail screen with the id; every other type goes to the
         * generic detail screen with type and id.
         */
        private void openDetail(SucaiFlagInfo data) {
            if (data.getContentinfo().getType().equals("xqspost")) {
                context.startActivity(new Intent(context, XqsDetailActivity.class).putExtra("id", data.getContentinfo().getSucaiid()));
            } else {
                SucaiDetailActivity.start(context, data.getContentinfo().getType(), data.getContentinfo().getSucaiid());
            }
        }

        /**
         * Zero or negative counts show a single space rather than 0. The selected states follow
         * isfav and isflower, and the flower click handler reads that state.
         */
        private void bindCounts(SucaiFlagInfo data) {
            int favcount = data.getContentinfo().getFavcount();
            favCountView.setText((favcount > 0) ?
                    "" + favcount : " ");

            int flower = data.getContentinfo().getFlower();
            flowerCountView.setText((flower > 0) ?
                    "" + flower : " ");


            int commentcount = data.getContentinfo()
                    .getCommentcount();
            commentCountView.setText((commentcount > 0) ?
                    "" + commentcount : " ");

            if (data.getContentinfo().getIsfav() == 1) {
                favCountView.setSelected(true);
            } else {
                favCountView.setSelected(false);
            }

            if (data.getContentinfo().getIsflower() == 1) {
                flowerCountView.setSelected(true);
            } else {
                flowerCountView.setSelected(false);
            }

            favCountView.setTag(data);
            flowerCountView.setTag(data);
            commentCountView.setTag(data);

            favCountView.setOnClickListener(this);
            flowerCountView.setOnClickListener(this);
            commentCountView.setOnClickListener(this);

        }

        /**
         * On success, marks the flower as given, copies the new total from the response and
         * rebinds the row at the position captured at click time.
         */
        private void addFlower(final SucaiInfo info, final int position) {
            ApiClient.getInstance().addFlower(context, info.getType(), info.getSucaiid(),
                    new JsonResponseListener<AddCancelFlower>(context) {
                        @Override
                        public void handleData(AddCancelFlower addCancelFlower) throws JSONException {
                            if (info != null) {
                                info.setIsflower(1);
                                info.setFlower(addCancelFlower.getFlower());
                                notifyItemChanged(position);
                            }
                        }
                    });
        }

    }

    /**
     * Binds one gift row in the gift tab.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        private final ImageView giftPic;
        private final TextView giftName;
        private final TextView giftNum;
        private final View divider;

        public GiftViewHolder(View itemView) {
            super(itemView);
            giftPic = (ImageView) itemView.findViewById(R.id.gift_pic);
            giftName = (TextView) itemView.findViewById(R.id.gift_name);
            giftNum = (TextView) itemView.findViewById(R.id.gift_num);
            divider = itemView.findViewById(R.id.v_divider);
        }

        public void bindGift(GiftEntity giftEntity) {
            String url = ImageUrls.getGiftPicUrl(giftEntity.getGiftpicname());
            ImageLoader.getInstance().displayImage(url, giftPic);
            giftName.setText(giftEntity.getGiftname());
            giftNum.setText(giftEntity.getGiftnum());
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) divider.getLayoutParams();
            // Only the last gift's divider runs from the left edge; every other divider is inset
            // by 16dp. The position is found with indexOf, which is a linear search by equals.
            if (gifts.indexOf(giftEntity) == gifts.size() - 1) {
                p.leftMargin = 0;
            } else {
                p.leftMargin = DisplayUtils.dpToPx(context, 16);
            }
        }
    }

    /**
     * Used both for the empty gift tab and the empty feed. The caller supplies the icon and text
     * on each bind.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        ImageView emptyIcon;
        TextView emptyText;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyIcon = (ImageView) itemView.findViewById(R.id.iv_hint_no_data);
            emptyText = (TextView) itemView.findViewById(R.id.tv_hint_no_data);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }

        /**
         * Sets the row height to half the screen height on every bind, then fills the icon and
         * text.
         */
        public void bindEmpty(int emptyIconRes, String emptyText) {

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.height = DisplayUtils.getScreenHeight(context) / 2;
            emptyIcon.setImageResource(emptyIconRes);
            this.emptyText.setText(emptyText);
        }
    }


    /**
     * Hosts a horizontal inner list whose adapter reads the outer adapter's liveItems directly, so
     * binding only needs to notify it.
     */
    class LiveViewHolder extends RecyclerView.ViewHolder {
        RecyclerView liveList;

        private final LiveAdapter liveAdapter;

        public LiveViewHolder(View itemView) {
            super(itemView);
            liveList = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            liveList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            liveAdapter = new LiveAdapter();
            liveList.setAdapter(liveAdapter);
        }

        void bindLiveList() {
            liveAdapter.notifyDataSetChanged();
        }

        /**
         * The inner adapter for the live covers. Each item opens the video player with its live
         * info.
         */
        class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.LiveItemViewHolder> {

            View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LiveHomeListInfoModel data = (LiveHomeListInfoModel) v.getTag();
                    VideoPlayerActivity.start(context, data.getLiveinfo());
                }
            };

            @Override
            public void onBindViewHolder(LiveItemViewHolder viewHolder, int position) {
                viewHolder.bindLive(liveItems.get(position));
            }

            @Override
            public LiveItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_square_live_item,
                        viewGroup, false);
                return new LiveItemViewHolder(view);
            }

            @Override
            public int getItemCount() {
                return liveItems.size();
            }

            public class LiveItemViewHolder extends RecyclerView.ViewHolder {

                RelativeLayout itemLayout;
                ImageView coverView;

                public LiveItemViewHolder(View itemView) {
                    super(itemView);
                    itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_live);
                    coverView = (ImageView) itemView.findViewById(R.id.iv_live);
                }

                public void bindLive(LiveHomeListInfoModel liveHomeListInfoModel) {
                    ViewGroup.LayoutParams params = itemLayout.getLayoutParams();
                    int screenWidth = DisplayUtils.getScreenWidth(context);
                    int sideMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_xl);
                    // Fits three items per screen. For example, a 1080px screen with a 30px margin
                    // gives (1080 - 90) / 3 = 330 wide, and 330 * 0.779661 gives 257 high.
                    params.width = (screenWidth - sideMargin * 3) / 3;
                    params.height = (int) (params.width * 0.779661f);

                    BaseMccUser userinfo = liveHomeListInfoModel.getLiveinfo().getUserinfo();
                    String url = ImageUrls.getAvatarUrl(userinfo.getUid(), userinfo.getAvatartime(), "/220");
                    ImageLoader.getInstance().displayImage(url, coverView, avatarOptions);
                    itemLayout.setTag(liveHomeListInfoModel);
                    itemLayout.setOnClickListener(itemClickListener);

                    ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) itemLayout.getLayoutParams();
                    // Only the last live item has no right margin; the others are spaced 8dp
                    // apart.
                    if (liveItems.indexOf(liveHomeListInfoModel) == liveItems.size() - 1) {
                        marginLayoutParams.rightMargin = 0;
                    } else {
                        marginLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 8);
                    }

                }
            }
        }
    }

    /**
     * Shows the banners in a banner view whose root background is made transparent.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        HomeBannerView bannerView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerView = (HomeBannerView) itemView.findViewById(R.id.home_banner);
            bannerView.findViewById(R.id.rl_banner_root).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }

        void bindBanner() {
            bannerView.setDataOfBanner(banners, bannerTag);
        }
    }

    /**
     * Inflates the layout for each view type. Header, gift, empty, live, banner, interest-group
     * and ad types return their own holders right away. The content types, the footer and deleted
     * rows fall through to FeedViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;

        RecyclerView.ViewHolder viewHolder = null;
        // Types 4 to 8 use the layouts for zero to four pictures, matching the picture counts
        // chosen in getItemViewType.
        if (viewType == 4) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_text_layout_pic_0, viewGroup, false);
        } else if (viewType == 5) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_text_layout_pic_1, viewGroup, false);
        } else if (viewType == 6) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_text_layout_pic_2, viewGroup, false);
        } else if (viewType == 7) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_text_layout_pic_3, viewGroup, false);
        } else if (viewType == 8) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_text_layout_pic_4, viewGroup, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_pic_layout, viewGroup, false);
        } else if (viewType == 3) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_bottom_loading_view, viewGroup, false);
        } else if (viewType == 9) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_video, viewGroup, false);
        } else if (viewType == 24) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_voice, viewGroup, false);
        } else if (viewType == 10) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_xqs_home_follow_layout, viewGroup, false);
        } else if (viewType == 11) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_home_main_follow_del, viewGroup, false);
        } else if (viewType == 12) {

            view = LayoutInflater.from(context).inflate(
                    R.layout.memberinfo_listview_header, viewGroup, false);

            viewHolder = new MemberHeaderViewHolder(view);
            return viewHolder;

        } else if (viewType == 13) {
            view = LayoutInflater.from(context).inflate(R.layout.item_my_present, viewGroup, false);

            viewHolder = new GiftViewHolder(view);
            return viewHolder;
        } else if (viewType == 14) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sucai_list_no_data, viewGroup, false);
            viewHolder = new EmptyViewHolder(view);
            return viewHolder;
        } else if (viewType == 15) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sucai_list_no_data, viewGroup, false);
            viewHolder = new EmptyViewHolder(view);
            return viewHolder;
        } else if (viewType == 16) {
            view = LayoutInflater.from(context).inflate(R.layout.item_square_live_layout, viewGroup, false);
            viewHolder = new LiveViewHolder(view);
            return viewHolder;
        } else if (viewType == 17) {
            view = LayoutInflater.from(context).inflate(R.layout.item_square_banner, viewGroup, false);
            viewHolder = new BannerViewHolder(view);
            return viewHolder;
        } else if (viewType == 18) {
            view = LayoutInflater.from(context).inflate(R.layout.item_square_interest_group, viewGroup, false);
            // The interest-group row has no binding, so a plain anonymous holder is enough.
            viewHolder = new RecyclerView.ViewHolder(view) {

            };
            return viewHolder;

        } else if (viewType == 19) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sucai_list_ad,
                    viewGroup, false);
            viewHolder = new AdViewHolder(view);
            return viewHolder;
        } else if (viewType == 20) {
            // All four image modes of the feed ad share one layout and one holder. bindFeedAd
            // chooses between video and image at bind time.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sucai_list_ad_toutiao_pic_large, viewGroup, false);
            viewHolder = new FeedAdViewHolder(view);
            return viewHolder;
        } else if (viewType == 21) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sucai_list_ad_toutiao_pic_large, viewGroup, false);
            viewHolder = new FeedAdViewHolder(view);
            return viewHolder;
        } else if (viewType == 22) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sucai_list_ad_toutiao_pic_large, viewGroup, false);
            viewHolder = new FeedAdViewHolder(view);
            return viewHolder;
        } else if (viewType == 23) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sucai_list_ad_toutiao_pic_large, viewGroup, false);
            viewHolder = new FeedAdViewHolder(view);
            return viewHolder;
        }

        viewHolder = new FeedViewHolder(view, viewType);

        return viewHolder;
    }

    /**
     * Removes only the first entry whose sucaiid equals the event value, then stops. Entries
     * without content are skipped.
     */
    public void removeItem(StringEvent event) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                SucaiInfo sucaiInfo = items.get(i).getContentinfo();
                if (sucaiInfo == null) {
                    continue;
                }
                if (sucaiInfo.getSucaiid().equals(event.value)) {
                    items.remove(i);
                    notifyItemRemoved(adjustPosition(i, true));
                    return;
                }
            }
        }
    }

    /**
     * Sets the comment count on every entry whose sucaiid matches event.text and rebinds each one.
     */
    public void updateComment(TextEvent event) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (this.items.get(i).getContentinfo() != null
                        && this.items.get(i).getContentinfo().getSucaiid().equals(event.text)) {
                    this.items.get(i).getContentinfo()
                            .setCommentcount(event.count);
                    notifyItemChanged(adjustPosition(i, true));
                }
            }
        }
    }

    /**
     * MediaEvent carries the sucaiid in path, the flower count in height and the isflower flag in
     * width.
     */
    public void updateFlower(MediaEvent event) {
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (this.items.get(i).getContentinfo() != null
                        && this.items.get(i).getContentinfo().getSucaiid().equals(event.path)) {
                    this.items.get(i).getContentinfo()
                            .setFlower(event.height);
                    this.items.get(i).getContentinfo()
                            .setIsflower(event.width);
                    notifyItemChanged(adjustPosition(i, true));
                }
            }
        }
    }

    public void updateFavorite(SucaiEvent event) {

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // SucaiEvent carries the sucaiid in sucaiId, the favcount in position and the
                // isfav flag in isFav.
                if (this.items.get(i).getContentinfo() != null
                        && this.items.get(i).getContentinfo().getSucaiid().equals(event.sucaiId)) {
                    SucaiFlagInfo data = this.items.get(i);
                    data.getContentinfo().setFavcount(event.position);
                    data.getContentinfo().setIsfav(event.isFav);
                    notifyItemChanged(adjustPosition(i, true));
                }
            }
        }
    }

    /**
     * Only the header user is updated, and only when it equals the event's user; the header always
     * sits at position 0.
     */
    public void updateRelation(UserEvent event) {
        BaseMccUser targetUser = event.user;
        if (user != null && user.equals(targetUser)) {
            user.setRelation(targetUser.getRelation());
            notifyItemChanged(0);
        }
    }

    /**
     * Follows when the current relation does not count as following, and otherwise asks for
     * confirmation before unfollowing. A null user does nothing.
     */
    private void toggleFollow(final TutuUsers targetUser) {
        if (targetUser != null) {
            if (!BaseMccUser.hasFollow(targetUser.getRelation())) {
                ApiClient.getInstance().addFollow(context, (long) targetUser.getUid(),
                        new JsonResponseListener<Integer>(context) {
                            @Override
                            public void handleData(Integer integer) {
                                // Only a response of 2 or 3 changes the relation. Then every row
                                // refreshes, so both the header and the feed buttons rebind, and
                                // the current user's follow count rises by one.
                                if (integer.intValue() == 2 || integer.intValue() == 3) {
                                    targetUser.setRelation(integer);
                                    notifyDataSetChanged();
                                    MyApplication.getInstance().getCurrentUser().setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() + 1);
                                }
                                // fetchSysInfo(1) runs after every successful response, whether or
                                // not the relation changed.
                                MyApplication.getInstance().fetchSysInfo(1);
                            }
                        });
            } else {
                // ask for confirmation before unfollowing
                ConfirmDialog dialog = new ConfirmDialog(context);
                // The user given here comes back through onConfirm as args[0].
                dialog.setArgs(targetUser);
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Object... args) {
                        if (args != null && args.length >= 1) {
                            // The dialog hands back in args[0] the user it was given through
                            // setArgs.
                            final TutuUsers users = (TutuUsers) args[0];
                            ApiClient.getInstance().delFollow(context, (long) users.getUid(),
                                    new JsonResponseListener<Integer>(context) {
                                        @Override
                                        public void handleData(Integer integer) throws JSONException {
                                            // Only a response of 0 or 1 changes the relation, and
                                            // then the current user's follow count drops by one.
                                            if (integer.intValue() == 0 || integer.intValue() == 1) {
                                                users.setRelation(integer);
                                                notifyDataSetChanged();
                                                MyApplication.getInstance().getCurrentUser().setFollownum(MyApplication.getInstance().getCurrentUser().getFollownum() - 1);
                                            }
                                            MyApplication.getInstance().fetchSysInfo(1);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void cancel() {
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Inserts native ads from the list into items, starting at index 9 and spacing them by nine
     * entries, until either the ads or the entries run out. Ads are removed from the given list as
     * they are used.
     */
    public void insertNativeAds(List<NativeExpressADView> adList, boolean rpcReturn) {
        if (adList == null || adList.isEmpty()) {
            return;
        }

        // itemsSinceAd starts at 9 so that the first eligible index, 9, receives an ad right away.
        int firstInsertIndex = 9;
        // number of items passed since the last ad
        int itemsSinceAd = 9;

        for (int currentAdIndex = firstInsertIndex; currentAdIndex < items.size() && adList.size() > 0; currentAdIndex++) {
            // An entry that is already an ad skips insertion and resets the counter to 0, so the
            // next ad comes nine entries after it.
            if (items.get(currentAdIndex).getAd() == null) {
                if (items.get(currentAdIndex).getAd() != null
                        || itemsSinceAd < 9) {
                    itemsSinceAd++;
                    continue;
                }

                SucaiFlagInfo itemData = new SucaiFlagInfo();
                // After inserting at index 9, the shifted entry sits at 10. The counter climbs
                // from 1 at index 10 to 9 at index 18, so the next ad lands at 19, then 29, and so
                // on.
                itemData.setAd(adList.remove(0));
                items.add(currentAdIndex, itemData);

                // With rpcReturn false no change is reported here, so the caller must refresh the
                // adapter itself.
                if (rpcReturn) {
                    notifyItemInserted(adjustPosition(
                            currentAdIndex, true));
                }
            }
            itemsSinceAd = 0;
        }
    }

    /**
     * Inserts TTFeedAd entries using the same index 9 start and nine-entry spacing as
     * insertNativeAds. Only existing TTFeedAd entries reset the counter.
     */
    public void insertFeedAds(List<TTFeedAd> adList, boolean rpcReturn) {
        if (adList == null || adList.isEmpty()) {
            return;
        }

        int firstInsertIndex = 9;
        // number of items passed since the last ad
        int itemsSinceAd = 9;

        for (int currentAdIndex = firstInsertIndex; currentAdIndex < items.size() && adList.size() > 0; currentAdIndex++) {
            if (items.get(currentAdIndex).getTtFeedAd() == null) {
                if (items.get(currentAdIndex).getTtFeedAd() != null
                        || itemsSinceAd < 9) {
                    itemsSinceAd++;
                    continue;
                }

                SucaiFlagInfo itemData = new SucaiFlagInfo();
                itemData.setTtFeedAd(adList.remove(0));
                items.add(currentAdIndex, itemData);

                if (rpcReturn) {
                    notifyItemInserted(adjustPosition(
                            currentAdIndex, true));
                }
            }
            itemsSinceAd = 0;
        }
    }

    /**
     * Subscribes to EventBus while attached, so the onEvent updates reach this adapter.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        EventBus.getDefault().register(this);
    }

    /**
     * Unsubscribes and stops any voice playback when the list lets go of the adapter.
     */
    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        EventBus.getDefault().unregister(this);
        if (voicePlayer != null) {
            voicePlayer.stop();
            playingItem = null;
        }
    }

    /**
     * Looks the view type up again and casts the holder to match it. Content, deleted and ad rows
     * read their entry through adjustPosition.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int itemViewType = getItemViewType(i);
        switch (itemViewType) {
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 24:
                FeedViewHolder feedViewHolder = (FeedViewHolder) viewHolder;
                feedViewHolder.bind(items.get(adjustPosition(i, false)), getItemViewType(i));
                break;
            case 3:
                FeedViewHolder footer = (FeedViewHolder) viewHolder;
                footer.showLoading();
                break;
            case 11:
                FeedViewHolder del = (FeedViewHolder) viewHolder;
                del.bindDelete(items.get(adjustPosition(i, false)));
                break;
            case 12:
                MemberHeaderViewHolder memberHeaderViewHolder = (MemberHeaderViewHolder) viewHolder;
                memberHeaderViewHolder.bindHeader();
                break;
            case 14:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
                emptyViewHolder.bindEmpty(R.drawable.img_no_comment, context.getString(R.string.gift_empty));
                break;
            case 13:
                GiftViewHolder giftViewHolder = (GiftViewHolder) viewHolder;
                // Gift rows sit right after the header, so only hasUser() is subtracted. With a
                // user, position 1 shows gifts[0].
                giftViewHolder.bindGift(gifts.get(i - hasUser()));
                break;
            case 15:
                EmptyViewHolder emptyViewHolder2 = (EmptyViewHolder) viewHolder;

                // Defaults are written back into the fields, so later binds use them until
                // setEmptyHint replaces them.
                if (TextUtils.isEmpty(emptyHint)) {
                    emptyHint = context.getString(R.string.empty_tiezi);
                }

                if (emptyIcon == 0) {
                    emptyIcon = R.drawable.img_no_comment;
                }
                emptyViewHolder2.bindEmpty(emptyIcon, emptyHint);
                break;
            case 17:
                BannerViewHolder bannerViewHolder = (BannerViewHolder) viewHolder;
                bannerViewHolder.bindBanner();
                break;
            case 16:
                LiveViewHolder liveViewHolder = (LiveViewHolder) viewHolder;
                liveViewHolder.bindLiveList();
                break;
            case 19:
                AdViewHolder adViewHolder = (AdViewHolder) viewHolder;
                adViewHolder.bindAd(items.get(adjustPosition(i, false)).getAd());
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                FeedAdViewHolder feedAdViewHolder = (FeedAdViewHolder) viewHolder;
                feedAdViewHolder.bindFeedAd(items.get(adjustPosition(i, false)).getTtFeedAd());
                break;
        }
    }

    /**
     * Counts one footer, plus the feed entries or one empty row, plus the header and leading rows.
     * For example, a user with 5 entries and no extras gives 1 + 5 + 1 = 7.
     */
    @Override
    public int getItemCount() {
        int count = 1;

        int uCount = hasUser();
        int sCount = items == null ? 0 : items.size();
        count += sCount;

        int emptyViewCount = sCount > 0 ? 0 : 1;

        // In the gift tab the feed entries are dropped from the count. For example, a user and 3
        // gifts give 4 + 1 = 5, and with no gifts 1 + 1 + 1 = 3.
        if (tabMode == 1) {
            count = gifts.size() + 1;
            emptyViewCount = gifts.size() > 0 ? 0 : 1;
        }

        return count + uCount + emptyViewCount + hasLiveList() + hasBanner() + hasInterestGroup();

    }

    /**
     * The footer is always the last position, so only that row is rebound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Wraps one native express ad view inside the row's container.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout adContainer;

        public AdViewHolder(View itemView) {
            super(itemView);

            adContainer = (RelativeLayout) itemView.findViewById(R.id.ad_container);

        }

        /**
         * Empties the container first, because a recycled row may still hold another ad.
         */
        void bindAd(NativeExpressADView adView) {

            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }

            if (adView != null) {
                // A View can have only one parent, so the ad is detached from any previous
                // container before it is added here. That clears all of the previous container's
                // children.
                ViewGroup parent = (ViewGroup) adView.getParent();
                if (parent != null) {
                    parent.removeAllViews();
                }
                adContainer.addView(adView);
            }

        }

    }

    private String extractBracketed(String input) {
        // 创建一个正则表达式模式，用于匹配被 "##@" 和 "@##" 包裹的内容
        Pattern pattern = Pattern.compile("##@([\\s\\S]*?)@##");
        // 创建一个 Matcher 对象，用于在输入字符串中查找匹配模式的部分
        Matcher matcher = pattern.matcher(input);
        if (matcher.find()) {
            // matcher.group(1) 返回第一个捕获组的内容，即 "##@" 和 "@##" 之间的内容
            // trim() 去掉可能存在的空格
            return matcher.group(1).trim();
        } else {
            return "";
        }
    }

    /**
     * Binds one feed SDK ad: icon, title, description and either its video view or its first
     * image.
     */
    public class FeedAdViewHolder extends RecyclerView.ViewHolder {

        private final ImageView adIcon;
        private final FrameLayout adVideoContainer;
        private final TextView adDesc;
        private final TextView adTitle;
        private final ImageView adImage;


        public FeedAdViewHolder(View itemView) {
            super(itemView);

            adIcon = (ImageView) itemView.findViewById(R.id.iv_ad_profile);
            adTitle = (TextView) itemView.findViewById(R.id.tv_ad_title);
            adDesc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
            adImage = (ImageView) itemView.findViewById(R.id.iv_ad_img);
            adVideoContainer = (FrameLayout) itemView.findViewById(R.id.fl_ad_video);


        }

        public void bindFeedAd(TTFeedAd ad) {
            ImageLoader.getInstance().displayImage(ad.getIcon().getImageUrl(), adIcon);
            adTitle.setText(ad.getTitle());
            adDesc.setText(ad.getDescription());

            List<View> clickViews = new ArrayList<>();
            clickViews.add(itemView);

            // The whole row is registered as both the click view and the creative view, so a tap
            // anywhere on it is handed to the SDK. The interaction callbacks do nothing here.
            ad.registerViewForInteraction((ViewGroup) itemView, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, TTNativeAd ad) {

                }

                @Override
                public void onAdCreativeClick(View view, TTNativeAd ad) {

                }

                @Override
                public void onAdShow(TTNativeAd ad) {

                }
            });

            adTitle.setText(ad.getTitle());
            adDesc.setText(ad.getDescription());


            View video = ad.getAdView();
            ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
            // The media area spans the screen minus two margins at a 690:388 ratio. For example, a
            // width of 1000 gives a height of 562.
            layoutParams.width = DisplayUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.margin_xl) * 2;
            layoutParams.height = (int) (layoutParams.width * 1.0f * 388 / 690);

            // A video view replaces the image. If it is still attached somewhere, that parent is
            // emptied first, because addView fails for a view that already has a parent.
            if (video != null) {
                adVideoContainer.setVisibility(View.VISIBLE);
                adImage.setVisibility(View.GONE);
                if (video.getParent() == null) {
                    adVideoContainer.removeAllViews();
                } else {
                    ((ViewGroup) video.getParent()).removeAllViews();
                }
                adVideoContainer.addView(video);
            } else {
                adVideoContainer.setVisibility(View.GONE);
                adImage.setVisibility(View.VISIBLE);

                if (ad.getImageList() == null || ad.getImageList().isEmpty()) {
                    return;
                }

                // Without a video, only the first image is shown, and only when it reports itself
                // valid. An empty or null image list leaves the image view as it was.
                TTImage image = ad.getImageList().get(0);
                if (image != null && image.isValid()) {
                    ImageLoader.getInstance().displayImage(image.getImageUrl(), adImage, imageOptions);
                }
            }
        }
    }
}
