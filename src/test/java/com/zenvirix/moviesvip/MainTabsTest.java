/*
 * Exercises MainActivity's four bottom tabs, the web pages HelpActiviy shows by type, and clearing
 * the image cache, all against the per-test server from AppTestBase. Each test logs a user in,
 * seeds the server, then calls openMain, which stores the started screen in main; tab(), opened()
 * and the back-key checks use that field, so openMain must come first. Screens are not followed
 * into: opened() pops the next started intent and checks its target and extras. Network failure is
 * made by offline(), which repoints the server property at a closed port, and is undone by setting
 * the property back to the server's URL.
 */
package com.zenvirix.moviesvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huahan.hhbaseutils.manager.HHFragDefaulTopManager;
import com.huahan.hhbaseutils.manager.HHLoadViewManager;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.WXDeviceState;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.QQDeviceState;
import com.zenvirix.moviesvip.constant.ConstantParam;
import com.zenvirix.moviesvip.data.MainDataManger;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.fragment.MainFrgment;
import com.zenvirix.moviesvip.fragment.MessageFragment;
import com.zenvirix.moviesvip.fragment.MineFragment;
import com.zenvirix.moviesvip.fragment.ShareFragment;
import com.zenvirix.moviesvip.fragment.ShareGetFragment;
import com.zenvirix.moviesvip.fragment.ShareMineFragment;
import com.zenvirix.moviesvip.fragment.StareRuleFragment;
import com.zenvirix.moviesvip.ui.HelpActiviy;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.MyErCodeActivity;
import com.zenvirix.moviesvip.ui.MyShareActivity;
import com.zenvirix.moviesvip.ui.UserCouponListActivity;
import com.zenvirix.moviesvip.ui.UserFeedBackActivity;
import com.zenvirix.moviesvip.ui.UserSettingActivity;
import com.zenvirix.moviesvip.ui.account.AccountWalletMainActivity;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The four tabs of MainActivity (J6-J9), the web pages (J18) and clearing the cache (J19). */
public class MainTabsTest extends AppTestBase {
	private String uid;
	private MainActivity main;

