package com.zenvirix.moviesvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayDeviceState;
import com.huahan.hhbaseutils.HHModelUtils;
import com.igexin.sdk.GetuiDeviceState;
import com.sina.weibo.sdk.WeiboServiceState;
import com.tencent.mm.sdk.WXDeviceState;
import com.tencent.tauth.QQDeviceState;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.model.LoginModel;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/**
 * Runs each test against a fresh server replacement on 127.0.0.1, with the host's part done (device id, permissions),
 * and offers the steps a user takes: start a screen, type, tap, wait for the worker's answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		server = new BackendServer(0);
		server.start();
		System.setProperty("moviesvip.server", server.getBaseUrl());
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		WXDeviceState.reset();
		QQDeviceState.reset();
		AlipayDeviceState.reset();
		GetuiDeviceState.reset();
		WeiboServiceState.reset();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Lets the main looper run until the condition holds, while the workers talk to the server. */
	protected void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the toast that shows the given text. */
	protected void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected void waitForToast(int stringId) {
		waitForToast(app.getString(stringId));
	}

	/** A user that has registered on the server and logged in here: the app stores the login answer. */
	protected String loggedInUser(String phone, String pwd) {
		server.addUser(phone, pwd);
		LoginModel model = HHModelUtils.getModel("code", "result", LoginModel.class, UserDataManger.login(phone, pwd, "t"),
				true);
		UserInfoUtils.saveLoginModel(app, model);
		return model.getUser_id();
	}

	protected <T extends Activity> T start(Class<T> activity) {
		return start(activity, new Intent(app, activity));
	}

	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		T started = Robolectric.buildActivity(activity, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	/** The screen that the given one started next, started the way Android starts it. */
	protected <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
