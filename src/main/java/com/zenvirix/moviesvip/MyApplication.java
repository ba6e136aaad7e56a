package com.zenvirix.moviesvip;

import android.app.Application;

import com.igexin.sdk.PushManager;
import com.zenvirix.moviesvip.utils.HHCrashHandler;
import com.zenvirix.moviesvip.utils.getui.GetuiIntentService;

/**
 * Process start: uncaught exceptions go to HHCrashHandler, and the push service hands its client id and messages to
 * GetuiIntentService.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		HHCrashHandler.getInstance().init(this);
		Thread.setDefaultUncaughtExceptionHandler(HHCrashHandler.getInstance());
		PushManager.getInstance().initialize(this);
		PushManager.getInstance().registerPushIntentService(this, GetuiIntentService.class);
	}
}