	@Test
	public void homeTab() {
		uid = loggedInUser("13800000001", "123456");
		server.addMessage(uid, "新片上线", "...");
		MainFrgment home = openMain();
		// A message added for the user shows up as the home notice; closing it hides the whole
		// notice bar.
		assertEquals("新片上线", text(home, R.id.tv_main_notice_content));
		click(view(home, R.id.iv_main_notice_close));
		assertEquals(View.GONE, view(home, R.id.rl_main_notice).getVisibility());
		ViewGroup modules = (ViewGroup) view(home, R.id.flex_vip);
		ViewGroup links = (ViewGroup) view(home, R.id.flex_tui);
		assertEquals(4, modules.getChildCount());
		click(links.getChildAt(1));
		// Link 1, banner page 0 and module 3 each open HelpActiviy with their own page URL, while
		// module 0 is refused for this non-VIP user with a toast and starts nothing.
		assertEquals(server.getBaseUrl() + "page/l2", opened(HelpActiviy.class).getStringExtra("url"));
		ViewPager banner = (ViewPager) ((ViewGroup) view(home, R.id.hhbv_top_ad)).getChildAt(0);
		click(banner.getChildAt(0));
		assertEquals(server.getBaseUrl() + "page/ad1", opened(HelpActiviy.class).getStringExtra("url"));
		click(modules.getChildAt(0));
		assertEquals(app.getString(R.string.is_no_vip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		click(modules.getChildAt(3));
		assertEquals(server.getBaseUrl() + "page/m4", opened(HelpActiviy.class).getStringExtra("url"));
		HHFragDefaulTopManager top = home.getAvalibleTopManager();
		click(top.getBackTextView());
		opened(UserCouponListActivity.class);
		click(top.getMoreTextView());
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_window_circle));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts exit_soft; a second press right after finishes the
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(app.getString(R.string.exit_soft), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeOfflineThenVipModuleOpens() throws Exception {
		uid = loggedInUser("13800000001", "123456");
		// The user is made VIP before the home load, so module 0 opens its page instead of
		// toasting.
		server.setVip(uid, 30);
		offline();
		MainFrgment home = openMain();
		waitFor(() -> app.getString(R.string.hh_load_state_failed).equals(loadText(home.getLoadViewManager())));
		System.setProperty("moviesvip.server", server.getBaseUrl());
		// Setting the server property back before the tap makes the retry from the load view reach
		// the server and load the modules.
		click(home.getLoadViewManager().getLoadView());
		waitFor(() -> home.getView().findViewById(R.id.flex_vip) != null);
		click(((ViewGroup) view(home, R.id.flex_vip)).getChildAt(0));
		assertEquals(server.getBaseUrl() + "page/m1", opened(HelpActiviy.class).getStringExtra("url"));
		offline();
		click(home.getAvalibleTopManager().getMoreTextView());
		// The share button makes its own request, so with the server unreachable again it toasts
		// the network error.
		waitForToast(R.string.hh_net_error);
	}

	@Test
	public void messagesTab() {
		uid = loggedInUser("13800000001", "123456");
		server.addMessage(uid, "提现申请已提交", "...");
		openMain();
		MessageFragment messages = tab(1, MessageFragment.class);
		// Two messages are expected: the one added here plus a welcome message that stays after
		// the first is deleted.
		waitFor(() -> messages.getPageDataList().size() == 2);
		ListView list = messages.getPageListView();
		assertEquals(2, list.getAdapter().getCount());
		// Position 0 is used directly here, with no header offset, and opens the URL of the
		// server's first message.
		list.performItemClick(null, 0, 0);
		assertEquals(server.getMessages(uid).get(0).get("info_url"), opened(HelpActiviy.class).getStringExtra("url"));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		waitFor(() -> messages.getPageDataList().size() == 1);
		assertEquals(1, server.getMessages(uid).size());
		assertEquals("欢迎加入VIP影视", messages.getPageDataList().get(0).getTitle());
		click(messages.getAvalibleTopManager().getMoreTextView());
		// The top button asks for confirmation; accepting it deletes every message on the server
		// and the page shows no data.
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
		waitFor(() -> app.getString(R.string.hh_load_state_nodata).equals(loadText(messages.getLoadViewManager())));
		assertTrue(server.getMessages(uid).isEmpty());
	}

	@Test
	public void shareTab() throws Exception {
		uid = loggedInUser("13800000001", "123456");
		String friend = server.addUser("13800000002", "123456");
		String invite = server.getUser(uid).get("invite_code");
		// Binding the friend to the user's invite code gives the my-share page one row.
		UserDataManger.bundlingInvitationCode(friend, invite);
		// The shares below go through WeChat and QQ only when their packages look installed.
		install(WXDeviceState.PACKAGE);
		install(QQDeviceState.PACKAGE);
		openMain();
		ShareFragment share = tab(2, ShareFragment.class);
		waitFor(() -> share.getView().findViewById(R.id.rg_share) != null);
		FragmentManager tabs = share.getChildFragmentManager();
		ShareGetFragment got = fragment(tabs, ShareGetFragment.class);
		waitFor(() -> app.getString(R.string.hh_load_state_nodata).equals(loadText(got.getLoadViewManager())));
		click(view(share, R.id.ll_share_qq));
		assertEquals(server.getBaseUrl() + "page/share?code=" + invite, QQDeviceState.lastShare.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
		assertFalse(QQDeviceState.lastShareToQzone);
		click(view(share, R.id.ll_share_zone));
		assertTrue(QQDeviceState.lastShareToQzone);
		click(view(share, R.id.ll_share_wx));
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXDeviceState.lastReq).scene);
		// Starting WXEntryActivity delivers WeChat's answer to the share; only after the moments
		// share does the received list get its record.
		next(main, WXEntryActivity.class);
		click(view(share, R.id.ll_share_circle));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXDeviceState.lastReq).scene);
		next(main, WXEntryActivity.class);
		waitFor(() -> got.getPageDataList().size() == 1);
		assertEquals("分享到微信朋友圈", got.getPageDataList().get(0).getRecord_title());
		click(view(share, R.id.ll_share_qq));
		click(view(share, R.id.rb_my_share));
		ShareMineFragment mine = fragment(tabs, ShareMineFragment.class);
		waitFor(() -> mine.getPageDataList().size() == 1);
		assertEquals("13800000002", mine.getPageDataList().get(0).getLogin_name());
		click(view(share, R.id.rb_rule));
		StareRuleFragment rule = fragment(tabs, StareRuleFragment.class);
		// The rule page loads page/5 into its web view, seen through the shadow's last loaded URL.
		waitFor(() -> (server.getBaseUrl() + "page/5").equals(shadowOf(webView(rule.getView())).getLastLoadedUrl()));
		// Only the circle share made a record.
		assertEquals(1, new JSONObject(MainDataManger.getShareGet(1, uid)).getJSONArray("result").length());
	}

	@Test
	public void mineTabAndClearCache() throws Exception {
		uid = loggedInUser("13800000001", "123456");
		openMain();
		// Cached values are stored before the Mine tab opens and the server's nickname and VIP are
		// changed, so the tab first shows the cache and then the server's values once its request
		// answers.
		UserInfoUtils.saveUserInfo(app, UserInfoUtils.NICK_NAME, "旧昵称");
		UserInfoUtils.saveUserInfo(app, UserInfoUtils.INVITE_CODE, "CACHED");
		UserDataManger.editUserInfo("1", "新昵称", uid);
		server.setVip(uid, 30);
		MineFragment mine = tab(3, MineFragment.class);
		assertEquals("旧昵称", text(mine, R.id.tv_user_nick));
		assertEquals(app.getString(R.string.no_open), text(mine, R.id.tv_user_vip_time));
		assertEquals(app.getString(R.string.user_invite_code, "CACHED"), text(mine, R.id.tv_user_invite_code));
		waitFor(() -> "新昵称".equals(text(mine, R.id.tv_user_nick)));
		assertEquals(app.getString(R.string.vip_time, server.getUser(uid).get("expiry_time")), text(mine, R.id.tv_user_vip_time));
		assertEquals(app.getString(R.string.user_invite_code, server.getUser(uid).get("invite_code")),
				text(mine, R.id.tv_user_invite_code));
		assertEquals("1", UserInfoUtils.getUserInfo(app, UserInfoUtils.IS_VIP));
		int[] rows = { R.id.img_user_er_code, R.id.img_user_vip, R.id.tv_user_get_vip, R.id.tv_user_account, R.id.tv_user_fk,
				R.id.tv_user_seeting, R.id.tv_user_share, R.id.tv_user_sm, R.id.tv_user_about };
		Class<?>[] screens = { MyErCodeActivity.class, UserCouponListActivity.class, UserCouponListActivity.class,
				AccountWalletMainActivity.class, UserFeedBackActivity.class, UserSettingActivity.class, MyShareActivity.class,
				HelpActiviy.class, HelpActiviy.class };
		// Parallel arrays: row i opens screens[i] with the "type" extra types[i]; only the last
		// two rows pass one.
		String[] types = { null, null, null, null, null, null, null, "3", "6" };
		for (int i = 0; i < rows.length; i++) {
			click(view(mine, rows[i]));
			// opened() consumes the started intent, so each pass checks the start made by its own
			// click.
			assertEquals(types[i], opened(screens[i]).getStringExtra("type"));
		}
		File cache = new File(ConstantParam.IMAGE_SAVE_CACHE);
		cache.mkdirs();
		Files.write(new File(cache, "img.jpg").toPath(), new byte[64]);
		click(view(mine, R.id.tv_user_clean));
		// Clearing the cache runs off the main thread, so the test waits until the folder is empty
		// rather than checking at once.
		waitFor(() -> cache.list().length == 0);
	}

	@Test
	public void pagesLoadByType() throws Exception {
		uid = loggedInUser("13800000001", "123456");
		openMain();
		click(view(tab(3, MineFragment.class), R.id.tv_user_help));
		HelpActiviy help = next(main, HelpActiviy.class);
		android.webkit.WebView web = webView(help.getWindow().getDecorView());
		String url = server.getBaseUrl() + "page/1";
		// The web view stays invisible after the URL is loaded and becomes visible only when the
		// client reports the page finished, which hides the load view.
		waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		assertEquals(View.INVISIBLE, help.findViewById(R.id.webView).getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.VISIBLE, help.findViewById(R.id.webView).getVisibility());
		assertEquals("", loadText(help.getLoadViewManager()));
		// Type "9" has no page on the server and ends in the no-data state; type "1" offline ends
		// in the failed state.
		HelpActiviy missing = start(HelpActiviy.class, new Intent(app, HelpActiviy.class).putExtra("type", "9"));
		waitFor(() -> app.getString(R.string.hh_load_state_nodata).equals(loadText(missing.getLoadViewManager())));
		offline();
		HelpActiviy failed = start(HelpActiviy.class, new Intent(app, HelpActiviy.class).putExtra("type", "1"));
		waitFor(() -> app.getString(R.string.hh_load_state_failed).equals(loadText(failed.getLoadViewManager())));
	}

	/** Starts MainActivity for the stored user and waits for its home tab's load to end. */
	private MainFrgment openMain() {
		main = start(MainActivity.class);
		MainFrgment home = fragment(main.getSupportFragmentManager(), MainFrgment.class);
		// Any state other than loading ends the wait, so a failed load also returns, as
		// homeOfflineThenVipModuleOpens needs.
		waitFor(() -> !app.getString(R.string.hh_load_state_loading).equals(loadText(home.getLoadViewManager())));
		return home;
	}

	/** Taps the bottom tab and shows its page (its own request still unanswered). */
	private <F extends Fragment> F tab(int index, Class<F> type) {
		// The first child of the bottom layout is the tab RadioGroup; index counts its buttons
		// from 0 for the home tab.
		RadioGroup group = (RadioGroup) ((ViewGroup) main.getBaseBottomLayout()).getChildAt(0);
		group.getChildAt(index).performClick();
		// Running the pending transactions makes the tab's fragment present in the manager without
		// idling the looper.
		main.getSupportFragmentManager().executePendingTransactions();
		return fragment(main.getSupportFragmentManager(), type);
	}

	private static <F extends Fragment> F fragment(FragmentManager manager, Class<F> type) {
		// The first fragment of the class wins, which relies on each tab type being added once.
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private Intent opened(Class<?> screen) {
		// getNextStartedActivity removes the intent it returns; a null here means nothing was
		// started and fails on getComponent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View view(Fragment f, int id) {
		return f.getView().findViewById(id);
	}

	private static String text(Fragment f, int id) {
		return ((TextView) view(f, id)).getText().toString();
	}

	/** The load view's message, "" while hidden (the page shown). */
	private static String loadText(HHLoadViewManager manager) {
		ViewGroup v = (ViewGroup) manager.getLoadView();
		// The message is taken from the load view's last child.
		return v.getVisibility() != View.VISIBLE ? "" : ((TextView) v.getChildAt(v.getChildCount() - 1)).getText().toString();
	}

	/** The platform web view under root (itself, or the X5 stand-in's only child). */
	private static android.webkit.WebView webView(View root) {
		View web = root.findViewById(R.id.webView);
		return (android.webkit.WebView) (web instanceof android.webkit.WebView ? web : ((ViewGroup) web).getChildAt(0));
	}

	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// The package is registered with an ApplicationInfo carrying the same name.
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Points the app at a port where nothing listens: every request fails to connect (-1). */
	private void offline() throws Exception {
		// Port 0 gets a free port; the socket closes when the try block ends, so nothing listens
		// there and requests fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("moviesvip.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
		}
	}
}
