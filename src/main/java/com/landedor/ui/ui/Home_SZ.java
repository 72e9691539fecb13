/*
 * Builds the signed-in user's personal page as a FrameLayout: it inflates the layout, wires every
 * tappable row to this one click handler, and fills the header from a user record. The constructor
 * runs initViews, which must come first because loadUserInfo reads the prefs and refreshLayout
 * fields it sets. When the view is attached, or the user pulls to refresh, loadUserInfo reads the
 * stored uid, asks ApiClient for fresh data and passes the result to bindUserInfo. A failed
 * request falls back to the user already held by MyApplication. Every branch of loadUserInfo ends
 * by stopping the refresh spinner.
 */
package com.landedor.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.landedor.ui.R;
import com.landedor.ui.activity.EditAvatarActivity;
import com.landedor.ui.activity.FollowAndFansActivity;
import com.landedor.ui.activity.MessageListActivity;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.MyFavoriteActivity;
import com.landedor.ui.activity.MyPresentActivity;
import com.landedor.ui.activity.MyPublishActivity;
import com.landedor.ui.activity.SettingActivity;
import com.landedor.ui.activity.VipCenterActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.model.UserInfoModel;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.ImageOptionsProvider;
import com.landedor.ui.util.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;

import shouji.gexing.framework.utils.ScreenUtils;

public class Home_SZ extends FrameLayout implements View.OnClickListener {

    private TextView coinText, beanText;
    private TextView signText;
    private SharedPreferences prefs;
    /**
     * Copy of the "mcc_uid" preference, re-read on every load; 0 (the default when the key is
     * absent) means there is no uid to query.
     */
    private int mccUid;
    private DisplayImageOptions displayOptions;
    /**
     * Stays null until a load finishes, so bindUserInfo does nothing before then and
     * onAttachedToWindow keeps retrying; it can become null again if the failure fallback finds no
     * current user.
     */
    private TutuUsers user;
    private SwipeRefreshLayout refreshLayout;

    private ImageView genderIcon;

    private View headerView;
    /**
     * Kept apart from getContext() because onClick starts activities with it and casts it to
     * Activity for the avatar editor.
     */
    private Context context;

