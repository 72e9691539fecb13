/*
 * Shows the summary screen after a live ends. onCreate builds the image options, binds the views
 * and calls setupStatusBar. That method wires the click handlers, reads the live id, type and
 * share title from the intent, hides the income and share sections for type 0, and calls
 * initScreenWidth to fetch the summary. A successful response is kept in summaryInfo and written
 * to the views by bindSummary. The share buttons and the avatar click read summaryInfo, so they do
 * nothing until it has loaded; each share button records its target in shareMedia before
 * shareToPlatform sends the share.
 */
package com.landedor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.model.BaseMccUser;
import com.landedor.ui.model.LiveSummaryInfo;
import com.landedor.ui.util.ImageUrls;
import com.landedor.ui.util.ShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.apache.http.Header;

import shouji.gexing.framework.utils.StringUtils;

public class LiveEndActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;

    private TextView nicknameView;

    private ImageView levelIcon;

    private TextView incomeView;

    private TextView viewerCountView;

    private TextView lightCountView;

    private TextView liveTimeView;

    private LinearLayout incomeLayout;

    private LinearLayout shareLayout;

    private LinearLayout viewerDataLayout;

    private Button completeButton;

    private ImageView authIcon;

    private String liveId;

    private int liveType;

    private DisplayImageOptions defaultOptions;

    private DisplayImageOptions roundedOptions;

    private String shareTitle;

    /**
     * Null until the summary request succeeds; the share and avatar clicks check it.
     */
    private LiveSummaryInfo summaryInfo;

    /**
     * Set by the clicked share button just before shareToPlatform reads it.
     */
    private SHARE_MEDIA shareMedia = null;

    private void initScreenWidth() {
        // No request is made when the intent carried no live id, so the views keep what the layout
        // shows.
        if (!TextUtils.isEmpty(liveId)) {
            ApiClient.getInstance().getLiveSummary(currentActivity, liveId,
                    new JsonResponseListener<LiveSummaryInfo>(currentActivity) {

                        @Override
                        public void dismissLoading() {
                            super.dismissLoading();
                        };

                        @Override
                        public void handleData(LiveSummaryInfo t) {
                            // Stored before binding so later share and avatar clicks can use the
                            // same data.
                            summaryInfo = t;
                            bindSummary(t);
                        };

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            super.handleFailure(statusCode, headers, responseString, throwable);
                        };
                    });
        }
    }

    private void bindSummary(LiveSummaryInfo info) {
        // A null summary leaves every view unchanged; a null user skips only the avatar, badge,
        // level and nickname.
        if (info != null) {
            BaseMccUser user = info.getLiveuserinfo();
            if (user != null) {
                String imageUrl = ImageUrls.getAvatarUrl(user.getUid(), user.getAvatartime(), "/176");
                ImageLoader.getInstance().displayImage(imageUrl, avatarView, roundedOptions);
                // The auth badge is only ever made visible here, never hidden.
                if(user.isAuth()){
                    authIcon.setVisibility(View.VISIBLE);
                }
                // The level icon loads only for a positive rich level with a non-empty icon URL.
                if (user.getRichlevel() > 0) {
                    String icon_url = ImageUrls.getRichLevelIconUrl(user.getRichlevel());
                    if (!TextUtils.isEmpty(icon_url)) {
                        ImageLoader.getInstance().displayImage(icon_url, levelIcon, defaultOptions);
                    }
                }
                nicknameView.setText(StringUtils.nullToEmpty(user.getNickname()));
            }
            // Numbers become text through string concatenation. The viewer and light counts get
            // unit suffixes, and a null live duration shows as empty.
            incomeView.setText(info.getIncomebeannum() + "");
            info.getIncomebeannum();
            viewerCountView.setText(info.getAllviewercount() + "人");
            lightCountView.setText(info.getDiggcount() + "次");
            liveTimeView.setText(StringUtils.nullToEmpty(info.getLivemins()));
        }
    }

    private void setupStatusBar() {
        completeButton.setOnClickListener(this);
        findViewById(R.id.end_share_qq_iv).setOnClickListener(this);
        findViewById(R.id.end_share_weibo_iv).setOnClickListener(this);
        findViewById(R.id.end_share_weixin_iv).setOnClickListener(this);
        findViewById(R.id.end_share_qzone_iv).setOnClickListener(this);
        findViewById(R.id.end_share_circle_iv).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        avatarView.setOnClickListener(this);

        // Extras are read after the listeners are set but before the fetch. A missing type
        // defaults to 0, which hides income and sharing; LiveActivity passes type 1.
        liveId = getIntent().getStringExtra("intent_live_id");
        liveType = getIntent().getIntExtra("intent_live_type", 0);
        shareTitle = getIntent().getStringExtra("live_end_share_title");

        if (liveType == 0) {
            incomeLayout.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
            // For type 0, the viewer-data block's padding is replaced with the top and bottom
            // dimensions truncated to whole pixels, and left and right are set to 0.
            int topMargin = (int) getResources().getDimension(R.dimen.live_end_viewer_data_margin_top);
            int bottomMargin = (int) getResources().getDimension(R.dimen.live_end_viewer_data_margin_bottom);
            viewerDataLayout.setPadding(0, topMargin, 0, bottomMargin);
        }

        initScreenWidth();
    }

    private void bindViews() {
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        nicknameView = (TextView) findViewById(R.id.tv_nickname);
        levelIcon = (ImageView) findViewById(R.id.iv_level);
        incomeView = (TextView) findViewById(R.id.tv_income);
        viewerCountView = (TextView) findViewById(R.id.tv_viewer_count);
        lightCountView = (TextView) findViewById(R.id.tv_live_light_count);
        liveTimeView = (TextView) findViewById(R.id.tv_live_time);
        incomeLayout = (LinearLayout) findViewById(R.id.ll_income);
        shareLayout = (LinearLayout) findViewById(R.id.ll_live_share);
        viewerDataLayout = (LinearLayout) findViewById(R.id.ll_viewer_data);
        completeButton = (Button) findViewById(R.id.bt_complete);
        authIcon = (ImageView) findViewById(R.id.iv_auth);
    }

    private void shareToPlatform() {
        // The summary, its user and the chosen platform must all be present, or the click does
        // nothing; a null share title is sent as an empty string.
        if (summaryInfo != null && summaryInfo.getLiveuserinfo() != null && shareMedia != null) {
            ShareHelper.getInstance().share2(currentActivity, shareMedia, liveId, summaryInfo.getLiveuserinfo()
                    .getUid(), summaryInfo.getLiveuserinfo().getNickname(), summaryInfo.getLiveuserinfo()
                    .getAvatartime(), shareTitle == null ? "" : shareTitle);
        }
    }

    @Override
    public void finish() {
        String from = getIntent().getStringExtra("intent_from_where");
        // When the screen was opened from a notification, exitToMainIfLast runs before the
        // activity finishes.
        if("notification".equals(from)) {
            VideoPlayerActivity.exitToMainIfLast(currentActivity);
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can complete a share flow that returned
        // through this activity.
        UMShareAPI.get(currentActivity).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Complete and close both end the screen through finish, so the notification check applies
        // to either.
        case R.id.bt_complete:
        case R.id.iv_close:
            finish();
            break;
        case R.id.end_share_weixin_iv:
            shareMedia = SHARE_MEDIA.WEIXIN;
            shareToPlatform();
            break;
        case R.id.end_share_circle_iv:
            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
            shareToPlatform();
            break;
        case R.id.end_share_qq_iv:
            shareMedia = SHARE_MEDIA.QQ;
            shareToPlatform();
            break;
        case R.id.end_share_qzone_iv:
            shareMedia = SHARE_MEDIA.QZONE;
            shareToPlatform();
            break;
        case R.id.end_share_weibo_iv:
            shareMedia = SHARE_MEDIA.SINA;
            shareToPlatform();
            break;
        // Opens the anchor's member page by uid, but only after the summary and its user have
        // loaded.
        case R.id.iv_avatar: {
            if (summaryInfo != null) {
                BaseMccUser user = summaryInfo.getLiveuserinfo();
                if (user != null) {
                    Intent it = new Intent(currentActivity, MemberInfoActivity.class);
                    it.putExtra("uid", user.getUid());
                    startActivity(it);
                }
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_end);
        defaultOptions = new DisplayImageOptions.Builder().build();
        // The rounded displayer uses a 300 px corner radius for the avatar.
        roundedOptions = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(300)).build();
        // bindViews must run before setupStatusBar, which sets listeners on the views it finds and
        // hides some of them.
        bindViews();
        setupStatusBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Fetches the summary again using the liveId stored from the first intent.
        initScreenWidth();
    }

}
