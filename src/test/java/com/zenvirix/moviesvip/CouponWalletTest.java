/*
 * Drives the coupon, activation-code, VIP purchase, wallet and payout-account screens the way a
 * user would, against the per-test server from AppTestBase, and checks both what the screens show
 * and what the server records. Each test logs in one user with the same phone, seeds server data,
 * starts a screen and follows it through the screens it opens with next(). A screen that was
 * started for a result gets that result only through handBack, which stands in for Android
 * delivering it when the child closes. The private helpers find fragments by their arguments,
 * build list rows from adapters, and feed the withdrawal checks and the password popup.
 */
package com.zenvirix.moviesvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.fragment.UserCouponListFrament;
import com.zenvirix.moviesvip.model.account.AccountManagerListModel;
import com.zenvirix.moviesvip.ui.HelpActiviy;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.UserActivationCodeActivity;
import com.zenvirix.moviesvip.ui.UserCouponListActivity;
import com.zenvirix.moviesvip.ui.UserCouponListAddActivity;
import com.zenvirix.moviesvip.ui.account.AccountAddActivity;
import com.zenvirix.moviesvip.ui.account.AccountDetailListActivity;
import com.zenvirix.moviesvip.ui.account.AccountManagerBankListActivity;
import com.zenvirix.moviesvip.ui.account.AccountManagerListActivity;
import com.zenvirix.moviesvip.ui.account.AccountRechargeActivity;
import com.zenvirix.moviesvip.ui.account.AccountTippingActivity;
import com.zenvirix.moviesvip.ui.account.AccountWalletMainActivity;
import com.zenvirix.moviesvip.ui.account.AccountWithDrawActivity;
import com.zenvirix.moviesvip.ui.account.UserSetPayPwdActivity;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** J14 coupons and activation codes, J15 buying VIP, J16 wallet and withdrawal, J17 payout accounts. */
public class CouponWalletTest extends AppTestBase {
	private static final String PHONE = "13800000012";

	@Test
	public void couponsUsedDeletedClaimed() {
		String user = loggedInUser(PHONE, "123456");
		// Three coupons are given to the user; the test expects two on the unused page and one on
		// the used page (state "1" and "2"), and the fourth, never given, is the only one the add
		// screen offers.
		server.giveCoupon(user, server.addCoupon("月卡券", "30天VIP", 30, 10));
		server.giveCoupon(user, server.addCoupon("周卡券", "7天VIP", 7, 10));
		server.giveCoupon(user, server.addCoupon("过期券", "1天VIP", 1, 0));
		server.addCoupon("新人券", "3天VIP", 3, 10);
		UserCouponListActivity list = start(UserCouponListActivity.class);
		UserCouponListFrament unused = frag(list, "state", "1"), used = frag(list, "state", "2");
		waitFor(() -> unused.getPageDataList().size() == 2 && used.getPageDataList().size() == 1);
		tap(list, R.id.rb_ucl_out_date);
		assertEquals(1, ((ViewPager) list.findViewById(R.id.vp_coupon_list)).getCurrentItem());
		assertEquals("过期券", text(row(used.getPageListView(), 0), R.id.tv_iucl_o_title));

		// Using the coupon in row 1 makes the user VIP both in the stored user info and on the
		// server, and leaves the week coupon as the only unused row.
		tapIn(row(unused.getPageListView(), 1), R.id.tv_iucl_u_sure);
		waitForToast("使用成功");
		assertEquals("1", UserInfoUtils.getUserInfo(app, "is_vip"));
		assertEquals("1", server.getUser(user).get("is_vip"));
		assertEquals("周卡券", unused.getPageDataList().get(0).getCoupon_name());

		ListView lv = unused.getPageListView();
		// Position getHeaderViewsCount() is the first data row, so this long-presses the remaining
		// coupon and confirms its deletion.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, lv.getHeaderViewsCount(), 0);
		confirm();
		waitForToast("删除成功");
		assertTrue(unused.getPageDataList().isEmpty());

		tap(list, R.id.tv_coupon_list_add);
		UserCouponListAddActivity add = next(list, UserCouponListAddActivity.class);
		waitFor(() -> add.getPageDataList().size() == 1);
		tapIn(row(add.getPageListView(), 0), R.id.tv_iucl_u_sure);
		waitForToast("领取成功");
		add.finish();
		// add.finish() alone delivers nothing to the list here; handBack hands over add's result
		// so the list reloads and shows the claimed coupon.
		handBack(add, list);
		waitFor(() -> unused.getPageDataList().size() == 1);
		assertEquals("新人券", unused.getPageDataList().get(0).getCoupon_name());

		tap(list, R.id.tv_coupon_list_vip);
		next(list, AccountTippingActivity.class);
	}