    public Home_SZ(Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Ends the tencent session only when that object exists and its session is still valid, then
     * always runs the application-wide logout.
     */
    private void logout() {
        if (MyApplication.getInstance().tencent != null && MyApplication.getInstance().tencent.isSessionValid()) {
            MyApplication.getInstance().tencent.logout(getContext());
        }
        MyApplication.getInstance().logout();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only while no user is bound, so re-attaching after a successful load does not send
        // another request; pull-to-refresh is the way to reload.
        if (user == null) {
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case opens one screen; the follow and fans rows share FollowAndFansActivity and
        // differ only in the "type" extra.
        switch (view.getId()) {
            case R.id.tv_logout:
                logout();
                break;
            case R.id.tv_follow:
                context.startActivity(new Intent(context, FollowAndFansActivity.class).putExtra("type", "follow"));
                break;
            case R.id.tv_fans:
                context.startActivity(new Intent(context, FollowAndFansActivity.class).putExtra("type", "fans"));
                break;
            case R.id.ll_my_publish:
                context.startActivity(new Intent(context, MyPublishActivity.class));
                break;
            case R.id.ll_my_favorite:
                context.startActivity(new Intent(context, MyFavoriteActivity.class));
                break;
            case R.id.ll_my_private:
                context.startActivity(new Intent(context, MessageListActivity.class));
                break;
            case R.id.ll_my_present:
                context.startActivity(new Intent(context, MyPresentActivity.class));
                break;
            case R.id.ll_my_diamond:
                context.startActivity(new Intent(context, MyCoinActivity.class));
                break;
            case R.id.ll_my_auth:
                // The page address travels in the "url" extra for WebViewActivity to load.
                context.startActivity(new Intent(context, WebViewActivity.class).putExtra("url", "http://apis.live.example/userauth/auth.php"));
                break;
            case R.id.ll_setting:
                context.startActivity(new Intent(context, SettingActivity.class));
                // Clearing this flag in the same "mcc" preferences that initViews reads keeps the
                // new-setting dot hidden on later launches, and hiding it here updates the current
                // screen at once.
                getContext().getSharedPreferences("mcc", 0).edit().putBoolean("NEW_SETTING_390", false).apply();
                findViewById(R.id.v_new_setting).setVisibility(View.GONE);
                break;
            case R.id.ll_avatar:
                // This local shadows the user field and reads the application's current user
                // instead, so a tap before any load still works if the application has a user.
                BaseMccUser user = MyApplication.getInstance().getCurrentUser();
                if (user != null) {
                    Intent intent = new Intent(context, EditAvatarActivity.class);
                    // Builds the avatar address the same way bindUserInfo does, but with the
                    // "/1080" suffix instead of "/220".
                    intent.putExtra("url", ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/1080"));
                    intent.putExtra("uid", user.getUid());
                    ((Activity) context).startActivityForResult(intent, 2);
                }
                break;

            case R.id.ll_vip_centre:
                context.startActivity(new Intent(context, VipCenterActivity.class));
                break;

        }
    }

    private void bindUserInfo() {

        // With no user, nothing is touched, so the layout keeps its inflated defaults.
        if (user != null) {
            this.findViewById(R.id.view_separate).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/220"), (CircleImageView) this.findViewById(R.id.iv_avatar), ImageOptionsProvider.getAvatarOptions());
            // A rich level of 0 skips the icon load, so any icon from an earlier bind stays in
            // place.
            if (user.getRichlevel() != 0)
                ImageLoader.getInstance().displayImage(ImageUrls.getRichLevelIconUrl(user.getRichlevel()), (ImageView) this.findViewById(R.id.iv_level), displayOptions);
            ((TextView) this.findViewById(R.id.tv_nickname)).setText(user.getNickname());
            ((TextView) this.findViewById(R.id.tv_id)).setText("ID: " + user.getUid());
            // Counts of 0 or less show empty text, not "0"; for example a coinnum of 35 shows "35"
            // and a coinnum of 0 shows "".
            if (user.getCoinnum() > 0) {
                coinText.setText(user.getCoinnum() + "");
            } else {
                coinText.setText("");
            }

            if (user.getBeannum() > 0) {
                beanText.setText(user.getBeannum() + "");
            } else {
                beanText.setText("");
            }

            // INVISIBLE rather than GONE keeps the signature's space, so the rows below do not
            // shift when the signature is empty.
            if (!TextUtils.isEmpty(user.getSign())) {
                signText.setText(user.getSign());
                signText.setVisibility(View.VISIBLE);
            } else {
                signText.setVisibility(View.INVISIBLE);
            }
            ((TextView) this.findViewById(R.id.tv_follow)).setText("关注" + user.getFollownum());
            ((TextView) this.findViewById(R.id.tv_fans)).setText("粉丝" + user.getFansnum());

            // 处理VIP
            View tvBuyVip = this.findViewById(R.id.tv_buy_vip);
            int vipStatus = user.getVipstatus();
            // Statuses 0, -1 and -2 show the buy button, and any other status hides it; for
            // example, status 1 or 2 hides it.
            if (vipStatus == 0 || vipStatus == -2
                    || vipStatus == -1) {
                tvBuyVip.setVisibility(View.VISIBLE);
            } else {
                tvBuyVip.setVisibility(View.GONE);
            }

            ImageView vipLevel = (ImageView) findViewById(R.id.iv_vip_level);
            // Hidden first so that a user who is no longer a VIP loses an icon left from an
            // earlier bind.
            vipLevel.setVisibility(View.GONE);

            if (user.isVipUser()) {
                vipLevel.setVisibility(View.VISIBLE);
                // Only statuses 2 and 1 choose an icon; a VIP with another status shows whatever
                // image the view already holds.
                if (vipStatus == 2) {
                    vipLevel.setImageResource(R.drawable.ic_vip_level_annual);
                } else if (vipStatus == 1) {
                    vipLevel.setImageResource(R.drawable.ic_vip_level_common);
                }
            }

            // 认证
            TextView tvAuth = (TextView) findViewById(R.id.tv_auth);
            if (user.isAuth()) {
                tvAuth.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_auth).setVisibility(View.VISIBLE);
                // The auth reason is put into the hint_personal_page_auth format string.
                tvAuth.setText(getContext().getString(R.string.hint_personal_page_auth, user.getAuthreason()));
            } else {
                tvAuth.setVisibility(View.GONE);
                findViewById(R.id.iv_auth).setVisibility(View.GONE);
            }

            // Only gender 1 gets the male icon; every other value, including 0, gets the female
            // icon.
            if (user.getGender() == 1) {
                genderIcon.setImageResource(R.drawable.mypage_male);
            } else {
                genderIcon.setImageResource(R.drawable.mypage_female);
            }

            ((TextView)findViewById(R.id.tv_flowernum)).setText("" + user.getFlowernum());
        }
    }

    public void loadUserInfo() {
        // The uid is read again on every call, so a login or logout since construction is picked
        // up; a uid of 0 or less skips the request.
        mccUid = prefs.getInt("mcc_uid", 0);
        if (mccUid > 0) {
            ApiClient.getInstance().getUserInfo(context, mccUid, new JsonResponseListener<UserInfoModel>(context) {
                @Override
                public void handleData(UserInfoModel data) {
                    // The fresh record is also stored in MyApplication, which lets the avatar
                    // click and the failure path use it later.
                    user = data.getUserinfo();
                    MyApplication.getInstance().setUser(user);
                    bindUserInfo();
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void handleFailure(int errorCode, Header[] headers, String responseString, Throwable throwable) {
                    super.handleFailure(errorCode, headers, responseString, throwable);
                    // Falls back to the application's cached user after the superclass failure
                    // handling; bindUserInfo then shows that user, or nothing if it is null.
                    user = MyApplication.getInstance().getCurrentUser();
                    bindUserInfo();
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            // Without a uid, the spinner must still be stopped here, or a pull-to-refresh would
            // spin forever.
            refreshLayout.setRefreshing(false);
        }
    }

    public void initViews() {
        // Inflating into this view makes the layout's children searchable through
        // this.findViewById.
        View.inflate(context, R.layout.ui_sz_layout, this);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.tv_follow).setOnClickListener(this);
        findViewById(R.id.tv_fans).setOnClickListener(this);
        findViewById(R.id.ll_my_publish).setOnClickListener(this);
        findViewById(R.id.ll_my_favorite).setOnClickListener(this);
        findViewById(R.id.ll_my_private).setOnClickListener(this);
        findViewById(R.id.ll_my_present).setOnClickListener(this);
        findViewById(R.id.ll_my_diamond).setOnClickListener(this);
        findViewById(R.id.ll_my_auth).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_avatar).setOnClickListener(this);
        findViewById(R.id.ll_vip_centre).setOnClickListener(this);
        genderIcon = (ImageView) findViewById(R.id.iv_gender);
        signText = (TextView) findViewById(R.id.tv_usersign);

        headerView = findViewById(R.id.rl_header);
        // Top padding the height of the status bar keeps the header content below the status bar.
        headerView.setPadding(0, DisplayUtils.getStatusBarHeight(getContext()), 0, 0);

        // The same "mcc" file holds the uid and the new-setting flag; mode 0, used elsewhere in
        // this class, is the same as MODE_PRIVATE.
        prefs = context.getSharedPreferences("mcc", Context.MODE_PRIVATE);
        displayOptions = ImageOptionsProvider.getImageOptions();
        mccUid = prefs.getInt("mcc_uid", 0);
        findViewById(R.id.tv_num);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        coinText = (TextView) findViewById(R.id.tv_my_diamond);
        beanText = (TextView) findViewById(R.id.tv_my_present);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.action_bar_bg);
        int baseOffset = ScreenUtils.getInstance(context).dpToPx(40.0F);
        int moveDistance = ScreenUtils.getInstance(context).dpToPx(64.0F);
        int statusHeight = DisplayUtils.getStatusBarHeight(context);
        // The spinner starts 40 dp above the bottom of the status bar and comes to rest 64 dp
        // below that start. For example, if 40 dp is 120 px, 64 dp is 192 px and the status bar is
        // 72 px, the offsets are 72-120 = -48 and 72+192-120 = 144.
        refreshLayout.setProgressViewOffset(false, statusHeight - baseOffset, statusHeight + moveDistance - baseOffset);


        View vNewSetting = findViewById(R.id.v_new_setting);
        // A missing key defaults to true, so the dot shows until the settings row is tapped once.
        if (getContext().getSharedPreferences("mcc", 0).getBoolean("NEW_SETTING_390", true)) {
            vNewSetting.setVisibility(View.VISIBLE);
        } else {
            vNewSetting.setVisibility(View.GONE);
        }

        // At construction user is still null, so this call changes nothing; the real bind happens
        // after loadUserInfo.
        bindUserInfo();
    }
}
