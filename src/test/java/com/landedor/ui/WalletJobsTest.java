/*
 * Drives each wallet screen end to end against the AppServer that StandIns starts once per JVM,
 * then checks both what the screens show and what the server's Store and Wallet now hold. Each
 * test signs in a fresh account with StandIns.signIn, reaches its screen through the Me tab or by
 * building the activity, and reads the screen as the flat list of visible texts that shown
 * returns. Because every test in the JVM shares the same store, lookups filter by the test's own
 * uid, as lastOrder does, instead of counting all rows. Orders are paid with Wallet.markPaid, and
 * a screen has to reload before it shows the change.
 */
package com.landedor.ui;

import static com.landedor.ui.MessageJobsTest.next;
import static com.landedor.ui.MessageJobsTest.toastsShowAgain;
import static com.landedor.ui.MessageJobsTest.until;
import static com.landedor.ui.MessageJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.landedor.ui.activity.MainActivity;
import com.landedor.ui.activity.MemberInfoActivity;
import com.landedor.ui.activity.MyCoinActivity;
import com.landedor.ui.activity.MyIncomeActivity;
import com.landedor.ui.activity.MyPresentActivity;
import com.landedor.ui.activity.RechargeRecordActivity;
import com.landedor.ui.activity.VipCenterActivity;
import com.landedor.ui.activity.VipChargeActivity;
import com.landedor.ui.activity.WebViewActivity;
import com.landedor.ui.activity.WithDrawLogActivity;
import com.landedor.ui.activity.WithdrawActivity;
import com.landedor.ui.api.ServerSetting;
import com.landedor.ui.dialog.PaySuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import appserver.Store;
import appserver.Wallet;

