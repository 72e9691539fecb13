/*
 * Coordinates user login through QQ, Weibo, WeChat, a separate SMS login screen, or account and
 * password, funnelling each route into a backend ApiClient call that ends in onLoginSuccess or
 * showLoginError. One shared instance holds the current activity, a loading dialog and the
 * in-progress Weibo SSO handler. attachActivity must run before startLogin, and the hosting
 * activity must forward onActivityResult so QQ and Weibo results reach their listeners, while
 * WeChat results arrive through the WXLoginCallback methods. dismissLoadingDialog and
 * resumeLoading together let the dialog reappear on a new activity.
 */
package com.landedor.ui.util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.landedor.ui.activity.LoginActivity;
import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.PhoneMessageLoginActivity;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.application.ActivityStack;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.LoadingDialog;
import com.landedor.ui.event.LoginEvent;
import com.landedor.ui.model.TutuUsers;
import com.landedor.ui.session.UserSessionManager;
import com.landedor.ui.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import shouji.gexing.framework.utils.Logger2;

public class LoginManager implements WXEntryActivity.WXLoginCallback {

    /**
     * Created lazily by getInstance; volatile so other threads see the published reference.
     */
    private static volatile LoginManager instance;

    /**
     * Target of every dialog, toast and navigation step; replaced by attachActivity and
     * resumeLoading.
     */
    private BaseActivity activity;

    private MyApplication app;

    private LoadingDialog loadingDialog;

    /**
     * True after dismissLoadingDialog hid a dialog; showing a dialog, an error or a success clears
     * it.
     */
    private boolean loadingPending = false;

    // 用户选择的登录方式
    private static int loginType = -1;

    // 微博登录的相关参数
    private AuthInfo authInfo;

    /**
     * Kept during Weibo authorization so onActivityResult can forward the SSO result; cleared on
     * error, cancel and success.
     */
    private SsoHandler ssoHandler;

    // 用户信息接口
    private UserInfo qqUserInfo;

    private WeiboAuthListener weiboListener;

    private Oauth2AccessToken weiboToken;

    private String account;

    private String password;

    private IWXAPI wxApi;

    /**
     * Receives the QQ authorization result that onActivityResult passes in through
     * Tencent.onActivityResultData.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onCancel() {
            showLoginError(0);
        }

        @Override
        public void onComplete(Object response) {
            Logger2.debug("aaa", "onComplete=======");
            JSONObject token;
            try {
                token = (JSONObject) response;
                // A missing access_token, expires_in or openid throws JSONException, which is only
                // printed, so neither success nor error handling runs.
                String at = token.getString("access_token");
                String expires = token.getString("expires_in");
                String openId = token.getString("openid");
                // The token is stored on the shared Tencent instance before the backend call.
                app.tencent.setOpenId(openId);
                app.tencent.setAccessToken(at, expires);
                qqUserInfo = new UserInfo(activity, app.tencent.getQQToken());
                // Sends the QQ openid and access token to the backend through qqLogin.
                requestWeChatLogin(openId, at);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger2.debug("aaa", "error=======");
            showLoginError(0);
        }
    };

    /**
     * Creates the Weibo listener once and reuses it for every authorization.
     */
    private WeiboAuthListener getWeiboAuthListener() {
        if (weiboListener == null) {
            weiboListener = new WeiboAuthListener() {

                @Override
                public void onComplete(Bundle values) {
                    // 从 Bundle 中解析 Token
                    weiboToken = Oauth2AccessToken.parseAccessToken(values);
                    // A token without a valid session triggers neither the backend login nor an
                    // error message.
                    if (weiboToken.isSessionValid()) {
                        // Saving the token first means a later authorizeWeibo finds it and revokes
                        // it.
                        WeiboTokenStore.saveToken(activity, weiboToken);
                        loginWeiboUser();
                    }
                }

                @Override
                public void onCancel() {
                    showLoginError(0);
                    ssoHandler = null;
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    showLoginError(0);
                    ssoHandler = null;
                }

            };
        }
        return weiboListener;
    }

    private void loginWeiboUser() {
        // The uid goes through long and back to a decimal string, e.g. "0123" becomes 123 and then
        // "123"; a non-numeric uid throws NumberFormatException.
        long uid = Long.parseLong(weiboToken.getUid());
        String token = weiboToken.getToken();
        long expires = weiboToken.getExpiresTime();
        loginWithWeiboToken("" + uid, token, expires);
    }

