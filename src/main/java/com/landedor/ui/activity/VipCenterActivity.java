/*
 * Shows the signed-in user's avatar, level icon, nickname and VIP state, with a button that opens
 * VipChargeActivity. onCreate binds the views in setupStatusBar and then, in initScreenWidth,
 * starts two requests whose answers can arrive in either order. The member-info reply replaces the
 * user held by MyApplication and redraws the VIP views from it. The quota reply writes the
 * remaining count and may disable the buy button. Coming back from the charge screen with request
 * code 10001 reloads member info, so a finished purchase shows up.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landedor.ui.ImageLoader2;
import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.MemberEntity;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.util.ImageUrls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;

public class VipCenterActivity extends BaseActivity implements View.OnClickListener {

    private TextView buyVipView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView notBuyVipView;
    private ImageView vipLevelView;
    private ImageView liveLevelView;
    private TextView vipDeadlineView;
    private TextView lastCountView;

    /**
     * Parses the server's full timestamp, which is 19 characters long; dateFormat below rewrites
     * it as yyyy.MM.dd.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        // Must run before initScreenWidth, because both request callbacks write into the view
        // fields it assigns.
        setupStatusBar();
        initScreenWidth();
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy_vip:
                // 10001 is the request code that onActivityResult matches in order to reload
                // member info.
                startActivityForResult(new Intent(this, VipChargeActivity.class), 10001);
                break;
        }
    }
    private void initScreenWidth() {
        loadMemberInfo();

        // The getCurrentUser() read further down sees whatever user is stored when this reply
        // arrives, which may come before or after loadMemberInfo's reply.
        ApiClient.getInstance().getRemainQuota(this, new JsonResponseListener<Map<String, String>>(currentActivity) {
            @Override
            public void handleData(Map<String, String> data) throws JSONException {
                if (data != null) {
                    String numStr = data.get("num");
                    int remain = 0;
                    try {
                        // A missing or non-numeric "num" leaves remain at 0, so it is handled like
                        // a sold-out quota.
                        remain = Integer.parseInt(numStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (remain > 0) {
                        // Only this branch makes the count visible; the zero branch changes the
                        // text and keeps whatever visibility the layout gave it.
                        lastCountView.setVisibility(View.VISIBLE);
                        lastCountView.setText("仅剩" + remain + "个会员");
                    } else {
                        lastCountView.setText("仅剩0个会员");

                        BaseMccUser user = MyApplication.getInstance().getCurrentUser();
                        // The button is disabled only for vipstatus 0, the state refreshVipInfo
                        // shows as not yet bought, so lapsed or current members can still renew
                        // when the count is zero.
                        if (user != null && user.getVipstatus() == 0) {
                            buyVipView.setBackgroundColor(getResources().getColor(R.color.color_e0e0e0));
                            buyVipView.setClickable(false);
                        }
                    }
                }
            }
        });


    }

    private void setupStatusBar() {
        findViewById(R.id.rl_top).setBackgroundResource(R.color.transparent);
        // The top bar is made status bar height plus action bar height and padded at the top by
        // the status bar height, so the title sits just below it; for example, 24 + 48 gives a 72
        // px bar with 24 px padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_top);
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            float titleHeight = getResources().getDimension(R.dimen.action_bar_height);
            final ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.height = (int) (statusBarHeight + titleHeight);
            layout.setPadding(0, statusBarHeight, 0, 0);
        }
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.mypage_vip_center);

        buyVipView = (TextView) findViewById(R.id.tv_buy_vip);
        buyVipView.setOnClickListener(this);

        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        notBuyVipView = (TextView) findViewById(R.id.tv_not_buy_vip);
        vipLevelView = (ImageView) findViewById(R.id.iv_vip_level);
        liveLevelView = (ImageView) findViewById(R.id.iv_live_level);
        vipDeadlineView = (TextView) findViewById(R.id.tv_vip_deadline);
        lastCountView = (TextView) findViewById(R.id.tv_last_count);
    }

    private void refreshVipInfo() {
        BaseMccUser user = MyApplication.getInstance().getCurrentUser();
        if (user != null) {
            // The uid, avatar time and "/130" suffix go to ImageUrls unchanged; the default avatar
            // is shown while loading and on failure.
            String avatarUrl = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/130");
            ImageLoader2.with(this)
                    .load(avatarUrl)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(avatarView);

            int richLevel = user.getRichlevel();
            String richLevelUrl = ImageUrls.getRichLevelIconUrl(richLevel);
            ImageLoader2.with(this)
                    .load(richLevelUrl)
                    .override(Integer.MIN_VALUE)
                    .into(liveLevelView);
            nicknameView.setText(user.getNickname());

            // Status 0 shows the not-bought state; any other value turns the button into a
            // renewal. -2 and -1 show expired icons, and 1 and 2 show the end date. Any other
            // value leaves the level icon and the deadline text as they were.
            if (user.getVipstatus() == 0) {
                notBuyVipView.setVisibility(View.VISIBLE);
                vipLevelView.setVisibility(View.GONE);
                vipDeadlineView.setText("开通会员，享受专属特权");
            } else {
                buyVipView.setText("续费会员");
                notBuyVipView.setVisibility(View.GONE);
                vipLevelView.setVisibility(View.VISIBLE);
                switch (user.getVipstatus()) {
                    case -2:
                        vipLevelView.setImageResource(R.drawable.ic_vip_level_annual_expired);
                        vipDeadlineView.setText("个性会员已过期");
                        break;
                    case -1:
                        vipLevelView.setImageResource(R.drawable.ic_vip_level_common_expired);
                        vipDeadlineView.setText("个性会员已过期");
                        break;
                    case 1:
                        vipLevelView.setImageResource(R.drawable.ic_vip_level_common);
                        vipDeadlineView.setText("个性会员将于" + formatExpireDate(user.getVipenddate()) + "到期");
                        break;
                    case 2:
                        vipLevelView.setImageResource(R.drawable.ic_vip_level_annual);
                        vipDeadlineView.setText("个性会员将于" + formatExpireDate(user.getVipenddate()) + "到期");
                        break;
                }
            }
        }
    }

    /**
     * Only a non-empty 19-character string is parsed; anything else, or a parse failure, returns
     * "", and the deadline sentence is then built with nothing between its two halves.
     */
    private String formatExpireDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() == 19) {
            try {
                Date dt = dateTimeFormat.parse(date);
                if (dt != null) {
                    return dateFormat.format(dt);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private void loadMemberInfo() {
        // uid stays 0 when there is no current user or reading it throws; in that case no request
        // is sent and the views keep their layout defaults.
        int uid = 0;
        try {
            uid = MyApplication.getInstance().getCurrentUser().getUid();
        } catch (Exception e) {
        }
        if (uid > 0) {
            ApiClient.getInstance().getMemberInfo(currentActivity, uid,
                    new JsonResponseListener<MemberEntity>(currentActivity) {
                        @Override
                        public void handleData(MemberEntity data) throws JSONException {
                            if (data != null) {
                                // The returned userinfo is stored first, because refreshVipInfo
                                // reads the user back from MyApplication.
                                MyApplication.getInstance().setUser(data.getUserinfo());
                                refreshVipInfo();
                            }
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so member info is reloaded even when the charge screen was
        // left without paying.
        if (requestCode == 10001) {
            loadMemberInfo();
        }
    }
}