/**
 * VIP, coins, gifts received, income and withdraw on the stand-in server. No payment ever
 * completes: the pay stand-ins answer not paid, and the tests mark an order paid as the pay service's
 * notice would.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/** The Me tab's entry with the id, from the app's start. */
	static MainActivity meTab(int entry) {
		// Each settle lets the requests of the step before answer, so the Me tab and then the
		// entry are clicked on a loaded screen. The entry click only starts the next screen and no
		// settle follows it, so callers take the started activity themselves, through next or
		// getNextStartedActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		StandIns.settle();
		main.findViewById(R.id.radio_personal_rl).performClick();
		StandIns.settle();
		main.findViewById(entry).performClick();
		return main;
	}

	/**
	 * StandIns.texts skips a hidden view together with all its children and trims each text. Tests
	 * therefore find values by position next to a label, as in get(indexOf(label) + 1).
	 */
	static List<String> shown(Activity activity) {
		return StandIns.texts(activity.getWindow().getDecorView());
	}

	/**
	 * Walks all of the wallet's orders and keeps the last one for this uid, so the result is the
	 * latest in list order. It returns null when the user has none, which the coin test rules out
	 * with assertNotNull.
	 */
	static Wallet.Order lastOrder(Store.User user) {
		Wallet.Order last = null;
		for (Wallet.Order o : StandIns.server().store.wallet.orders) {
			if (o.uid == user.uid) {
				last = o;
			}
		}
		return last;
	}

	@Test
	public void vipIsBoughtUnpaidAndShowsOnlyAfterThePaidOrder() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("vip-me");
		MainActivity main = meTab(R.id.ll_vip_centre);
		VipCenterActivity center = next(main, VipCenterActivity.class);
		assertTrue(shown(center).toString(), shown(center).contains("开通会员，享受专属特权"));
		// The quota line only has to match the pattern, because the count depends on how many
		// members the shared store holds.
		assertTrue(shown(center).toString(), shown(center).stream().anyMatch(t -> t.matches("仅剩\\d+个会员")));

		center.findViewById(R.id.tv_buy_vip).performClick();
		// The intent is peeked, not taken, so next can still open the charge screen. It is kept so
		// the center can be handed its result later.
		Intent chargeIntent = shadowOf(center).peekNextStartedActivityForResult().intent;
		VipChargeActivity charge = next(center, VipChargeActivity.class);
		assertTrue(shown(charge).toString(), shown(charge).contains("12个月年费会员"));
		charge.findViewById(R.id.ll_pay_ali).performClick();
		toastsShowAgain();
		charge.findViewById(R.id.tv_buy_vip).performClick();
		// With Alipay chosen, pressing buy has to end in the cancelled-payment toast, which until
		// waits for.
		until(() -> "您已取消支付~".equals(ShadowToast.getTextOfLatestToast()));
		Wallet.Order order = lastOrder(me);
		// The order records a 12-month plan at 12800 and stays unpaid, so no PaySuccessDialog
		// opens and the account is still not a member (vipstatus 0).
		assertEquals(12, order.month);
		assertEquals(12800, order.amount);
		assertFalse(order.paid);
		assertFalse(ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
		assertEquals(0, me.vipstatus);

		// The order is marked paid as the pay notice would mark it, and the center then gets a
		// cancelled result, as it does when the charge screen is left. The expiry line and the
		// renew label that follow can only come from reloading the now-paid member state.
		Wallet.markPaid(store, order.orderNo);
		shadowOf(center).receiveResult(chargeIntent, Activity.RESULT_CANCELED, null);
		StandIns.settle();
		assertTrue(shown(center).toString(), shown(center).stream().anyMatch(t -> t.matches("个性会员将于\\d{4}\\.\\d\\d\\.\\d\\d到期")));
		assertTrue(shown(center).contains("续费会员"));
	}

	@Test
	public void diamondsAreRechargedUnpaidAndCountedOnceTheOrderIsPaid() {
		Store.User me = StandIns.signIn("coin-me");
		MainActivity main = meTab(R.id.ll_my_diamond);
		// The intent is taken from main and the screen is built here with a controller instead of
		// through next, so the same screen can later be paused and resumed.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<MyCoinActivity> controller = Robolectric.buildActivity(MyCoinActivity.class, intent).setup();
		MyCoinActivity coins = controller.get();
		StandIns.settle();
		// The catalogue offers a 300-coin item at 30元. The order below records an amount of 3000
		// for it, a hundred times the shown price.
		assertTrue(shown(coins).toString(), shown(coins).contains("300"));
		assertTrue(shown(coins).contains("30元"));
		RecyclerView list = coins.findViewById(R.id.recyclerview);
		// Index 1 is the second row on screen, the 300-coin item. Its layout carries the click
		// that opens the pay-way dialog.
		list.getChildAt(1).findViewById(R.id.layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming without picking a way makes an alipay order, as paytype shows below.
		dialog.findViewById(R.id.payway_ok).performClick();
		StandIns.settle();
		Wallet.Order order = lastOrder(me);
		assertNotNull(order);
		assertEquals(300, order.coinnum);
		assertEquals(3000, order.amount);
		assertEquals("alipay", order.paytype);
		assertFalse(order.paid);
		assertEquals("0", ((android.widget.TextView) coins.findViewById(R.id.tv_coin_num)).getText().toString());

		Wallet.markPaid(StandIns.server().store, order.orderNo);
		// Pausing and resuming makes the screen ask for the balance again. The 300 from the
		// now-paid order shows only after that.
		controller.pause().resume();
		StandIns.settle();
		assertEquals("300", ((android.widget.TextView) coins.findViewById(R.id.tv_coin_num)).getText().toString());
	}

	@Test
	public void rechargeHistoryShowsOrdersAndWhetherTheyArrived() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("record-me");
		// Orders are put into the wallet directly: one for 980 that is marked paid, and one for 60
		// that is left open and added last.
		Wallet.Order paid = new Wallet.Order(String.valueOf(store.nextId()), me.uid, 0, 980, 9800, "wxpay");
		Wallet.Order open = new Wallet.Order(String.valueOf(store.nextId()), me.uid, 0, 60, 600, "alipay");
		store.wallet.orders.add(paid);
		store.wallet.orders.add(open);
		Wallet.markPaid(store, paid.orderNo);
		MyCoinActivity coins = next(meTab(R.id.ll_my_diamond), MyCoinActivity.class);
		coins.findViewById(R.id.right_textview).performClick();
		RechargeRecordActivity records = next(coins, RechargeRecordActivity.class);
		List<String> rows = shown(records);
		// The newer order, +60, is listed above +980. Each row's state text is the second text
		// after its amount, so the offset breaks if a row gains or loses a visible text in
		// between.
		assertTrue(rows.toString(), rows.indexOf("+60") < rows.indexOf("+980"));
		assertEquals("未到账", rows.get(rows.indexOf("+60") + 2));
		assertEquals("已到账", rows.get(rows.indexOf("+980") + 2));
	}

	@Test
	public void giftsReceivedAreSummedByGift() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("gift-me");
		// Gifts are summed per gift, 2 kisses and 5 flowers, and each count is shown right after
		// the gift's name.
		Wallet.present(store, user("gift-fan").uid, me.uid, "kiss", 2);
		Wallet.present(store, user("gift-friend").uid, me.uid, "flower", 5);
		MyPresentActivity gifts = next(meTab(R.id.ll_my_present), MyPresentActivity.class);
		List<String> rows = shown(gifts);
		assertEquals(rows.toString(), "2", rows.get(rows.indexOf("飞吻") + 1));
		assertEquals("5", rows.get(rows.indexOf("鲜花") + 1));
		// 105 is the gifts' total worth. The income test puts a kiss at 50 (3 kisses make 150), so
		// 2 kisses are 100 and the 5 flowers add the remaining 5.
		assertTrue(rows.contains("105"));
	}

	@Test
	public void withdrawWithAnSmsCodeTakesTheBeansAndTheRulesPageIsServed() throws Exception {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("withdraw-me");
		// The balance is set straight on the store's record, and the withdraw screen gets it from
		// the server, as its 1000 shows.
		me.beannum = 1000;
		MyPresentActivity gifts = next(meTab(R.id.ll_my_present), MyPresentActivity.class);
		gifts.findViewById(R.id.rl_more).performClick();
		WithdrawActivity withdraw = next(gifts, WithdrawActivity.class);
		assertTrue(shown(withdraw).toString(), shown(withdraw).contains("1000"));
		assertEquals(me.phone, ((EditText) withdraw.findViewById(R.id.et_phonenum)).getText().toString());
		((EditText) withdraw.findViewById(R.id.et_extrnum)).setText("60");
		((EditText) withdraw.findViewById(R.id.et_alipayuser)).setText("me@example.com");
		((EditText) withdraw.findViewById(R.id.et_username)).setText("张三");
		withdraw.findViewById(R.id.bt_getcode).performClick();
		StandIns.settle();
		// The wallet keeps the sent code per uid as a pair of phone and code, so the test types
		// exactly the code the server issued.
		String[] sms = store.wallet.smsCodes.get(me.uid);
		assertEquals(me.phone, sms[0]);
		((EditText) withdraw.findViewById(R.id.et_phonecode)).setText(sms[1]);
		withdraw.findViewById(R.id.bt_withdraw).performClick();
		StandIns.settle();
		// A good code ends the request: the screen closes, and 60 takes 600 of the 1000 beans, ten
		// beans per unit, leaving 400.
		assertTrue(withdraw.isFinishing());
		assertEquals(400, me.beannum);
		// The new withdrawal is the last one in the list, and it holds the uid, the amount and the
		// Alipay account.
		Wallet.Withdrawal w = store.wallet.withdrawals.get(store.wallet.withdrawals.size() - 1);
		assertEquals(me.uid, w.uid);
		assertEquals(60, w.money);
		assertEquals("me@example.com", w.alipayuser);

		withdraw.findViewById(R.id.tv_settlement).performClick();
		Intent page = shadowOf(withdraw).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		// The page's URL goes through ServerSetting.rewrite before it is opened, and the served
		// page has to state the 50 minimum that the form enforces.
		try (InputStream in = new URL(ServerSetting.rewrite(page.getStringExtra("url"))).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("单次提现不少于50元"));
		}
	}

	@Test
	public void withdrawHistoryShowsEachRequestAndTheTotals() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("log-me");
		// Three requests are added directly: status "1" for the passed one, "2" with a reason for
		// the rejected one, and the 70 one left at the constructor's status.
		Wallet.Withdrawal passed = new Wallet.Withdrawal(String.valueOf(store.nextId()), me.uid, 60, "me@example.com", "张三", me.phone);
		passed.status = "1";
		Wallet.Withdrawal rejected = new Wallet.Withdrawal(String.valueOf(store.nextId()), me.uid, 80, "me@example.com", "张三", me.phone);
		rejected.status = "2";
		rejected.reason = "账号与姓名不符";
		store.wallet.withdrawals.add(passed);
		store.wallet.withdrawals.add(rejected);
		store.wallet.withdrawals.add(new Wallet.Withdrawal(String.valueOf(store.nextId()), me.uid, 70, "me@example.com", "张三", me.phone));
		MyPresentActivity gifts = next(meTab(R.id.ll_my_present), MyPresentActivity.class);
		gifts.findViewById(R.id.rl_more).performClick();
		WithdrawActivity withdraw = next(gifts, WithdrawActivity.class);
		withdraw.findViewById(R.id.bt_log).performClick();
		WithDrawLogActivity log = next(withdraw, WithDrawLogActivity.class);
		List<String> rows = shown(log);
		// The requests are listed newest first, the reverse of the order they were added: 70, 80,
		// 60.
		assertTrue(rows.toString(), rows.indexOf("70") < rows.indexOf("80") && rows.indexOf("80") < rows.indexOf("60"));
		assertTrue(rows.contains("账号与姓名不符"));
		assertTrue(rows.contains(log.getString(R.string.withdrawlog_item_pass)));
		// The totals line is R.string.withdrawlog_hint formatted with 60, the passed amount, then
		// 70, the one still at its first status, then 0. The rejected 80 is not among them.
		assertTrue(rows.contains(String.format(log.getString(R.string.withdrawlog_hint), "60", "70", "0")));
	}

	@Test
	public void giftContributorsAreRankedByWhatTheyGave() {
		Store store = StandIns.server().store;
		Store.User me = StandIns.signIn("income-me");
		Store.User small = user("income-small");
		Store.User big = user("income-big");
		Wallet.present(store, small.uid, me.uid, "kiss", 3);
		Wallet.present(store, big.uid, me.uid, "paoche", 1);
		// The uid is cast to int because the screen passes it on as an int extra, as getIntExtra
		// on the profile intent below shows.
		Activity income = Robolectric.buildActivity(MyIncomeActivity.class,
				new Intent().putExtra("uid", (int) me.uid)).setup().get();
		StandIns.settle();
		List<String> rows = shown(income);
		// Senders are ranked by the worth they gave: one paoche is 1000, which is above 3 kisses
		// at 150, and 1150 is the two together.
		assertTrue(rows.toString(), rows.indexOf("income-big") < rows.indexOf("income-small"));
		assertEquals("1000", rows.get(rows.indexOf("income-big") + 1));
		assertEquals("150", rows.get(rows.indexOf("income-small") + 1));
		assertTrue(rows.contains("1150"));
		// The name's TextView is found first, then its parents are climbed up to the row's
		// ll_item, which holds the click that opens the sender's profile.
		View row = MessageJobsTest.find(income.findViewById(R.id.rv_list), "income-small");
		while (row.getId() != R.id.ll_item) {
			row = (View) row.getParent();
		}
		row.performClick();
		Intent profile = shadowOf(income).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(small.uid, profile.getIntExtra("uid", 0));
	}
}
