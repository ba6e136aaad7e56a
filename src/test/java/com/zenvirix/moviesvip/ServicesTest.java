/*
 * Robolectric tests for the app's background services, run against the test server and fixtures
 * inherited from AppTestBase (`server`, `app`, `start`, `waitFor`, `tap`). They cover the version
 * check at start, the APK download with its progress notification and install intent, the manual
 * update check, and the forced update. They also cover push client ids and message
 * acknowledgements, the crash handler that restarts at the splash screen, and Weibo token logout.
 * Each test seeds the server first, then drives the UI or the fake SDK state and polls for
 * asynchronous results.
 */
package com.zenvirix.moviesvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.igexin.sdk.GetuiDeviceState;
import com.sina.weibo.sdk.WeiboServiceState;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zenvirix.moviesvip.constant.ConstantParam;
import com.zenvirix.moviesvip.model.sinaapi.LogoutAPI;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.SplashActivity;
import com.zenvirix.moviesvip.utils.UserInfoUtils;
import com.zenvirix.moviesvip.utils.version.NewVersionUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class ServicesTest extends AppTestBase {
	/**
	 * MIME type the install intent must carry so the system hands the saved file to the package
	 * installer.
	 */
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	@Test
	public void newerVersionAtStartDownloadsAndInstalls() throws Exception {
		// Offers version code 2, named 2.0, with the flag that mustUpdateCancelClosesScreen sets
		// to true left false.
		server.setVersion(2, "2.0", false);
		MainActivity main = start(MainActivity.class);
		// The version check runs asynchronously after start, so the dialog has to be polled for.
		waitFor(() -> updateView(main) != null);
		updateView(main).findViewById(R.id.tv_update_sure).performClick();
		// Confirming removes the dialog at once, before any download progress.
		assertNull(updateView(main));
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Notification progress = nm.getNotification(NewVersionUtils.NOTIFY_ID);
		// The progress notification is ongoing, so it cannot be dismissed while the download runs.
		assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// runs the main looper one message at a time to see each progress the notification shows
		List<String> seen = new ArrayList<>();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + 10000;
		// Reference comparison: the loop ends when the manager holds a different Notification
		// under the same id, meaning the finished notification has replaced the progress one.
		while (nm.getNotification(NewVersionUtils.NOTIFY_ID) == progress) {
			// The same Notification object is read each pass, so progress shows up only through
			// its content view, which progressText re-inflates every time.
			seen.add(progressText(progress));
			if (System.currentTimeMillis() > end) {
				fail("no download end: " + seen);
			}
			// When the looper is idle, sleeping gives the download thread time to post more
			// updates instead of spinning.
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
		assertEquals(app.getString(R.string.version_down_count, 0) + "%", seen.get(0));
		assertTrue(seen.toString(), seen.contains(app.getString(R.string.version_down_count, 100) + "%"));
		Notification done = nm.getNotification(NewVersionUtils.NOTIFY_ID);
		assertEquals(app.getString(R.string.down_finish), done.extras.getString(Notification.EXTRA_TITLE));
		String apk = ConstantParam.IMAGE_SAVE_CACHE + "update.apk";
		// The downloaded file is opened as a zip archive, and its first entry must be the version
		// file the server built for 2.0 (2).
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(apk))) {
			assertEquals("version.txt", zip.getNextEntry().getName());
			assertEquals("moviesvip 2.0 (2)\n", new String(zip.readAllBytes(), "UTF-8"));
		}
		// Firing the finished notification's PendingIntent is what starts the installer, and
		// Robolectric records that start.
		done.contentIntent.send();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK_TYPE, install.getType());
		assertEquals("file://" + apk, install.getDataString());
	}

	@Test
	public void downloadWithoutContentLengthCompletes() {
		server.setVersion(2, "2.0", false);
		// Chunked transfer sends no Content-Length, so no percentage can be computed; the test
		// only requires the finished title to appear.
		server.setApkChunked(true);
		MainActivity main = start(MainActivity.class);
		waitFor(() -> updateView(main) != null);
		updateView(main).findViewById(R.id.tv_update_sure).performClick();
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		waitFor(() -> app.getString(R.string.down_finish)
				.equals(nm.getNotification(NewVersionUtils.NOTIFY_ID).extras.getString(Notification.EXTRA_TITLE)));
	}

	@Test
	public void mineCheckToastsLatestOrNetErrorAndStartStaysSilent() throws Exception {
		loggedInUser("13800000020", "123456");
		MainActivity main = start(MainActivity.class);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) main.getBaseBottomLayout()).getChildAt(0);
		tabs.getChildAt(3).performClick();
		// Runs the pending tab switch so that tv_user_up is on screen.
		shadowOf(Looper.getMainLooper()).idle();
		tap(main, R.id.tv_user_up);
		waitForToast(R.string.new_last_version);
		// Waits, then drains the looper, to prove no second toast and no dialog arrive when the
		// version is current.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertNull(updateView(main));
		// Nothing listens on port 1 on localhost, so the next check fails; the test relies on the
		// app reading this property per request.
		System.setProperty("moviesvip.server", "http://127.0.0.1:1/");
		tap(main, R.id.tv_user_up);
		waitForToast(R.string.net_error);
	}

	@Test
	public void mustUpdateCancelClosesScreen() {
		server.setVersion(2, "2.0", true);
		MainActivity main = start(MainActivity.class);
		waitFor(() -> updateView(main) != null);
		// With the update forced, cancelling finishes MainActivity instead of just closing the
		// dialog.
		updateView(main).findViewById(R.id.tv_update_cancel).performClick();
		assertNull(updateView(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void pushStoresClientIdAndAcknowledgesMessages() {
		assertTrue(GetuiDeviceState.deliverClientId("cid-13"));
		assertEquals("cid-13", UserInfoUtils.getUserInfo(app, UserInfoUtils.DEVICE_TOKEN));
		// A JSON payload and a non-JSON payload must both be acknowledged, so a bad payload still
		// produces a feedback entry.
		assertTrue(GetuiDeviceState.deliverMessage("task1", "msg1", "{\"type\":\"1\"}".getBytes()));
		assertTrue(GetuiDeviceState.deliverMessage("task2", "msg2", "not json".getBytes()));
		assertEquals(2, GetuiDeviceState.FEEDBACK.size());
		GetuiDeviceState.Feedback first = GetuiDeviceState.FEEDBACK.get(0);
		assertEquals("task1", first.taskId);
		assertEquals("msg1", first.messageId);
		assertEquals(90001, first.actionId);
		assertEquals("msg2", GetuiDeviceState.FEEDBACK.get(1).messageId);
	}

	@Test
	public void crashRestartsAtSplashWhichUploadsTheReport() throws Exception {
		String userId = loggedInUser("13800000022", "123456");
		// The exception escapes on a plain thread, so it reaches the app's default uncaught
		// exception handler.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("crash-13");
		});
		worker.start();
		// Joining waits until the handler has scheduled the restart and killed the process.
		worker.join();
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(restart.getStringExtra("error").contains("crash-13"));
		// Starting the splash with the restart intent makes it upload the error text, tagged with
		// the logged-in user id.
		start(SplashActivity.class, restart);
		waitFor(() -> !server.getErrorReports().isEmpty());
		Map<String, String> report = server.getErrorReports().get(0);
		assertEquals(userId, report.get("user_id"));
		assertEquals(restart.getStringExtra("error"), report.get("content"));
	}

	@Test
	public void weiboLogoutRevokesValidTokenAndRefusesInvalid() {
		Oauth2AccessToken token = WeiboServiceState.issueToken();
		assertEquals("{\"result\":\"true\"}", logout(token));
		assertFalse(WeiboServiceState.isValid(token.getToken()));
		// The revoked token is refused through onWeiboException, and its message carries the error
		// code.
		assertTrue(logout(token).contains("invalid_access_token"));
	}

	/** The Weibo answer the listener got: the response, or the refusal's message. */
	private String logout(Oauth2AccessToken token) {
		// A one-element array lets the anonymous listener hand back its result from a lambda-safe
		// final reference.
		String[] answer = new String[1];
		new LogoutAPI(app, "appkey13", token).logout(new RequestListener() {
			@Override
			public void onComplete(String response) {
				answer[0] = response;
			}

			@Override
			public void onWeiboException(WeiboException e) {
				answer[0] = e.getMessage();
			}
		});
		waitFor(() -> answer[0] != null);
		return answer[0];
	}

	/** The update dialog the version check added to the screen's window manager, or null. */
	private View updateView(MainActivity main) {
		// Lists every view added to the activity's window manager; the update dialog is recognised
		// by containing the confirm button.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
			if (view.findViewById(R.id.tv_update_sure) != null) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Inflates the notification's RemoteViews into a real view with no parent, so the current
	 * tv_progress text can be read.
	 */
	private String progressText(Notification notification) {
		View view = notification.contentView.apply(app, null);
		return ((TextView) view.findViewById(R.id.tv_progress)).getText().toString();
	}
}
