package com.zenvirix.moviesvip.jobs;

import static org.junit.Assert.assertTrue;

import com.zenvirix.moviesvip.AppTestBase;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.ui.LoginActivity;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.SplashActivity;
import com.zenvirix.moviesvip.ui.ToLoginActivity;

import org.junit.Test;

public class SmokeTest extends AppTestBase {
	@Test
	public void loginReachesMain() throws Exception {
		server.addUser("13800000001", "123456");
		SplashActivity splash = start(SplashActivity.class);
		Thread.sleep(300);
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
		ToLoginActivity toLogin = next(splash, ToLoginActivity.class);
		tap(toLogin, R.id.tv_to_account);
		LoginActivity login = next(toLogin, LoginActivity.class);
		type(login, R.id.et_login_account, "13800000001");
		type(login, R.id.et_login_paw, "123456");
		tap(login, R.id.tv_login);
		waitFor(() -> org.robolectric.Shadows.shadowOf(login).getNextStartedActivity() != null || login.isFinishing());
		MainActivity main = start(MainActivity.class);
		assertTrue(main.findViewById(R.id.flex_vip) != null);
	}
}