	@Test
	public void activationCodeOpensVipModule() {
		String user = loggedInUser(PHONE, "123456");
		server.addActivationCode("VIP2024", 30);
		// The user is not VIP yet, so the first module only toasts is_no_vip; after activation the
		// same tap opens HelpActiviy.
		tapVipModule();
		waitForToast(R.string.is_no_vip);
		UserCouponListActivity list = start(UserCouponListActivity.class);
		tap(list, R.id.img_ucl_add);
		UserActivationCodeActivity act = next(list, UserActivationCodeActivity.class);
		tap(act, R.id.tv_activation_code_sure);
		waitForToast(R.string.please_input_activation_code);
		type(act, R.id.et_activation_code, "WRONG1");
		tap(act, R.id.tv_activation_code_sure);
		waitForToast("激活码无效或已使用");
		type(act, R.id.et_activation_code, "VIP2024");
		tap(act, R.id.tv_activation_code_sure);
		waitForToast("激活成功");
		assertTrue(act.isFinishing());
		assertEquals("1", server.getUser(user).get("is_vip"));
		next(tapVipModule(), HelpActiviy.class);
	}

	@Test
	public void vipBoughtWithBalanceWeChatUnpaid() {
		String user = loggedInUser(PHONE, "123456");
		server.setPayPassword(user, "123456");
		server.addBalance(user, "100.00");
		AccountWalletMainActivity wallet = start(AccountWalletMainActivity.class);
		// The wallet fills its balance only after its request returns, so the test waits for the
		// text rather than reading it at once.
		waitFor(() -> shows(wallet, R.id.tv_account_my_wallet_money, "100.00"));
		tap(wallet, R.id.tv_account_my_wallet_recharge);
		AccountTippingActivity tipping = next(wallet, AccountTippingActivity.class);
		waitFor(() -> tipping.findViewById(R.id.flx_tipping) != null);
		ViewGroup options = tipping.findViewById(R.id.flx_tipping);
		assertEquals(3, options.getChildCount());
		tap(tipping, R.id.tv_tipping_just);
		waitForToast(R.string.hint_register_vip);

		// Option 2 costs 298.00 against a balance of 100.00, so the right password gets the
		// balance error and a wrong one the password error.
		AccountRechargeActivity pay = order(tipping, options.getChildAt(2));
		assertEquals("298.00", text(pay, R.id.et_recharge_money));
		tap(pay, R.id.tv_recharge_sure);
		payPassword("123456");
		waitForToast("余额不足");
		tap(pay, R.id.tv_recharge_sure);
		payPassword("111111");
		waitForToast("支付密码错误");
		tap(pay, R.id.rb_recharge_wechat_pay);
		tap(pay, R.id.tv_recharge_sure);
		waitForToast(R.string.xian_an_zhuang_wechat);
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wx);
		// No idle between the two clicks: the WeChat order request is still pending when the radio
		// group is switched and the button pressed again.
		pay.findViewById(R.id.tv_recharge_sure).performClick();
		// Balance is picked and confirmed while the WeChat order is on its way: that order still goes to WeChat.
		((RadioGroup) pay.findViewById(R.id.rg_recharge)).check(R.id.rb_recharge_yue_pay);
		pay.findViewById(R.id.tv_recharge_sure).performClick();
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		// Starting WXPayEntryActivity runs WeChat's answer; the pay screen toasts the cancel text
		// and the server leaves the user non-VIP.
		next(pay, WXPayEntryActivity.class);
		waitForToast(R.string.wx_pay_cancel);
		assertEquals("0", server.getUser(user).get("is_vip"));
		pay.finish();

