package com.zenvirix.moviesvip.utils;

import android.content.Context;
import android.content.Intent;

import com.zenvirix.moviesvip.data.SystemDataManger;
import com.zenvirix.moviesvip.ui.SplashActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The app's uncaught-exception handler: restarts the app at SplashActivity with the stack trace
 * as the "error" extra, which SplashActivity uploads.
 */
public class HHCrashHandler implements Thread.UncaughtExceptionHandler
{
	private static HHCrashHandler instance;

	private Context context;

	public static HHCrashHandler getInstance()
	{
		if (instance == null)
		{
			instance = new HHCrashHandler();
		}
		return instance;
	}

	/**
	 * Keeps the application context, which starts SplashActivity after a crash.
	 */
	public void init(Context context)
	{
		this.context = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		Intent intent = new Intent(context, SplashActivity.class);
		intent.putExtra("error", writer.toString());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Posts the report to the server on a worker thread, under the stored user's id.
	 */
	public void uploadAppError(Context context, final String content)
	{
		final String userId = UserInfoUtils.getUserId(context);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				SystemDataManger.uploadAppError(userId, content);
			}
		}).start();
	}
}