    private void loginWithAccount() {
        // Without an earlier setAccount call this returns silently, leaving open the dialog that
        // startLogin showed.
        if (account == null || password == null) {
            return;
        }
        ApiClient.getInstance().login(activity, account, password,
                new JsonResponseListener<TutuUsers>(activity) {
                    @Override
                    public void handleData(TutuUsers data) throws JSONException {
                        onLoginSuccess(data);
                        // Only the account route records can_change_pwd in the mcc preferences,
                        // and it does so after onLoginSuccess has already finished the activity.
                        SharedPreferences sp = activity.getSharedPreferences("mcc", 0);
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putBoolean("can_change_pwd", true);
                        edit.apply();
                    }

                    @Override
                    public void handleFailure(int statusCode, Header[] headers,
                                              String rawData, Throwable e) {
                        super.handleFailure(statusCode, headers, rawData, e);
                        // Code 3 matches no case in showLoginError, so it only dismisses the
                        // dialog and resets state, with no toast.
                        showLoginError(3);
                    }
                });
    }

    private void openPhoneLogin() {
        // Opens the SMS login screen; startLogin shows no dialog for this route.
        activity.startForward(new Intent(activity, PhoneMessageLoginActivity.class));
    }

    private void loginWithQQ() {
        if (app.tencent == null) {
            // The Tencent instance is created once and kept on the application object, where later
            // results can reach it.
            app.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
        }
        app.tencent.login(activity, "all", qqListener);
    }

    private void loginWithWeChat() {
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // A missing WeChat app gives error code 1 and its toast.
        if (!wxApi.isWXAppInstalled()) {
            showLoginError(1);
        } else if (wxApi.getWXAppSupportAPI() >= 553713665) {
            // These static flags mark the next WeChat response as a login, and registering this
            // object routes it to onWeChatLoginSuccess or onWeChatLoginError.
            WXEntryActivity.isLoginRequest = true;
            WXEntryActivity.isShareRequest = false;
            WXEntryActivity.setLoginCallback(this);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo";
            wxApi.sendReq(req);
        }
    }

    private void requestWeChatLogin(String openId, String token) {
        Logger2.debug("aaa", openId + "come here ==");
        ApiClient.getInstance().qqLogin(activity, openId, token, new JsonResponseListener<TutuUsers>(activity) {
            @Override
            public void dismissLoading() {
                super.dismissLoading();
            }

            @Override
            public void handleFailure(int statusCode, Header[] headers, String rawData, Throwable e) {
                super.handleFailure(statusCode, headers, rawData, e);
                showLoginError(3);
            }

            @Override
            public void handleData(TutuUsers data) {
                // Marks the application ready before the shared success handling; only this route
                // sets the flag.
                app.ready = true;
                onLoginSuccess(data);
            }

        });
    }

    private void authorizeWeibo() {
        // A stored token is revoked asynchronously first; the authorization below starts without
        // waiting for it.
        if (WeiboTokenStore.getToken(activity) != null) {
            AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(activity);
            final WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
            weiboRunner.requestAsync("https://api.weibo.com/oauth2/revokeoauth2", params, "POST",
                    new RevokeListener());
        }
        authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Kept in a field so onActivityResult can pass the SSO result to authorizeCallBack.
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(getWeiboAuthListener());
    }

