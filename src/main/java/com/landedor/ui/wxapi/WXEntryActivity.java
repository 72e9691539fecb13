package com.landedor.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers the result of a sign-in (and of a share) here. Before sending a sign-in request
 * LoginManager sets isLoginRequest and puts itself in as the callback; an authorized result then
 * calls onWeChatLoginSuccess with the code and the user's openId, any other result
 * onWeChatLoginError. A share result only closes the screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public interface WXLoginCallback {
        void onWeChatLoginSuccess(String code, String openId, String unionId);

        void onWeChatLoginError();
    }

    public static boolean isLoginRequest = false;

    public static boolean isShareRequest = false;

    private static WXLoginCallback loginCallback;

    private IWXAPI api;

    public static void setLoginCallback(WXLoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (isLoginRequest && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            isLoginRequest = false;
            if (loginCallback != null) {
                // The sign-in reply carries no union id; the server works it out from the code.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    loginCallback.onWeChatLoginSuccess(((SendAuth.Resp) resp).code, resp.openId, "");
                } else {
                    loginCallback.onWeChatLoginError();
                }
            }
        }
        finish();
    }
}
