/*
 * Bottom dialog that shares to five social platforms through the Umeng share SDK. One constructor
 * takes a LiveInfo and shares that live item through ShareHelper.share2; the other sets
 * customContent and stores a title, text, image and link for ShareHelper.shareWithTitle. onClick
 * maps the tapped row to a SHARE_MEDIA value, shares in the mode chosen at construction and then
 * dismisses.
 */
package com.landedor.ui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.landedor.ui.R;
import com.landedor.ui.model.LiveInfo;
import com.landedor.ui.util.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 社交分享弹出框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept because both ShareHelper calls take the activity rather than the dialog's context.
     */
    private final Activity activity;
    
    private LiveInfo liveInfo = null;
    
    /**
     * Set only by the custom-content constructor, so each instance shares in one mode for its
     * whole life.
     */
    private boolean customContent = false;
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;

    public ShareDialog(Activity activity, LiveInfo liveInfo) {
        super(activity, R.style.live_user_info_dialog_confirm);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        this.liveInfo = liveInfo;
    }
    
    public ShareDialog(Activity activity, String shareTitle, String shareContent, String shareImage, String shareUrl) {
        super(activity, R.style.live_user_info_dialog_confirm);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        this.activity = activity;
        customContent = true;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareImage = shareImage;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onClick(final View v) {
        
        SHARE_MEDIA platform = null;
        // Each of the five rows bound in onCreate maps to one SHARE_MEDIA constant.
        switch (v.getId()) {
            case R.id.ll_live_share_weibo:
                platform = SHARE_MEDIA.SINA;
                break;
                
            case R.id.ll_live_share_wxcircle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
                
            case R.id.ll_live_share_qq:
                platform = SHARE_MEDIA.QQ;
                break;
                
            case R.id.ll_live_share_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                break;
                
            case R.id.ll_live_share_qzone:
                platform = SHARE_MEDIA.QZONE;
                break;

            default:
                break;
        }
        
        if(customContent){
            // The arguments go in the order title, image, content, url, which differs from the
            // constructor's title, content, image, url order.
            ShareHelper.getInstance().shareWithTitle(activity, platform, shareTitle, shareImage, shareContent, shareUrl,
                    new UMShareListener() {

                        // All four callbacks are empty, so start, result, error and cancel events
                        // are ignored here.
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    });
        }
        else{
            // Without a LiveInfo the method returns before dismiss(), so nothing is shared and the
            // dialog stays open.
            if(liveInfo == null){
                return;
            }
            
            // Sends the live id, owner uid, nickname, avatar time and description; getUserinfo()
            // must return non-null here.
            ShareHelper.getInstance().share2(activity, platform, liveInfo.getLiveid(), liveInfo.getUid(),
                    liveInfo.getUserinfo().getNickname(),liveInfo.getUserinfo().getAvatartime(), liveInfo.getLivedesc());
        }

        dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because a window feature must be requested before content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_live_share);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
        // content.
        getWindow().setLayout(-1, -2);
        
        findViewById(R.id.ll_live_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_live_share_wxcircle).setOnClickListener(this);
        findViewById(R.id.ll_live_share_weibo).setOnClickListener(this);
        findViewById(R.id.ll_live_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_live_share_qzone).setOnClickListener(this);
    }
    
    @Override
    public void show() {
        // Both constructors already set gravity; show() sets it again along with the bottom slide
        // animation.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);
        super.show();
    }
}
