package com.zenvirix.moviesvip.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.ui.SplashActivity;
import com.zenvirix.moviesvip.ui.ToLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.BackendServer;

/**
 * Starts the app the way a user does, with Robolectric as the host: the server replacement on 127.0.0.1, the host's
 * part (a device id, the permissions granted at install), then the launcher activity. It lets the splash run out,
 * prints the activity reached and saves a screenshot of it under target/. With -Dlogin=phone:password it then signs
 * that account in on the account screen and starts the app again, which finds the stored user. Not part of the test
 * run (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = new BackendServer(Integer.getInteger("port", 8360));
		server.start();
		System.setProperty("moviesvip.server", "http://127.0.0.1:" + server.getPort() + "/");
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		Activity reached = launch();
		String login = System.getProperty("login");
		if (login != null && reached instanceof ToLoginActivity) {
			// A user who signs in once with an account the server knows; the next start finds the stored user.
			String[] account = login.split(":");
			server.addUser(account[0], account[1]);
			reached.findViewById(R.id.tv_to_account).performClick();
			Activity loginScreen = follow(reached);
			((TextView) loginScreen.findViewById(R.id.et_login_account)).setText(account[0]);
			((TextView) loginScreen.findViewById(R.id.et_login_paw)).setText(account[1]);
			loginScreen.findViewById(R.id.tv_login).performClick();
			for (int i = 0; i < 100 && !loginScreen.isFinishing(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			reached = launch();
		}
		server.stop();
	}

	/** Starts the launcher activity, lets the splash run out and returns the screen it opened. */
	private Activity launch() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Activity reached = follow(splash);
		System.out.println("Reached: " + reached.getClass().getName());
		View root = reached.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		root.draw(new Canvas(bitmap));
		File shot = new File("target", reached.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + shot.getAbsolutePath());
		return reached;
	}

	/** Starts the activity that the given one asked for, as Android would. */
	private Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}
}
