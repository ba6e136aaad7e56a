/*
 * Full-screen splash that shows a local start image for the set time, then opens MainActivity for
 * a logged-in user or ToLoginActivity otherwise and closes itself. During setup it fetches a start
 * image path and timestamp on a worker thread and saves them. On a run with no saved token it
 * makes one from the device id and saves it, and it uploads any crash text passed in the "error"
 * extra.
 */
package com.zenvirix.moviesvip.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.huahan.hhbaseutils.HHEncryptUtils;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.base.BaseSplashActivity;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.SystemDataManger;
import com.zenvirix.moviesvip.utils.HHCrashHandler;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

public class SplashActivity extends BaseSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceBundle) {
		// Window features must be requested before super.onCreate adds the content view, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceBundle);
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		getStartImg();
		super.initValues();
		String token = UserInfoUtils.getUserInfo(getPageContext(), "token");
		if (TextUtils.isEmpty(token)) {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId;
			// Without telephony or the phone-state right, or on newer Android, there is no device
			// id; the Android id stands in for it.
			try {
				deviceId = tm.getDeviceId();
			} catch (SecurityException e) {
				deviceId = null;
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			// The encoded id with "_user" appended is saved, so later launches find a token and
			// skip this branch.
			token = HHEncryptUtils.encodeMD5_16(deviceId) + "_user";
			UserInfoUtils.saveUserInfo(getPageContext(), "token", token);
		}
		String error = getIntent().getStringExtra("error");
		if (!TextUtils.isEmpty(error)) {
			HHCrashHandler.getInstance().uploadAppError(getPageContext(), error);
		}

	}

	@Override
	protected void onSplashImageFinish() {

		Intent intent = new Intent();
		String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		Log.i("cyb", "user_id==" + userId);
		if (UserInfoUtils.isLogin(getPageContext())) {
			intent.setClass(getPageContext(), MainActivity.class);
		} else {
			intent.setClass(getPageContext(), ToLoginActivity.class);
		}
		startActivity(intent);
		// Finishing keeps the back key from returning to the splash.
		finish();
	}

	@Override
	protected int getSplashImageID() {
		return R.drawable.start;
	}

	@Override
	protected boolean isUseLocalFile() {
		return true;
	}

	@Override
	protected int getSplashLastTime() {
		return 3000;
	}

	private void getStartImg() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SystemDataManger.getStartImg();
				int responceCode = JsonParse.getResponceCode(result);
				// Both fields are parsed whatever the code, but saved only when the response code
				// is 100.
				String img = JsonParse.getResult(result, "result", "source_img");
				String timestamp = JsonParse.getResult(result, "result", "timestamp");
				Log.i("cyb", "img===" + img);
				if (responceCode == 100) {
					UserInfoUtils.saveUserInfo(getPageContext(), "preference_splash_drawable_local_path",
							img);
					UserInfoUtils.saveUserInfo(getPageContext(), "timestamp", timestamp);

				}
			}
		}).start();
	}
}