    /**
     * The first call creates the instance inside a lock; later calls return the same one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * Dismisses the dialog and clears the pending and SSO state for every code; only 0 (generic
     * failure) and 1 (WeChat not installed) show a toast.
     */
    public void showLoginError(int num) {
        Logger2.debug("aaa", "num===" + num);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingPending = false;
        if (ssoHandler != null) {
            ssoHandler = null;
        }
        switch (num) {
            case 1:
                Toast.makeText(activity, "您的手机未安装微信客户端！", Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(activity, "登录失败！请重试！", Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * Must run before startLogin, since every route uses activity; it also caches the application
     * object that holds the Tencent instance and the ready flag.
     */
    public void attachActivity(BaseActivity activity) {
        this.activity = activity;
        app = MyApplication.getInstance();
    }

    public void showLoadingDialog(BaseActivity activity) {
        loadingPending = false;
        // The activity argument is used only when a dialog is created; an existing dialog keeps
        // the activity it was built with.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // An already visible dialog is left as it is, so repeated calls still show one dialog.
        if (loadingDialog.isShowing()) {
            return;
        }
        loadingDialog.setMessage("登录中...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * Route codes: 0 QQ, 1 Weibo, 2 WeChat, 3 SMS screen, 4 account; any other value shows the
     * dialog but starts nothing.
     */
    public void startLogin(int where) {
        if (where != 3) {
            if (activity != null) {
                showLoadingDialog(activity);
            }
        }
        // Stored statically so onActivityResult knows which SDK should receive the result.
        loginType = where;
        switch (loginType) {
            case 0:
                loginWithQQ();
                break;
            case 1:
                authorizeWeibo();
                break;
            case 3:
                openPhoneLogin();
                break;
            case 4:
                loginWithAccount();
                break;
            case 2:
                loginWithWeChat();
                break;
        }
    }

    private void requestTokenLogin(String token, String openId, String type) {
        // Forwards the WeChat code, openid and unionid to wechatLogin in that order.
        ApiClient.getInstance().wechatLogin(activity,
                token, openId, type,
                new JsonResponseListener<TutuUsers>(activity) {

                    @Override
                    public void handleData(TutuUsers data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    public void handleFailure(int statusCode, org.apache.http.Header[] headers,
                                              String rawData, Throwable e) {
                        super.handleFailure(statusCode, headers, rawData, e);
                        showLoginError(0);
                    }

                });
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // Set whenever a dialog existed, so resumeLoading on the next activity shows a fresh
            // one.
            loadingPending = true;
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    public void setAccount(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public void resumeLoading(BaseActivity activity) {
        // Replaces the activity even when nothing is pending, so later toasts and navigation use
        // it.
        this.activity = activity;
        if (loadingPending) {
            showLoadingDialog(activity);
        }
    }

    private void loginWithWeiboToken(String uid, String token, long expires_in) {
        ApiClient.getInstance().wbLogin(activity, uid, token, expires_in,
                new JsonResponseListener<TutuUsers>(activity) {

                    @Override
                    public void handleData(TutuUsers data) {
                        onLoginSuccess(data);
                    }

                    @Override
                    public void handleFailure(int statusCode, Header[] headers,
                                              String rawData, Throwable e) {
                        super.handleFailure(statusCode, headers, rawData, e);
                        showLoginError(0);
                    }

                });
    }

    /**
     * Order: clear SSO state, save the session, open MainActivity only if it is not already in the
     * stack, post LoginEvent, finish any LoginActivity and then the current activity, and finally
     * drop the dialog.
     */
    private void onLoginSuccess(TutuUsers data) {
        if (ssoHandler != null) {
            ssoHandler = null;
        }
        UserSessionManager.getInstance().saveLogin(activity, data);
        if (ActivityStack.findActivityByName(MainActivity.class.getName()) == null) {
            activity.startForward(new Intent(activity, MainActivity.class));
        }
        EventBus.getDefault().post(new LoginEvent());
        if (ActivityStack.findActivityByClass(LoginActivity.class) != null) {
            ActivityStack.findActivityByClass(LoginActivity.class).finish();
        }
        activity.finish();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingPending = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.debug("aaa  switchNum" + loginType, data + "requestCode" + requestCode);
        // Dispatch depends on the stored route, not the request code, so results that arrive
        // during the other routes are ignored here.
        switch (loginType) {
            case 0:
                // QQ 登录与 QQ 应用栏的请求码
                if ((requestCode == 11101 || requestCode == 10102)) {
                    if (app.tencent != null) {
                        Logger2.debug("aaa", "come in the method myaplication.mtencent");
                        // A null result intent is treated as a failed QQ login.
                        if (data == null) {
                            showLoginError(0);
                            return;
                        }
                        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
                    }
                } else {
                    Logger2.debug("aaa", "come in the method loginFailure");
                    // While a QQ login is in progress, any other request code is reported as a
                    // failure.
                    showLoginError(0);
                }
                break;
            case 1:
                if (ssoHandler != null) {
                    ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                }
                break;
        }
    }

    private class RevokeListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            // Clears the stored Weibo token only when the response holds a "result" field equal to
            // "true", ignoring case; errors are ignored.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.has("result")) {
                        String result = obj.getString("result");
                        if ("true".equalsIgnoreCase(result)) {
                            WeiboTokenStore.clearToken(activity);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException arg0) {

        }

    }

    @Override
    public void onWeChatLoginSuccess(String code, String openId, String unionId) {
        // The authorization code is passed as requestTokenLogin's token argument, and the unionid
        // as its type.
        requestTokenLogin(code, openId, unionId);
    }

    @Override
    public void onWeChatLoginError() {
        Logger2.info("onWXLoginError", "ddddddddddd");
        showLoginError(0);
    }

}
