package com.zenvirix.moviesvip.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * Pays an order with Alipay. Alipay blocks until the user is done, so it runs on a worker thread
 * and its result string comes back to the handler as what 10000.
 */
public class AlipayTools {
	/** The handler "what" of an Alipay result; obj is Alipay's result string. */
	private static final int SDK_PAY_FLAG = 10000;

	public static void pay(final Activity activity, final Handler handler, final String order) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = new PayTask(activity).pay(order, true);
				Message msg = handler.obtainMessage();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * True when Alipay's result string ("resultStatus={..};memo={..};result={..}") says 9000,
	 * paid.
	 */
	public static boolean isSuccess(String result) {
		if (result == null) {
			return false;
		}
		for (String part : result.split(";")) {
			if (part.startsWith("resultStatus=")) {
				return "{9000}".equals(part.substring("resultStatus=".length()));
			}
		}
		return false;
	}
}
