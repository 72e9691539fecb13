/*
 * Starts a coin purchase through Alipay or WeChat Pay and reports the result to a PayCallback. pay
 * stores the Coin and activity and picks the channel by row, then startPay requests signed order
 * data from ApiClient and passes it to the payment SDK. The Alipay result is read on a worker
 * thread and posted through the main-looper handler to onSuccess or onCancel. pendingCoins carries
 * the package size from startPay to the success callback.
 */
package com.landedor.ui.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.landedor.ui.api.ApiClient;
import com.landedor.ui.api.JsonResponseListener;
import com.landedor.ui.model.Coin;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;

public class PayManager {
    /**
     * Created lazily. PayCallbackImpl sets it to null after a result, so the next getInstance call
     * builds a new manager whose pendingCoins starts at 0 and whose callback is unset.
     */
    public static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public interface PayCallback {
        void onSuccess();

        void onCancel();
    }

    private Coin coin;
    private Activity activity;
    /**
     * The number of coins to credit on success. startPay sets it from the chosen Coin, and
     * PayCallbackImpl skips the reward when it is 0.
     */
    int pendingCoins = 0;
    /**
     * Bound to the main looper, so results produced on the Alipay worker thread and the reward
     * toast run on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Row 0 selects Alipay and row 1 selects WeChat Pay. Any other row stores the coin and
     * activity but starts nothing.
     */
    public void pay(Activity context, int row, Coin coin) {
        this.coin = coin;
        activity = context;
        if (payCallback == null) {
            payCallback = new PayCallbackImpl(this, context);
        }
        switch (row) {
            case 0://支付宝支付
                startPay("alipay");
                break;
            case 1://微信支付
                startPay("wx");
                break;
        }
    }

    private void startPay(final String payType) {
        pendingCoins = coin.getCoinnum();
        if ("alipay".equals(payType)) {
            ApiClient.getInstance().getAlipayInfo(activity, coin.getMoneynum(), coin.getCoinnum(),
                    new JsonResponseListener<String>(activity) {

                        @Override
                        public void handleData(final String result) {
                            if (!TextUtils.isEmpty(result)) {
                                // payV2 waits for the Alipay flow to finish and returns its result
                                // map, so it runs on its own new thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(activity);
                                        Map<String, String> resultMap = alipay.payV2(result, true);
                                        if (resultMap != null) {
                                            // resultStatus 9000 is routed to onSuccess and 6001 to
                                            // onCancel. Any other status, or a null map, calls
                                            // neither callback.
                                            if ("9000".equals(resultMap.get("resultStatus"))) {
                                                if (payCallback != null) {
                                                    handler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            payCallback.onSuccess();
                                                        }
                                                    });
                                                }
                                            } else if ("6001".equals(resultMap.get("resultStatus"))) {
                                                if (payCallback != null) {
                                                    handler.post(new Runnable() {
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
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            }
                        }
                    });
        } else if ("wx".equals(payType)) {

            ApiClient.getInstance().getWxPayInfo(activity, coin.getMoneynum(), coin.getCoinnum(),
                    new JsonResponseListener<Map<String, String>>(activity) {

                        @Override
                        public void handleData(Map<String, String> jsonObject)
                                throws JSONException {
                            if (jsonObject != null) {
                                // The appid value from the server map both registers the WeChat
                                // API and fills the request's appId.
                                IWXAPI api = WXAPIFactory.createWXAPI(activity, jsonObject.get("appid"));
                                api.registerApp(jsonObject.get("appid"));

                                PayReq request = new PayReq();
                                request.appId = jsonObject.get("appid");
                                request.partnerId = jsonObject.get("partnerid");
                                request.prepayId = jsonObject.get("prepayid");
                                // packageValue is a fixed string, while each other field is copied
                                // from the server map by its key.
                                request.packageValue = "Sign=WXPay";
                                request.nonceStr = jsonObject.get("noncestr");
                                request.timeStamp = jsonObject.get("timestamp");
                                request.sign = jsonObject.get("sign");
                                // This path only sends the request and posts no callback from this
                                // class.
                                api.sendReq(request);
                            }
                        }
                    });

        }
    }

    private PayCallback payCallback = null;
}
