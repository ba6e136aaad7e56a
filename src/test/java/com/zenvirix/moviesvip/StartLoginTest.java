/*
 * Robolectric tests for the first screens: splash start, account login, registration, QQ and
 * WeChat login, and password reset, all run against the test server. Each test seeds server users
 * or stored user info, then drives screens through `tap` and `type`. It checks toasts, values read
 * back with `stored`, the next started activity, and the server's user records. The helpers
 * `login` and `submit` fill and press the forms, and `install` registers a package so the SDKs see
 * their app as present. `assertStarted` consumes the next started intent, so each call checks a
 * different start.
 */
package com.zenvirix.moviesvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.mm.sdk.WXDeviceState;
import com.tencent.tauth.QQDeviceState;
import com.zenvirix.moviesvip.fragment.RegistFragment;
import com.zenvirix.moviesvip.ui.LoginActivity;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.SplashActivity;
import com.zenvirix.moviesvip.ui.ToLoginActivity;
import com.zenvirix.moviesvip.ui.UserForgetPwdActivity;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.Duration;

/** J1 start, J2 account login, J3 register, J4 QQ / WeChat login, J5 forgot password. */
public class StartLoginTest extends AppTestBase {
	/**
	 * A well-formed phone number; 13800000002 serves as an unregistered one, and 12345678901 as a
	 * malformed one.
	 */
	private static final String PHONE = "13800000001";

