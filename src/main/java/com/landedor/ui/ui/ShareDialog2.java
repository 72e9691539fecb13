/*
 * Shows a bottom-anchored dialog with share, copy-link, pin/unpin, report and delete actions for
 * one item held in a SucaiDetail. The constructor captures the detail, its SucaiInfo and its share
 * URL. onCreate wires every button to onClick and calls refreshButtons, which enables either the
 * owner's actions or a visitor's actions. onClick dispatches by view id and then, unless sucaiInfo
 * is null, dismisses the dialog, so server replies for report, setTop and cancelTop arrive after
 * it has closed. Sharing builds type-specific title and text and runs a ShareTask on a new thread,
 * because fetching the preview image blocks.
 */
package com.landedor.ui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.landedor.ui.R;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.dialog.BuyVipDialog;
import com.landedor.ui.event.PublishEvent;
import com.landedor.ui.event.StringEvent;
import com.landedor.ui.model.SucaiDetail;
import com.landedor.ui.model.SucaiInfo;
import com.landedor.ui.util.ClipboardUtils;
import com.landedor.ui.util.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Map;

import org.json.JSONException;

import de.greenrobot.event.EventBus;
import shouji.gexing.framework.utils.ToastUtils;

/**
 * 素材分享对话框：分享、复制链接、置顶、举报与删除
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener {

    /**
     * Used for ConfirmDialog, delete requests, the delete toast and as the share context; other
     * calls use getContext() instead.
     */
    private final Activity activity;
    /**
     * Found in onCreate and null until then, so refreshButtons must not run before onCreate.
     */
    private TextView setTopIcon;
    private SucaiInfo sucaiInfo;
    /**
     * setTop and cancelTop write its istop flag (1 pinned, 0 not), and refreshButtons reads it
     * back to draw the pin button.
     */
    private SucaiDetail detail;
    private View shareLayout;
    /**
     * Captured once in the constructor; the copy-link action instead reads detail.getShareurl() at
     * click time.
     */
    private String shareUrl;

    /**
     * detail must be non-null because getSucaiinfo is called on it here; gravity is set again,
     * together with an animation, in show().
     */
    public ShareDialog2(Activity context, SucaiDetail detail) {
        super(context, R.style.live_user_info_dialog_confirm);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        activity = context;
        this.detail = detail;
        sucaiInfo = detail.getSucaiinfo();
        shareUrl = detail.getShareurl();
    }

    /**
     * Picks a title by the item's type string, reading the nickname only in a matched branch.
     * Picture types add a count: nickname "abc", type touxiang and pic_num 3 give "abc分享的头像 3张".
     * An unknown type returns "".
     */
    private String getShareTitle() {
        if ("touxiang".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的头像 " + sucaiInfo.getPic_num() + "张";
        }

        if ("biaoqing".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的表情 " + sucaiInfo.getPic_num() + "张";
        }

        if ("wangming".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的网名";
        }

        if ("qianming".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的签名";
        }

        if ("smallvideo".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的短视频";
        }

        if ("voice".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的语音";
        }

        if ("bizhi".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();
            return userNickName + "分享的壁纸 " + sucaiInfo.getPic_num() + "张";
        }

        return "";
    }

    /**
     * Builds the text used only for SINA, always starting with the #个性网# tag and ending with the
     * download hint. wangming and qianming use content plus an optional content_ql in place of the
     * nickname, so content "abc" with a null content_ql yields "#个性网#网名 abc，点击下载个性：个性客户端下载链接". An
     * unknown type returns "".
     */
    private String getWeiboText() {
        String text = "";
        if ("touxiang".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();

            // [title] 分享的头像，点击下载个性：个性客户端下载链接

            String title = sucaiInfo.getTitle();
            text = "#个性网#" + title + " " + userNickName
                + "分享的头像，点击下载个性：个性客户端下载链接";

        } else if ("biaoqing".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();

            // [title] 分享的表情，点击下载个性：个性客户端下载链接

            String title = sucaiInfo.getTitle();
            text = "#个性网#" + title + " " + userNickName
                + "分享的表情，点击下载个性：个性客户端下载链接";
        } else if ("wangming".equals(sucaiInfo.getType())) {

            String contentQl = sucaiInfo.getContent_ql();
            if (contentQl == null) {
                contentQl = "";
            }
            text = "#个性网#网名 " + sucaiInfo.getContent() + contentQl
                + "，点击下载个性：个性客户端下载链接";

        } else if ("qianming".equals(sucaiInfo.getType())) {
            String contentQl = sucaiInfo.getContent_ql();
            if (contentQl == null) {
                contentQl = "";
            }
            text = "#个性网#签名 " + sucaiInfo.getContent() + contentQl + "，点击下载个性：个性客户端下载链接";
        } else if ("smallvideo".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();

            String title = sucaiInfo.getTitle();
            // Only the smallvideo, voice and bizhi branches replace a null title with "" before
            // concatenating.
            if (title == null) {
                title = "";
            }
            text = "#个性网#" + title + " " + userNickName
                + "分享的短视频，点击下载个性：个性客户端下载链接";
        } else if ("voice".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();

            String title = sucaiInfo.getTitle();
            if (title == null) {
                title = "";
            }
            text = "#个性网#" + title + " " + userNickName
                + "分享的声音，点击下载个性：个性客户端下载链接";
        } else if ("bizhi".equals(sucaiInfo.getType())) {
            String userNickName = sucaiInfo.getUserinfo().getNickname();

            String title = sucaiInfo.getTitle();
            if (title == null) {
                title = "";
            }
            text = "#个性网#" + title + " " + userNickName
                + "分享的壁纸，点击下载个性：个性客户端下载链接";
        }

        return text;
    }

    /**
     * Returns shareUrl only when sucaiInfo is present, otherwise ""; onClick treats "" as having
     * no link and skips sharing.
     */
    private String getShareUrl() {
        String url = "";
        if (sucaiInfo != null) {
            url = shareUrl;
        }

        return url;
    }

    /**
     * Carries the share inputs to a background thread. Its own sucaiInfo and activity fields
     * shadow the dialog's, although onClick passes in the same objects.
     */
    private class ShareTask implements Runnable {

        private String url;
        private SHARE_MEDIA media;
        private String title;
        private String text;
        private SucaiInfo sucaiInfo;
        private Activity activity;

        public ShareTask(String url, SHARE_MEDIA media, String title, String text, SucaiInfo sucaiInfo,
            Activity activity) {
            this.url = url;
            this.media = media;
            this.title = title;
            this.text = text;
            this.sucaiInfo = sucaiInfo;
            this.activity = activity;
        }

        /**
         * voice is not in the type list, so voice items always get the app icon. smallvideo uses
         * pic_url, and the other listed types use the first entry of picurilist when it is
         * non-empty.
         */
        private UMImage createImage() {

            if ("touxiang".equals(sucaiInfo.getType()) || "biaoqing".equals(sucaiInfo.getType()) ||
                "bizhi".equals(sucaiInfo.getType()) || "qianming".equals(sucaiInfo.getType()) ||
                "smallvideo".equals(sucaiInfo.getType()) || "wangming".equals(sucaiInfo.getType())) {

                String picUrl = "";
                if ("smallvideo".equals(sucaiInfo.getType())) {
                    // 视频预览图
                    picUrl = sucaiInfo.getPic_url();
                } else {
                    if (sucaiInfo.getPicurilist() != null && sucaiInfo.getPicurilist().length > 0) {
                        // 第一张图片
                        picUrl = sucaiInfo.getPicurilist()[0];
                    }
                }

                if (!TextUtils.isEmpty(picUrl)) {
                    try {

                        // submit().get() blocks until Glide has the file on disk, which is why
                        // this runs off the main thread. Any exception is printed, and the method
                        // then falls through to the default icon.
                        File file = (File) com.bumptech.glide.Glide.with(getContext())
                            .downloadOnly()
                            .load(picUrl).submit().get();

                        if (file != null && file.exists()) {
                            UMImage image = new UMImage(activity, file);
                            return image;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // 默认使用应用分享图标
            UMImage image = new UMImage(activity, R.drawable.app_icon_share);
            return image;

        }

        @Override
        public void run() {

            // createImage finishes, including any download, before the UMWeb is built and handed
            // to ShareHelper.
            UMImage image = createImage();

            // 创建web网页类型
            UMWeb web = new UMWeb(url);

            ShareHelper.getInstance().shareWeb(activity, media, title, text, url, image, web, null);
        }
    }

    /**
     * Sends the report with a null fourth argument. Only a successful reply dismisses the dialog
     * and shows the reported toast.
     */
    private void report() {
        ApiClient.getInstance()
            .addReport(getContext(), sucaiInfo.getType(), sucaiInfo.getSucaiid(), null,
                new JsonResponseListener<Map<String, String>>(getContext()) {
                    @Override
                    public void handleData(Map<String, String> data) throws JSONException {
                        dismiss();
                        Toast.makeText(getContext(), getContext().getString(R.string.reported),
                            Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Only a VIP reply (isvip "1") marks the item as topped and shows the top toast; others get
     * BuyVipDialog alone.
     */
    @SuppressWarnings("ConstantConditions")
    private void setTop() {
        ApiClient.getInstance()
            .setTop(getContext(), sucaiInfo.getType(), sucaiInfo.getSucaiid(),
                new JsonResponseListener<Map<String, String>>(getContext()) {
                    @Override
                    public void handleData(Map<String, String> data) throws JSONException {

                        // A null reply changes nothing: no pin state, no toast, no event and no
                        // refresh.
                        if (data != null) {
                            if ("1".equals(data.get("isvip"))) {
                                detail.setIstop(1);
                                View view = LayoutInflater.from(getContext())
                                    .inflate(R.layout.view_top_toast, null);
                                ToastUtils.showCustomToast(getContext(), Toast.LENGTH_SHORT, view,
                                    0, Gravity.TOP);
                            } else {
                                new BuyVipDialog(getContext()).show();
                                return;
                            }

                            // Sent only after a VIP success, carrying the item id and 1, the
                            // counterpart of the 0 that cancelTop posts.
                            EventBus.getDefault().post(new PublishEvent(detail.getSucaiinfo().getSucaiid(), 1));

                            // Rewrites the tag and label, so the next click on the pin button goes
                            // to cancelTop.
                            refreshButtons();
                        }

                    }
                });
    }

    /**
     * Deletion is gated on this dialog: only onConfirm calls delete, and cancel does nothing.
     */
    private void confirmDelete() {
        ConfirmDialog dengluTishiDialog = new ConfirmDialog(activity);
        dengluTishiDialog.setHint(getContext().getString(R.string.hint_confirm_sucai_delete));
        dengluTishiDialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(Object... params) {
                delete();
            }

            @Override
            public void cancel() {

            }
        });
        dengluTishiDialog.show();
    }

    /**
     * Looks the views up on each call, so setContentView from onCreate must already have run. The
     * item's owner (isSelf with the current user) gets pin and delete enabled and report disabled;
     * anyone else gets the reverse.
     */
    private void refreshButtons() {
        shareLayout = findViewById(R.id.ll_share);
        View view = findViewById(R.id.v_divider);
        if (sucaiInfo != null &&
            sucaiInfo.isSelf(MyApplication.getInstance().getCurrentUser())) {
            view.setVisibility(View.VISIBLE);
            // The tag stored under key R.id.iv_set_top holds detail's istop value. onClick parses
            // it to choose cancelTop (1) or setTop (any other value). It is set only for the
            // owner, whose pin button alone is enabled.
            setTopIcon.setTag(R.id.iv_set_top, detail.getIstop());
            setTopIcon.setCompoundDrawablesWithIntrinsicBounds(0, detail.getIstop() == 1 ?
                R.drawable.selector_cancel_top : R.drawable.selector_set_top, 0, 0);
            // An istop of 1 shows the cancel-top drawable and the label "取消置顶"; any other value
            // shows "置顶".
            setTopIcon.setText(detail.getIstop() == 1 ? "取消置顶" : "置顶");
            setTopIcon.setEnabled(true);
            findViewById(R.id.iv_report).setEnabled(false);
            findViewById(R.id.iv_delete).setEnabled(true);

        } else {
            setTopIcon.setEnabled(false);
            findViewById(R.id.iv_report).setEnabled(true);
            findViewById(R.id.iv_delete).setEnabled(false);
        }

        // This runs after the owner check, so biaoqing items hide the divider and the share row
        // for every user.
        if ("biaoqing".equals(sucaiInfo.getType())) {
            view.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Without item info no action runs and the dialog stays open, because this return skips
        // the final dismiss.
        if (sucaiInfo == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_report:
                report();
                break;
            case R.id.iv_delete:
                confirmDelete();
                break;
            case R.id.copyurl_view:
                ClipboardUtils.copyText(getContext(),
                    getContext().getResources().getString(R.string.app_name),
                    detail.getShareurl());
                Toast.makeText(getContext(), getContext().getString(R.string.copy_success),
                    Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_set_top:
                // The tag is an Integer, so for example 1 becomes "1" through toString and then 1
                // through parseInt, which selects cancelTop.
                if (Integer.parseInt(setTopIcon.getTag(R.id.iv_set_top).toString()) == 1) {
                    cancelTop();
                } else {
                    setTop();
                }
                break;
            case R.id.cancel_view:
                dismiss();
                break;
            default:
                // Only the five share buttons reach this branch, since they are the remaining
                // views registered with this listener.
                SHARE_MEDIA media = null;
                String title = "";
                String text = "";
                // With an empty URL nothing is shared, but the dialog still closes at the end.
                String url = getShareUrl();
                if (!TextUtils.isEmpty(url)) {
                    switch (v.getId()) {

                        case R.id.ll_live_share_weibo:

                            // SINA gets only the longer text; its title stays "".
                            media = SHARE_MEDIA.SINA;
                            text = getWeiboText();
                            break;

                        case R.id.ll_live_share_weixin:

                            media = SHARE_MEDIA.WEIXIN;
                            text = getShareText();
                            title = getShareTitle();
                            break;

                        case R.id.ll_live_share_wxcircle:

                            media = SHARE_MEDIA.WEIXIN_CIRCLE;
                            text = getShareText();
                            title = getShareTitle();
                            break;

                        case R.id.ll_live_share_qq:

                            media = SHARE_MEDIA.QQ;
                            text = getShareText();
                            title = getShareTitle();
                            break;

                        case R.id.ll_live_share_qzone:

                            media = SHARE_MEDIA.QZONE;
                            text = getShareText();
                            title = getShareTitle();
                            break;

                        default:
                            break;
                    }

                    // getShareText may return null or ""; both become a single space, so for
                    // example a touxiang item with a null title is shared with the text " ".
                    if (TextUtils.isEmpty(text)) {
                        text = " ";
                    }

                    // Uses a plain thread because createImage blocks on the image download.
                    new Thread(new ShareTask(url, media, title, text, sucaiInfo, activity)).start();
                }

                break;
        }

        // Reached by every action, including report, setTop and cancelTop, so their server
        // callbacks run after the dialog has closed.
        dismiss();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as window features have to be requested before content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sucai_share);
        // Makes the dialog full width and as tall as its content, applied after the content view
        // exists.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT);
        setTopIcon = (TextView) findViewById(R.id.iv_set_top);
        findViewById(R.id.ll_live_share_qq).setOnClickListener(this);
        findViewById(R.id.ll_live_share_wxcircle).setOnClickListener(this);
        findViewById(R.id.ll_live_share_weibo).setOnClickListener(this);
        findViewById(R.id.ll_live_share_weixin).setOnClickListener(this);
        findViewById(R.id.ll_live_share_qzone).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        findViewById(R.id.iv_report).setOnClickListener(this);
        findViewById(R.id.cancel_view).setOnClickListener(this);
        findViewById(R.id.copyurl_view).setOnClickListener(this);
        setTopIcon.setOnClickListener(this);
        // Runs last, so setTopIcon and the content view are already in place.
        refreshButtons();
    }

    @Override
    public void show() {
        // Reapplies bottom gravity and sets the slide animation each time, just before the dialog
        // appears.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnim);

        super.show();
    }

    /**
     * Unlike setTop, there is no VIP check and the reply data is never read: any successful reply
     * sets istop to 0, shows a toast, posts a PublishEvent with 0 and refreshes the buttons.
     */
    private void cancelTop() {
        ApiClient.getInstance()
            .cancelTop(getContext(), sucaiInfo.getType(), sucaiInfo.getSucaiid(),
                new JsonResponseListener<Map<String, String>>(getContext()) {
                    @Override
                    public void handleData(Map<String, String> data) throws JSONException {
                        View view = LayoutInflater.from(getContext())
                            .inflate(R.layout.view_top_toast, null);

                        // Reuses the pin toast layout and replaces the label of its text view.
                        TextView tv = (TextView) view.findViewById(R.id.textview);
                        tv.setText("取消置顶");

                        detail.setIstop(0);
                        ToastUtils.showCustomToast(getContext(), Toast.LENGTH_SHORT, view,
                            0, Gravity.TOP);

                        EventBus.getDefault().post(new PublishEvent(detail.getSucaiinfo().getSucaiid(), 0));

                        refreshButtons();

                    }
                });
    }

    /**
     * Posts a StringEvent with the item id and shows the success toast before the request is sent,
     * and its reply listener does nothing. An unrecognized type still posts the event and shows
     * the toast, but sends no request.
     */
    private void delete() {

        if (sucaiInfo != null) {
            final String type = sucaiInfo.getType();
            final String sucaiId = sucaiInfo.getSucaiid();

            {
                StringEvent stringEvent = new StringEvent();
                stringEvent.value = sucaiId;
                EventBus.getDefault().post(stringEvent);
            }
            Toast.makeText(activity, R.string.hint_delete_success, Toast.LENGTH_SHORT).show();
            JsonResponseListener<Map<String, String>> listener = new JsonResponseListener<Map<String, String>>(
                activity) {
                @Override
                public void handleData(Map<String, String> data) throws JSONException {

                }
            };

            // Each type string maps to its own delete call; all of them share the same empty
            // listener.
            if ("touxiang".equals(type)) {
                ApiClient.getInstance().deleteTouxiang(activity, sucaiId, listener);
            } else if ("qianming".equals(type)) {
                ApiClient.getInstance().deleteQianming(activity, sucaiId, listener);
            } else if ("wangming".equals(type)) {
                ApiClient.getInstance().deleteWangming(activity, sucaiId, listener);
            } else if ("biaoqing".equals(type)) {
                ApiClient.getInstance().deleteBiaoqing(activity, sucaiId, listener);
            } else if ("smallvideo".equals(type)) {
                ApiClient.getInstance().deleteSmallVideo(activity, sucaiId, listener);
            } else if ("voice".equals(type)) {
                ApiClient.getInstance().deleteVoice(activity, sucaiId, listener);
            } else if ("bizhi".equals(type)) {
                ApiClient.getInstance().deleteBizhi(activity, sucaiId, listener);
            }

        }
    }

    /**
     * Builds the plain text for WEIXIN, WEIXIN_CIRCLE, QQ and QZONE. wangming joins content and
     * content_ql with a space, qianming without one, so content "abc" with a null content_ql gives
     * "abc " and "abc" respectively. Only voice and bizhi map a null title to ""; the other
     * branches return the getter's value as it is.
     */
    private String getShareText() {
        String text = "";

        if ("touxiang".equals(sucaiInfo.getType())) {
            text = sucaiInfo.getTitle();
        } else if ("biaoqing".equals(sucaiInfo.getType())) {
            text = sucaiInfo.getTitle();
        } else if ("wangming".equals(sucaiInfo.getType())) {
            String contentQl = sucaiInfo.getContent_ql();
            if (contentQl == null) {
                contentQl = "";
            }
            text = sucaiInfo.getContent() + " " + contentQl;
        } else if ("qianming".equals(sucaiInfo.getType())) {
            String contentQl = sucaiInfo.getContent_ql();
            if (contentQl == null) {
                contentQl = "";
            }
            text = sucaiInfo.getContent() + contentQl;
        } else if ("smallvideo".equals(sucaiInfo.getType())) {
            text = sucaiInfo.getContent();
        } else if ("voice".equals(sucaiInfo.getType())) {
            text = sucaiInfo.getTitle();
            if (text == null) {
                return "";
            }
        } else if ("bizhi".equals(sucaiInfo.getType())) {
            text = sucaiInfo.getTitle();
            if (text == null) {
                return "";
            }
        }

        return text;
    }
}
