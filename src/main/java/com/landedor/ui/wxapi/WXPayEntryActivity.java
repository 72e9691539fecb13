package com.landedor.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landedor.ui.activity.PayManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat delivers the result of a payment here. The screen that started the payment puts its
 * callback into payCallback first; a paid result calls onSuccess, a cancelled one onCancel, and
 * the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static PayManager.PayCallback payCallback;

    private IWXAPI api;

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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && payCallback != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                payCallback.onSuccess();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                payCallback.onCancel();
            }
        }
        finish();
    }
}
