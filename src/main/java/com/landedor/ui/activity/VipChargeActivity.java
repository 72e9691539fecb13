/*
 * Lists VIP price options and pays for the selected one with either Alipay or WeChat Pay, chosen
 * through two radio rows. onCreate runs initView, which builds the adapter and listeners, before
 * setupStatusBar, which creates payCallback and loads the price list into that adapter. The buy
 * button calls initScreenWidth: it asks the server for order data for the selected option's month
 * count and passes that data to the chosen payment SDK. A successful payment shows
 * PaySuccessDialog; dismissing it sets RESULT_OK and finishes, returning to the caller.
 */
package com.landedor.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.landedor.ui.R;
import com.landedor.ui.adapter.VipPriceAdapter;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.base.BaseActivity;
import com.landedor.ui.dialog.PaySuccessDialog;
import com.landedor.ui.model.VipPrice;
import com.landedor.ui.util.DisplayUtils;
import com.landedor.ui.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import shouji.gexing.framework.utils.ToastUtils;

public class VipChargeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private VipPriceAdapter priceAdapter;
    private View aliPayRadio;
    private View wxPayRadio;

    /**
     * Starts at 2 to match the WeChat radio that initView preselects; only onClick changes it.
     */
    private int payType = 2; // 1-支付宝支付, 2-微信支付
    /**
     * Null until setupStatusBar runs; the Alipay path checks it for null, and the WeChat path
     * hands this reference to WXPayEntryActivity.
     */
    private PayManager.PayCallback payCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_charge);
        initView();
        // initView must run first so that priceAdapter exists before the price-list reply calls
        // setPrices.
        setupStatusBar();
    }

    @Override
    public void onBack(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_ali:
                // Each row selects its own radio and clears the other, so the selected radio
                // always matches payType.
                aliPayRadio.setSelected(true);
                wxPayRadio.setSelected(false);
                payType = 1;
                break;
            case R.id.ll_pay_wx:
                aliPayRadio.setSelected(false);
                wxPayRadio.setSelected(true);
                payType = 2;
                break;
            case R.id.tv_buy_vip:
                initScreenWidth();
                break;
        }
    }

    private void initScreenWidth() {
        final VipPrice price = priceAdapter.getSelectedPrice();
        // Does nothing when no price is selected, for example before the price list has loaded.
        if (price == null) {
            return;
        }
        if (payType == 1) {
            ApiClient.getInstance().getVipAlipayInfo(this, price.getMonth(), new JsonResponseListener<String>(currentActivity) {
                @Override
                public void handleData(final String data) throws JSONException {
                    if (!TextUtils.isEmpty(data)) {
                        // payV2 blocks until the Alipay flow ends, so it runs on a new thread.
                        // Status "9000" leads to onSuccess and "6001" to onCancel, both posted
                        // back to the UI thread; any other status, or a null result, does nothing.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(currentActivity);
                                Map<String, String> result = alipay.payV2(data, true);
                                if (result != null) {
                                    if ("9000".equals(result.get("resultStatus"))) {
                                        if (payCallback != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    payCallback.onSuccess();
                                                }
                                            });
                                        }
                                    } else if ("6001".equals(result.get("resultStatus"))) {
                                        if (payCallback != null) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    payCallback.onCancel();
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        };
                        new Thread(payRunnable).start();
                    }
                }
            });
        } else if (payType == 2) {
            // Set before the request so that WeChat's payment result, which arrives in
            // WXPayEntryActivity and not here, can reach this activity's callback.
            WXPayEntryActivity.payCallback = payCallback;
            ApiClient.getInstance().getVipWxPayInfo(currentActivity, price.getMonth(), new JsonResponseListener<Map<String, String>>(currentActivity) {
                @Override
                public void handleData(Map<String, String> data) throws JSONException {
                    if (data != null) {
                        // The appid from the response is used both to create and register the API
                        // and as the request's appId; packageValue is fixed at "Sign=WXPay" and
                        // every other field is copied from the response by key.
                        IWXAPI msgapi = WXAPIFactory.createWXAPI(currentActivity, data.get("appid"));
                        msgapi.registerApp(data.get("appid"));
                        PayReq request = new PayReq();
                        request.appId = data.get("appid");
                        request.partnerId = data.get("partnerid");
                        request.prepayId = data.get("prepayid");
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = data.get("noncestr");
                        request.timeStamp = data.get("timestamp");
                        request.sign = data.get("sign");
                        // sendReq only hands off to WeChat; nothing comes back here directly, so
                        // success or cancel depends on the static callback set above.
                        msgapi.sendReq(request);
                    }
                }
            });
        }
    }

    private void setupStatusBar() {
        // onSuccess builds and shows a dialog, so callers must invoke it on the UI thread, which
        // the Alipay path does through runOnUiThread. onCancel posts its own toast to the UI
        // thread and so can be called from any thread.
        payCallback = new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                Dialog dialog = new PaySuccessDialog(currentActivity);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // RESULT_OK plus finish returns to VipCenterActivity, whose
                        // onActivityResult reloads member info for request 10001.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
                dialog.show();
            }

            @Override
            public void onCancel() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(currentActivity, "您已取消支付~");
                    }
                });
            }
        };
        // A null list leaves the adapter empty, and then getSelectedPrice keeps the buy button
        // from doing anything.
        ApiClient.getInstance().getVipPriceList(this, new JsonResponseListener<List<VipPrice>>(this) {
            @Override
            public void handleData(List<VipPrice> data) throws JSONException {
                if (data != null) {
                    priceAdapter.setPrices(data);
                }
            }
        });
    }

    private void initView() {
        findViewById(R.id.rl_top).setBackgroundResource(R.color.transparent);
        // Same top bar sizing as the VIP center screen, with a white background added so the dark
        // title and back arrow set below stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_top);
            int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
            float titleHeight = getResources().getDimension(R.dimen.action_bar_height);
            final ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.height = (int) (statusBarHeight + titleHeight);
            layout.setPadding(0, statusBarHeight, 0, 0);
            layout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setTextColor(getResources().getColor(R.color.main_color));
        tvTitle.setText(R.string.mypage_vip_center);
        ImageView ivLeft = (ImageView) findViewById(R.id.left_img);
        ivLeft.setImageResource(R.drawable.ic_arrow_left_black);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        priceAdapter = new VipPriceAdapter();
        recyclerView.setAdapter(priceAdapter);

        aliPayRadio = findViewById(R.id.iv_pay_radio_ali);
        wxPayRadio = findViewById(R.id.iv_pay_radio_wx);
        // The WeChat radio is preselected so it matches payType's starting value of 2.
        wxPayRadio.setSelected(true);

        findViewById(R.id.ll_pay_ali).setOnClickListener(this);
        findViewById(R.id.ll_pay_wx).setOnClickListener(this);
        findViewById(R.id.tv_buy_vip).setOnClickListener(this);
    }
}
