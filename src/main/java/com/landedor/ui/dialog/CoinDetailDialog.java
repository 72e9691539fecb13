/*
 * Payment-method chooser for buying a Coin package from MyCoinActivity. The constructor builds the
 * layout at once and shows only the payment options that the application's payTypeList allows. The
 * radio buttons swap their icons so the checked one carries a tick. Tapping pay passes the
 * activity, a method code and the Coin given to setCoin to PayManager, then dismisses; setCoin
 * should run before that, or a null coin is passed.
 */
package com.landedor.ui.dialog;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landedor.ui.R;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.PayManager;
import com.landedor.ui.application.MyApplication;
import com.landedor.ui.model.Coin;

public class CoinDetailDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RadioButton alipayRadio;
    private RadioButton wechatRadio;
    private TextView payButton;
    private Coin coin;
    private MyCoinActivity activity;


    public CoinDetailDialog(MyCoinActivity activity) {
        super(activity, R.style.alert_dialog);
        this.activity = activity;
        setCanceledOnTouchOutside(true);
        // The layout is inflated in the constructor rather than onCreate, so the views and their
        // visibility are ready as soon as the dialog is built.
        initLayout();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.payway_ok) {
            PayManager.getInstance().pay(activity, getPayWay(), coin);
            dismiss();
        }
    }

    /**
     * Returns 1 when wechatRadio is checked and 0 otherwise, so 0 is also the code when neither
     * button is checked.
     */
    private int getPayWay() {
        if (wechatRadio.isChecked()) {
            return 1;
        } else {
            return 0;
        }
    }

    private void initLayout() {
        setContentView(R.layout.dialog_item_mycoin_click_layout);
        bindViews();
    }

    private void bindViews() {
        payButton = (TextView) findViewById(R.id.payway_ok);
        alipayRadio = (RadioButton) findViewById(R.id.way_zhifubao);
        wechatRadio = (RadioButton) findViewById(R.id.way_weixin);
        payButton.setOnClickListener(this);
        alipayRadio.setOnCheckedChangeListener(this);
        wechatRadio.setOnCheckedChangeListener(this);
        // Runs after the listeners are attached, so its setChecked(true) on wechatRadio fires
        // onCheckedChanged and draws the tick.
        updatePayWays();
    }

    public void setCoin(Coin coin) {
        this.coin = coin;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button is handled. It gets its logo on the left and the tick on
        // the right, while the other button is reset to its logo alone, so one handler serves both
        // buttons.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.way_zhifubao:
                    alipayRadio.setCompoundDrawables(loadDrawable(R.drawable.way_pay_zhifubao), null, loadDrawable(R.drawable.way_pay_ok), null);

                    wechatRadio.setCompoundDrawables(loadDrawable(R.drawable.way_pay_wechat), null, null, null);

                    break;
                case R.id.way_weixin:
                    wechatRadio.setCompoundDrawables(loadDrawable(R.drawable.way_pay_wechat), null, loadDrawable(R.drawable.way_pay_ok), null);

                    alipayRadio.setCompoundDrawables(loadDrawable(R.drawable.way_pay_zhifubao), null, null, null);
                    break;
            }
        }
    }

    /**
     * With no payTypeList, both options stay visible. Otherwise each starts hidden and is shown
     * only if its string, "alipay" or "wxpay", appears in the list. For example, a list of
     * {"wxpay"} hides alipayRadio and forces wechatRadio to be checked.
     */
    private void updatePayWays() {
        boolean hidenAlipay = false;
        boolean hidenWechat = false;
        if (MyApplication.getInstance().payTypeList != null) {
            // 只显示列表中的支付方式
            hidenAlipay = true;
            hidenWechat = true;
            for (int i = 0; i < MyApplication.getInstance().payTypeList.length; i++) {
                if (MyApplication.getInstance().payTypeList[i].equals("alipay")) {
                    hidenAlipay = false;
                }
                if (MyApplication.getInstance().payTypeList[i].equals("wxpay")) {
                    hidenWechat = false;
                }
            }
        }
        if (!hidenAlipay) {
            alipayRadio.setVisibility(View.VISIBLE);
        } else {
            alipayRadio.setVisibility(View.GONE);
            // 强制指定支付类别为微信（将隐藏支付宝支付）
            alipayRadio.setChecked(false);
            wechatRadio.setChecked(true);
        }
        if (!hidenWechat) {
            wechatRadio.setVisibility(View.VISIBLE);
        } else {
            wechatRadio.setVisibility(View.GONE);
        }
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so each drawable is bounded to its
     * minimum size; a new Drawable is loaded on every call.
     */
    private Drawable loadDrawable(int drawable) {
        Drawable d = getContext().getResources().getDrawable(drawable);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        return d;
    }
}
