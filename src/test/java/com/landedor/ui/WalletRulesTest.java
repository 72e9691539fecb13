/*
 * Checks the refusals and edge cases behind the wallet flows against the shared AppServer store:
 * the withdraw form's checks, the VIP seat count and renewal date, and the WeChat pay way. Each
 * check presses a button through toastAfter and compares the toast, then confirms on the store
 * that nothing was taken or created. The quota test changes the shared catalogue and puts it back
 * in a finally block, since every later test in the JVM reads the same store.
 */
package com.landedor.ui;

import static com.landedor.ui.MessageJobsTest.next;
import static com.landedor.ui.MessageJobsTest.toastsShowAgain;
import static com.landedor.ui.WalletJobsTest.lastOrder;
import static com.landedor.ui.WalletJobsTest.meTab;
import static com.landedor.ui.WalletJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonPrimitive;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.VipCenterActivity;
import com.landedor.ui.activity.VipChargeActivity;
import com.landedor.ui.activity.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import appserver.Store;
import appserver.Wallet;

/** The rules the wallet jobs rest on: withdraw limits and code, the VIP quota and renewal, paying by WeChat. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

	/**
	 * Settles after the click so that a toast raised by a server reply has arrived. The text
	 * returned is whatever toast was shown last, so each call counts on the press raising a new
	 * one.
	 */
	static String toastAfter(View button) {
		toastsShowAgain();
		button.performClick();
		StandIns.settle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void withdrawWantsFiftyAPhoneTheRightCodeAndNoMoreThanTheBeans() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("limits-me");
		me.beannum = 1000;
		// The screen is opened directly rather than through the gifts screen, and the settle lets
		// its start-up requests answer.
		WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
		StandIns.settle();
		EditText amount = withdraw.findViewById(R.id.et_extrnum);
		EditText phone = withdraw.findViewById(R.id.et_phonenum);
		EditText code = withdraw.findViewById(R.id.et_phonecode);
		View getCode = withdraw.findViewById(R.id.bt_getcode);
		View submit = withdraw.findViewById(R.id.bt_withdraw);
		((EditText) withdraw.findViewById(R.id.et_alipayuser)).setText("me@example.com");
		((EditText) withdraw.findViewById(R.id.et_username)).setText("张三");

		// 49 is below the 50 minimum.
		amount.setText("49");
		assertEquals("最低提现金额为50元", toastAfter(getCode));
		amount.setText("60");
		phone.setText("");
		assertEquals(withdraw.getString(R.string.withdraw_phone_error), toastAfter(getCode));
		phone.setText("12345");
		assertEquals("请输入正确的手机号码", toastAfter(getCode));
		// None of the refused presses reached the code step: no code is stored for this uid.
		assertNull(store.wallet.smsCodes.get(me.uid));
		phone.setText(me.phone);
		assertEquals(withdraw.getString(R.string.withdraw_getcode_success), toastAfter(getCode));
		String sent = store.wallet.smsCodes.get(me.uid)[1];
		// A second press right after a code was sent gets the already-sent toast, formatted with
		// 59.
		assertTrue(toastAfter(getCode).equals(String.format(withdraw.getString(R.string.withdraw_getcode_already_send), 59)));

		// Picks a code that cannot equal the sent one: 111111 if the server sent 000000, and
		// 000000 otherwise.
		code.setText(sent.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toastAfter(submit));
		// 101 would need 1010 beans at the ten beans per unit seen in WalletJobsTest (60 took
		// 600). That is more than the 1000 held, so even the correct code meets a refusal.
		amount.setText("101");
		code.setText(sent);
		assertEquals("可提现金额不足", toastAfter(submit));
		// Refused requests leave the beans, the open screen and the withdrawal list as they were.
		assertEquals(1000, me.beannum);
		assertFalse(withdraw.isFinishing());
		assertTrue(store.wallet.withdrawals.stream().noneMatch(w -> w.uid == me.uid));
	}

	@Test
	public void aUsedUpQuotaStopsNewMembersButAMemberRenewsFromTheCurrentEnd() throws Exception {
		Store store = StandIns.server().store;
		// The quota is kept so the finally block can put back the value other tests see.
		JsonPrimitive quota = store.catalog.getAsJsonPrimitive("vipquota");
		Store.User member = StandIns.signIn("renew-member");
		Calendar end = Calendar.getInstance();
		end.add(Calendar.MONTH, 2);
		// The member's end date is two months ahead, written as yyyy-MM-dd HH:mm:ss.
		member.vipstatus = 1;
		member.vipenddate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end.getTime());
		// The quota is set to the number of members in the whole store, this one included, so no
		// seat is left. For example, with 3 members the quota becomes 3 and the center reports 0
		// left.
		long members = store.users.values().stream().filter(u -> u.vipstatus > 0).count();
		store.catalog.addProperty("vipquota", members);
		try {
			Store.User newcomer = StandIns.signIn("renew-newcomer");
			VipCenterActivity center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
			StandIns.settle();
			assertEquals("仅剩0个会员", ((TextView) center.findViewById(R.id.tv_last_count)).getText().toString());
			// With no seat left, the buy button is not clickable for a non-member.
			assertFalse(center.findViewById(R.id.tv_buy_vip).isClickable());

			// The same screen opened for an existing member still lets the member buy, because
			// renewing takes no new seat.
			StandIns.signIn(member);
			center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
			StandIns.settle();
			assertTrue(center.findViewById(R.id.tv_buy_vip).isClickable());
			center.findViewById(R.id.tv_buy_vip).performClick();
			VipChargeActivity charge = next(center, VipChargeActivity.class);
			// Buying without choosing a way makes a wxpay order here, unlike the coin screen,
			// where it makes an alipay order.
			charge.findViewById(R.id.tv_buy_vip).performClick();
			StandIns.settle();
			Wallet.Order order = lastOrder(member);
			assertEquals("wxpay", order.paytype);
			assertFalse(order.paid);
			Wallet.markPaid(store, order.orderNo);
			center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
			StandIns.settle();
			// Renewal adds 12 months to the old end, not to today, so two months ahead becomes
			// fourteen.
			end.add(Calendar.MONTH, 12);
			assertTrue(shown(center).toString(), shown(center).contains(
					"个性会员将于" + new SimpleDateFormat("yyyy.MM.dd").format(end.getTime()) + "到期"));
			// vipstatus goes from 1 to 2 with the renewal, and the newcomer stays at 0.
			assertEquals(2, member.vipstatus);
			assertTrue(newcomer.vipstatus == 0);
		} finally {
			// The quota is restored even when an assertion fails, because the store is shared for
			// the whole JVM.
			store.catalog.add("vipquota", quota);
		}
	}

	@Test
	public void bothPayWaysTheServerNamesAreOfferedAndWechatLeavesTheOrderUnpaid() {
		Store.User me = StandIns.signIn("wx-me");
		MyCoinActivity coins = next(meTab(R.id.ll_my_diamond), MyCoinActivity.class);
		RecyclerView list = coins.findViewById(R.id.recyclerview);
		// Row 0 is the 60-coin item, as the order's coinnum shows.
		list.getChildAt(0).findViewById(R.id.layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.way_zhifubao).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.way_weixin).getVisibility());
		// WeChat is picked before confirming. The order is made as wxpay but stays unpaid, so
		// neither the account's coins nor the shown balance change.
		dialog.findViewById(R.id.way_weixin).performClick();
		dialog.findViewById(R.id.payway_ok).performClick();
		StandIns.settle();
		Wallet.Order order = lastOrder(me);
		assertEquals("wxpay", order.paytype);
		assertEquals(60, order.coinnum);
		assertFalse(order.paid);
		assertEquals(0, me.coinnum);
		assertEquals("0", ((TextView) coins.findViewById(R.id.tv_coin_num)).getText().toString());
	}
}