	@Test
	public void splashStoresTokenAndStartImageUploadsErrorThenOpensToLogin() throws Exception {
		// The error extra makes the splash upload it as an error report.
		SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class).putExtra("error", "boom"));
		// The token is the MD5 of the telephony device id in lowercase hex; %032x keeps leading
		// zeros so the string always has 32 characters.
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("860000000000001".getBytes())));
		// substring(8, 24) keeps the 16 middle hex characters, for example the characters from
		// index 8 through 23, and then appends _user.
		assertEquals(md5.substring(8, 24) + "_user", stored("token"));
		// The timestamp and the error report both come from network calls, so both are polled.
		waitFor(() -> !stored("timestamp").isEmpty() && !server.getErrorReports().isEmpty());
		assertEquals(server.getBaseUrl() + "img/start.png", stored("preference_splash_drawable_local_path"));
		assertEquals("1700000000", stored("timestamp"));
		assertEquals("boom", server.getErrorReports().get(0).get("content"));
		// The splash holds for 3000 ms on the looper clock: after 2900 ms nothing has started, and
		// after 100 ms more ToLoginActivity opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		next(splash, ToLoginActivity.class);
	}

	@Test
	public void splashKeepsStoredTokenAndOpensMainForStoredUser() {
		loggedInUser(PHONE, "123456");
		// A token that is already stored is kept instead of being derived again.
		UserInfoUtils.saveUserInfo(app, "token", "kept");
		SplashActivity splash = start(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("kept", stored("token"));
		assertStarted(splash, MainActivity.class);
	}

	@Test
	public void splashWithoutPhoneStateRightTakesAndroidId() throws Exception {
		// Without the phone-state permission the device id is unavailable, so the token is derived
		// from ANDROID_ID with the same MD5 rule.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
		start(SplashActivity.class);
		String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("a1b2c3d4e5f60708".getBytes())));
		assertEquals(md5.substring(8, 24) + "_user", stored("token"));
	}

	@Test
	public void accountLoginStoresUserAndOpensMain() {
		String userId = server.addUser(PHONE, "123456");
		// The last login name and head image prefill the login screen.
		UserInfoUtils.saveUserInfo(app, "last_login_name", PHONE);
		UserInfoUtils.saveUserInfo(app, "last_head_img", server.getBaseUrl() + "img/head.png");
		ToLoginActivity toLogin = start(ToLoginActivity.class);
		tap(toLogin, R.id.tv_to_account);
		LoginActivity login = next(toLogin, LoginActivity.class);
		assertEquals(PHONE, text(login, R.id.et_login_account));
		ImageView head = login.findViewById(R.id.img_last_head);
		// The head image is set asynchronously from the server; the drawable becomes a
		// TransitionDrawable once it is in place.
		waitFor(() -> head.getDrawable() instanceof TransitionDrawable);
		type(login, R.id.et_login_paw, "123456");
		tap(login, R.id.tv_login);
		waitForToast("登录成功");
		assertEquals(userId, stored("user_id"));
		assertEquals(PHONE, stored("last_login_name"));
		assertStarted(login, MainActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void accountLoginRefusals() {
		server.addUser(PHONE, "123456");
		LoginActivity login = start(LoginActivity.class);
		assertEquals("", text(login, R.id.et_login_account));
		// Empty fields are refused locally, so the toast can be read at once without waiting.
		login(login, "", "123456");
		assertEquals(app.getString(R.string.hint_login_account), ShadowToast.getTextOfLatestToast());
		login(login, PHONE, "");
		assertEquals(app.getString(R.string.hint_login_psw), ShadowToast.getTextOfLatestToast());
		login(login, PHONE, "654321");
		waitForToast("账号或密码错误");
		// With the server stopped the request fails; capturing the latest dialog first lets the
		// wait spot the new progress dialog and its dismissal.
		server.stop();
		Dialog before = ShadowDialog.getLatestDialog();
		login(login, PHONE, "123456");
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(UserInfoUtils.isLogin(app));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void qqLoginStoresUserAndOpensMain() {
		// Registers the QQ package so the SDK treats QQ as installed; signIn sets the account the
		// fake QQ will return.
		install(QQDeviceState.PACKAGE);
		QQDeviceState.signIn("qq-1", "QQ Nick", server.getBaseUrl() + "img/qq.png");
		ToLoginActivity toLogin = start(ToLoginActivity.class);
		tap(toLogin, R.id.ll_to_qq);
		// QQ login starts an activity for result; the fake's answer is fed back through
		// receiveResult as QQ would return it.
		ShadowActivity.IntentForResult request = shadowOf(toLogin).getNextStartedActivityForResult();
		Instrumentation.ActivityResult answer = QQDeviceState.answer(request.intent);
		shadowOf(toLogin).receiveResult(request.intent, answer.getResultCode(), answer.getResultData());
		waitFor(toLogin::isFinishing);
		// The server records third-party logins as a type and an id, 1 for QQ and 2 for WeChat in
		// these tests.
		assertOtherLogin(toLogin, "1:qq-1", "QQ Nick");
	}

	@Test
	public void weChatLoginStoresUserAndOpensMain() {
		install(WXDeviceState.PACKAGE);
		WXDeviceState.signIn("wx-1", "WX Nick", server.getBaseUrl() + "img/wx.png");
		ToLoginActivity toLogin = start(ToLoginActivity.class);
		tap(toLogin, R.id.ll_to_wx);
		// WXEntryActivity finishes itself right after passing on the response.
		assertTrue(next(toLogin, WXEntryActivity.class).isFinishing());
		waitFor(toLogin::isFinishing);
		assertOtherLogin(toLogin, "2:wx-1", "WX Nick");
	}

	@Test
	public void otherLoginNotInstalledOrCancelledStays() {
		// With neither app installed, each tap only toasts and starts nothing.
		ToLoginActivity toLogin = start(ToLoginActivity.class);
		tap(toLogin, R.id.ll_to_qq);
		assertEquals(app.getString(R.string.sdk_qq_not_installed), ShadowToast.getTextOfLatestToast());
		tap(toLogin, R.id.ll_to_wx);
		assertEquals(app.getString(R.string.xian_an_zhuang_wechat), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(toLogin).getNextStartedActivity());
		install(QQDeviceState.PACKAGE);
		install(WXDeviceState.PACKAGE);
		QQDeviceState.signIn("qq-1", "QQ Nick", "");
		// Makes the fake QQ answer with a cancellation.
		QQDeviceState.userCancels = true;
		tap(toLogin, R.id.ll_to_qq);
		ShadowActivity.IntentForResult request = shadowOf(toLogin).getNextStartedActivityForResult();
		Instrumentation.ActivityResult answer = QQDeviceState.answer(request.intent);
		shadowOf(toLogin).receiveResult(request.intent, answer.getResultCode(), answer.getResultData());
		waitForToast(R.string.cancel);
		// Clears the QQ cancel toast so the wait below can only match the WeChat one.
		ShadowToast.reset();
		tap(toLogin, R.id.ll_to_wx);
		next(toLogin, WXEntryActivity.class);
		waitForToast(R.string.cancel);
		assertFalse(toLogin.isFinishing());
		assertFalse(UserInfoUtils.isLogin(app));
	}

	@Test
	public void registerWithSmsCodeThenLogin() throws Exception {
		String invite = server.getUser(server.addUser("13800000009", "123456")).get("invite_code");
		// Built through a controller so that the activity is destroyed in finally whatever the
		// outcome.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		try {
			tap(login, R.id.rb_register);
			type(login, R.id.et_register_account, PHONE);
			tap(login, R.id.tv_register_get_code);
			waitForToast("验证码已发送");
			TextView getCode = login.findViewById(R.id.tv_register_get_code);
			assertFalse(getCode.isClickable());
			// The countdown runs in real time here and starts at 120, so its first shown value is
			// 119.
			waitFor(() -> String.format(app.getString(R.string.show_time), 119).equals(text(login, R.id.tv_register_get_code)));
			// two seconds left, and the main thread lags while three ticks come in: the countdown ends once
			Field left = RegistFragment.class.getDeclaredField("maxTime");
			left.setAccessible(true);
			left.setInt(login.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RegistFragment)
					.findFirst().get(), 2);
			Thread.sleep(3500);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app.getString(R.string.get_code), text(login, R.id.tv_register_get_code));
			assertTrue(getCode.isClickable());
			// Code type 1 is used for registration, and type 3 for password reset below.
			type(login, R.id.et_register_code, server.getSmsCode(PHONE, "1"));
			type(login, R.id.et_register_psw, "abc123");
			type(login, R.id.et_register_tuijian, invite);
			tap(login, R.id.tv_register);
			waitForToast("注册成功");
			// A successful registration switches the form back to the login tab.
			assertTrue(((RadioButton) login.findViewById(R.id.rb_login)).isChecked());
			String userId = server.getUserId(PHONE);
			// The existing user's invite code is saved as the new user's recommend_code.
			assertEquals(invite, server.getUser(userId).get("recommend_code"));
			login(login, PHONE, "abc123");
			waitForToast("登录成功");
			assertEquals(userId, stored("user_id"));
		} finally {
			controller.destroy();
		}
	}

	@Test
	public void registerRefusals() {
		server.addUser(PHONE, "123456");
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.rb_register);
		// Validation order: an empty phone, then a malformed one, then a registered one, which the
		// server refuses without sending a code.
		tap(login, R.id.tv_register_get_code);
		assertEquals(app.getString(R.string.hint_tel), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_register_account, "12345678901");
		tap(login, R.id.tv_register_get_code);
		assertEquals(app.getString(R.string.hint_tel_error), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_register_account, PHONE);
		tap(login, R.id.tv_register_get_code);
		waitForToast("该手机号已注册");
		assertNull(server.getSmsCode(PHONE, "1"));
		type(login, R.id.et_register_account, "13800000002");
		// For registration the code is checked before the password, and a wrong code is refused by
		// the server without creating the user.
		tap(login, R.id.tv_register);
		assertEquals(app.getString(R.string.hint_code), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_register_code, "000000");
		tap(login, R.id.tv_register);
		assertEquals(app.getString(R.string.hint_register_psw), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_register_psw, "abc123");
		tap(login, R.id.tv_register);
		waitForToast("验证码错误");
		assertNull(server.getUserId("13800000002"));
	}

	@Test
	public void forgotPasswordBySmsReplacesPassword() {
		server.addUser(PHONE, "123456");
		LoginActivity login = start(LoginActivity.class);
		tap(login, R.id.tv_forget_psw);
		UserForgetPwdActivity forget = next(login, UserForgetPwdActivity.class);
		type(forget, R.id.et_forget_pwd_phone, PHONE);
		tap(forget, R.id.tv_forget_pwd_get_code);
		waitForToast("验证码已发送");
		assertFalse(forget.findViewById(R.id.tv_forget_pwd_get_code).isClickable());
		// Here the countdown ticks on the main looper, so advancing its clock by one second shows
		// one tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(String.format(app.getString(R.string.show_time), 119), text(forget, R.id.tv_forget_pwd_get_code));
		// 119 more one-second ticks make 120 in total, after which the button resets and becomes
		// clickable again.
		for (int i = 0; i < 119; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(app.getString(R.string.get_code), text(forget, R.id.tv_forget_pwd_get_code));
		assertTrue(forget.findViewById(R.id.tv_forget_pwd_get_code).isClickable());
		submit(forget, server.getSmsCode(PHONE, "3"), "654321", "654321");
		waitForToast("密码已重置");
		assertTrue(forget.isFinishing());
		// After the reset the old password is refused and the new one is accepted.
		login(login, PHONE, "123456");
		waitForToast("账号或密码错误");
		login(login, PHONE, "654321");
		waitForToast("登录成功");
		assertStarted(login, MainActivity.class);
	}

	@Test
	public void forgotPasswordRefusals() {
		server.addUser(PHONE, "123456");
		UserForgetPwdActivity forget = start(UserForgetPwdActivity.class);
		type(forget, R.id.et_forget_pwd_phone, "12345678901");
		tap(forget, R.id.tv_forget_pwd_get_code);
		assertEquals(app.getString(R.string.input_true_phone), ShadowToast.getTextOfLatestToast());
		type(forget, R.id.et_forget_pwd_phone, "13800000002");
		tap(forget, R.id.tv_forget_pwd_get_code);
		waitForToast("该手机号未注册");
		type(forget, R.id.et_forget_pwd_phone, PHONE);
		// A five-character password fails the length check, while six characters pass it and reach
		// the mismatch check.
		submit(forget, "000000", "12345", "12345");
		assertEquals(app.getString(R.string.pwd_fail), ShadowToast.getTextOfLatestToast());
		submit(forget, "000000", "123456", "1234567");
		assertEquals(app.getString(R.string.pwd_different), ShadowToast.getTextOfLatestToast());
		submit(forget, "000000", "654321", "654321");
		waitForToast("验证码错误");
		// The rejected code leaves the stored password unchanged.
		assertEquals("123456", server.getUser(server.getUserId(PHONE)).get("login_pwd"));
		server.stop();
		// Resubmits the last form with the server stopped; the network error toast shows and the
		// screen stays open.
		tap(forget, R.id.tv_forget_pwd_submit);
		waitForToast(R.string.hh_net_error);
		assertFalse(forget.isFinishing());
	}

	/**
	 * Callers first wait for the login screen to finish, so the latest toast can be read directly
	 * without waiting.
	 */
	private void assertOtherLogin(ToLoginActivity toLogin, String third, String nick) {
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertStarted(toLogin, MainActivity.class);
		String userId = stored("user_id");
		assertNotEquals("", userId);
		assertEquals(third, server.getUser(userId).get("third"));
		assertEquals(nick, stored("nick_name"));
	}

	/**
	 * Typing an empty string clears the field, which is how the empty-field refusals are produced.
	 */
	private void login(Activity login, String account, String pwd) {
		type(login, R.id.et_login_account, account);
		type(login, R.id.et_login_paw, pwd);
		tap(login, R.id.tv_login);
	}

	private void submit(Activity forget, String code, String pwd, String again) {
		type(forget, R.id.et_forget_pwd_code, code);
		type(forget, R.id.et_forget_pwd_pwd, pwd);
		type(forget, R.id.et_forget_pwd_pwd_again, again);
		tap(forget, R.id.tv_forget_pwd_submit);
	}

	/**
	 * Adds a bare PackageInfo so that package manager lookups find the package.
	 */
	private void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/**
	 * Consumes the next started intent, so two calls check two successive starts.
	 */
	private void assertStarted(Activity from, Class<?> expected) {
		assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Callers treat an absent value as an empty string, for example by calling isEmpty on it while
	 * polling.
	 */
	private String stored(String key) {
		return UserInfoUtils.getUserInfo(app, key);
	}
}