		// Option 0 is paid from the balance, which falls from 100.00 to 70.00, so this option
		// costs 30.00.
		AccountRechargeActivity pay2 = order(tipping, options.getChildAt(0));
		tap(pay2, R.id.tv_recharge_sure);
		payPassword("123456");
		waitForToast("支付成功");
		// Results are handed back one screen at a time, pay screen to tipping screen to wallet, so
		// the wallet reloads and shows the new balance.
		handBack(pay2, tipping);
		handBack(tipping, wallet);
		waitFor(() -> shows(wallet, R.id.tv_account_my_wallet_money, "70.00"));
		assertEquals("1", server.getUser(user).get("is_vip"));
	}

	@Test
	public void walletWithdrawal() {
		String user = loggedInUser(PHONE, "123456");
		UserDataManger.getCode(PHONE, "21");
		// The bank-card account is added directly through the data layer with the code the server
		// sent for type "21", so the withdrawal chooser has one row.
		AccountDataManager.adduseraccount(user, server.getSmsCode(PHONE, "21"), "6222000011112222", "3", "张三", "1", "中国银行");
		AccountWalletMainActivity wallet = start(AccountWalletMainActivity.class);
		waitFor(() -> shows(wallet, R.id.tv_account_my_wallet_money, "0.00"));
		// With no pay password yet, the withdraw button opens the set-password screen instead of
		// the withdrawal screen.
		tap(wallet, R.id.tv_account_my_wallet_promote);
		UserSetPayPwdActivity set = next(wallet, UserSetPayPwdActivity.class);
		tap(set, R.id.tv_set_pay_pwd_get_code);
		waitFor(() -> server.getSmsCode(PHONE, "22") != null);
		type(set, R.id.et_set_pay_pwd_code, server.getSmsCode(PHONE, "22"));
		type(set, R.id.et_set_pay_pwd_pay_pwd, "123456");
		type(set, R.id.et_set_pay_pwd_pay_pwd_again, "123456");
		tap(set, R.id.tv_set_pay_pwd_submit);
		waitFor(set::isFinishing);
		server.addBalance(user, "100.00");
		handBack(set, wallet);
		waitFor(() -> shows(wallet, R.id.tv_account_my_wallet_money, "100.00"));
		tap(wallet, R.id.tv_account_my_wallet_capital_flow);
		AccountDetailListActivity flow = next(wallet, AccountDetailListActivity.class);
		waitFor(() -> flow.getPageDataList().size() == 1);
		assertEquals("+100.00", flow.getPageDataList().get(0).getAccount_change_fees());

		tap(wallet, R.id.tv_account_my_wallet_promote);
		AccountWithDrawActivity w = next(wallet, AccountWithDrawActivity.class);
		// The label shows the balance that the withdrawal screen loaded; each withdraw call below
		// checks one rule in turn: empty, zero, an amount too small, then no account chosen.
		waitFor(() -> shows(w, R.id.tv_with_draw_max_money, "可提现金额：100.00"));
		withdraw(w, "");
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		withdraw(w, "0");
		assertEquals(app.getString(R.string.withdraw_count_not_0), ShadowToast.getTextOfLatestToast());
		withdraw(w, "0.5");
		assertEquals(app.getString(R.string.withdraw_count_need_30), ShadowToast.getTextOfLatestToast());
		withdraw(w, "50");
		assertEquals(app.getString(R.string.with_draw_chose_account_type), ShadowToast.getTextOfLatestToast());

		tap(w, R.id.tv_with_draw_chose_account);
		AccountManagerListActivity chooser = next(w, AccountManagerListActivity.class);
		waitFor(() -> chooser.getPageDataList().size() == 1);
		ListView lv = chooser.getPageListView();
		// Clicking the chooser's first data row selects that account, and handBack carries it to
		// the withdrawal screen, which then shows the account type.
		lv.performItemClick(row(lv, 0), lv.getHeaderViewsCount(), 0);
		handBack(chooser, w);
		assertEquals("账户类型：银行卡", text(w, R.id.tv_with_draw_account_type));
		withdraw(w, "50");
		payPassword("123456");
		waitForToast("提现申请已提交");
		handBack(w, wallet);
		waitFor(() -> shows(wallet, R.id.tv_account_my_wallet_money, "50.00"));
		AccountDetailListActivity flow2 = start(AccountDetailListActivity.class);
		waitFor(() -> flow2.getPageDataList().size() == 2);
		// A fresh detail list is started because the first one still holds its old page; the
		// newest entry, the withdrawal, comes first.
		assertEquals("-50.00", flow2.getPageDataList().get(0).getAccount_change_fees());
	}

	@Test
	public void payoutAccountsAddedMadeDefaultDeleted() {
		loggedInUser(PHONE, "123456");
		AccountManagerListActivity list = start(AccountManagerListActivity.class);
		addAccount(list, R.id.rb_account_add_bank_card, 1, "6222000011112222", true);
		addAccount(list, R.id.rb_account_add_alipay, 2, "zs@alipay.com", true);
		addAccount(list, R.id.rb_account_add_wechat, 3, "zs_wx", false);
		List<AccountManagerListModel> rows = list.getPageDataList();
		// The list order and flags come from the server: of the three accounts, only the row at
		// index 1 is the default, hence "010".
		assertEquals("2,1,3", rows.get(0).getAccount_type() + "," + rows.get(1).getAccount_type() + "," + rows.get(2).getAccount_type());
		assertEquals("中国银行", rows.get(2).getBank_name());
		assertEquals("6222000011112222", rows.get(2).getUser_account());
		assertEquals("010", rows.get(0).getIs_default() + rows.get(1).getIs_default() + rows.get(2).getIs_default());

		ListView lv = list.getPageListView();
		// The default account cannot be deleted; moving the default to row 2 first lets row 1 be
		// deleted, leaving types 2 and 3.
		tapIn(row(lv, 1), R.id.tv_item_account_edit_del);
		waitForToast(R.string.account_default_not_del);
		tapIn(row(lv, 2), R.id.tv_item_account_edit_default);
		waitForToast("设置成功");
		waitFor(() -> "1".equals(rows.get(2).getIs_default()) && "0".equals(rows.get(1).getIs_default()));
		tapIn(row(lv, 1), R.id.tv_item_account_edit_del);
		confirm();
		waitForToast("删除成功");
		waitFor(() -> rows.size() == 2);
		assertEquals("23", rows.get(0).getAccount_type() + rows.get(1).getAccount_type());
	}

	/** Adds an account on one tab of the add screen (the fragment with that position), with the SMS code. */
	private void addAccount(AccountManagerListActivity list, int tab, int position, String no, boolean isDefault) {
		// The row count is taken first so the wait at the end can tell when the new account
		// appears in the reloaded list.
		int count = list.getPageDataList().size();
		tap(list, R.id.hh_ll_top_more);
		AccountAddActivity add = next(list, AccountAddActivity.class);
		tap(add, tab);
		// The add screen's tabs are fragments told apart by their "position" argument; 1 is the
		// bank-card form, which alone needs a bank chosen.
		View form = frag(add, "position", position).getView();
		// waitForToast only compares the latest toast text, so a send toast left from an earlier
		// call would pass at once; resetting makes the wait see this send.
		ShadowToast.reset();
		tapIn(form, R.id.tv_account_add_get_code);
		waitForToast("验证码已发送");
		((TextView) form.findViewById(R.id.et_account_add_ver_code)).setText(position == 1 ? "000000" : server.getSmsCode(PHONE, "21"));
		((TextView) form.findViewById(R.id.et_account_add_bank_num)).setText(no);
		((TextView) form.findViewById(R.id.et_account_add_user_name)).setText("张三");
		((CheckBox) form.findViewById(R.id.cb_account_add_is_default)).setChecked(isDefault);
		if (position == 1) {
			tapIn(form, R.id.tv_account_add_sure);
			waitForToast("请选择开户银行");
			tapIn(form, R.id.tv_account_add_bank_name);
			AccountManagerBankListActivity banks = next(add, AccountManagerBankListActivity.class);
			waitFor(() -> banks.getPageDataList().size() == 7);
			// The bank list holds seven rows; position 2 is expected to be the bank asserted
			// below, and the number typed as 6222000011112222 comes back grouped in fours.
			banks.getPageListView().performItemClick(null, 2, 0);
			handBack(banks, add);
			assertEquals("中国银行", text(form, R.id.tv_account_add_bank_name));
			assertEquals("6222 0000 1111 2222", text(form, R.id.et_account_add_bank_num));
			tapIn(form, R.id.tv_account_add_sure);
			waitForToast("验证码错误");
			((TextView) form.findViewById(R.id.et_account_add_ver_code)).setText(server.getSmsCode(PHONE, "21"));
		}
		tapIn(form, R.id.tv_account_add_sure);
		// A successful add closes the add screen; its result reaches the list only through
		// handBack.
		waitFor(add::isFinishing);
		handBack(add, list);
		waitFor(() -> list.getPageDataList().size() == count + 1);
	}

	/** Starts the home screen and taps its first VIP module once the modules are there. */
	private MainActivity tapVipModule() {
		MainActivity main = start(MainActivity.class);
		// The module container exists only after the home request answers, so both its presence
		// and at least one child are waited for.
		waitFor(() -> main.findViewById(R.id.flex_vip) != null && ((ViewGroup) main.findViewById(R.id.flex_vip)).getChildCount() > 0);
		((ViewGroup) main.findViewById(R.id.flex_vip)).getChildAt(0).performClick();
		return main;
	}

	/** Picks an option on the tipping screen and makes the reward record: the pay screen it opens. */
	private AccountRechargeActivity order(AccountTippingActivity tipping, View option) {
		// The option is clicked without idling; the tap on the submit button then idles and the
		// wait covers the reward request before the pay screen starts.
		option.performClick();
		tap(tipping, R.id.tv_tipping_just);
		waitFor(() -> shadowOf(tipping).peekNextStartedActivity() != null);
		return next(tipping, AccountRechargeActivity.class);
	}

	/** Submits amount; returns once the delayed check has toasted or opened the password popup. */
	private void withdraw(AccountWithDrawActivity w, String amount) {
		type(w, R.id.et_with_draw_money, amount);
		// shownToastCount counts from this reset, so any toast from this attempt ends the wait,
		// and earlier attempts' toasts do not.
		ShadowToast.reset();
		tap(w, R.id.tv_with_draw_sure);
		waitFor(() -> {
			// Each poll advances the main looper by 300 ms of clock time so the screen's delayed
			// check gets to run; waitFor alone only runs tasks already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			return ShadowToast.shownToastCount() > 0 || popup != null && popup.isShowing();
		});
	}

	private void payPassword(String pwd) {
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// The popup is expected open on entry and closed right after the text is set: typing the
		// full password alone submits it, with no button press.
		assertTrue(popup.isShowing());
		((EditText) popup.getContentView().findViewById(R.id.et_put_in_psw)).setText(pwd);
		assertTrue(!popup.isShowing());
	}

	/** Gives the screen that started from for a result what from has set, as Android does when from closes. */
	private void handBack(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The request intent, result code and result data of from are handed to to, as Android
		// does when from closes.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T frag(FragmentActivity activity, String key, Object value) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Arguments are matched with equals on the stored value, so the type must match:
			// "state" is passed as the String "1", "position" as the boxed Integer 1.
			if (f.getArguments() != null && value.equals(f.getArguments().get(key))) {
				return (T) f;
			}
		}
		throw new AssertionError("no fragment " + key + "=" + value);
	}

	/** Row i of a list (headers skipped), made by the list's adapter. */
	private static View row(ListView lv, int i) {
		// The row is a new view built by the adapter with no view to reuse, not the one on screen;
		// clicks in it still run the adapter's listeners on the same data.
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	private static void tapIn(View parent, int id) {
		parent.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static boolean shows(Activity activity, int id, String value) {
		TextView view = activity.findViewById(id);
		// The view may not exist until the screen's request has answered, so a missing view counts
		// as not showing the value.
		return view != null && value.equals(view.getText().toString());
	}
}
