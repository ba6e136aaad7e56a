// Stand-in for Getui's push SDK (com.igexin.sdk.PushManager): the app's handle on the push service. The service
// itself (what arrives, what was acknowledged) is GetuiDeviceState.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	Context context;
	Class<? extends GTIntentService> serviceClass;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The service the push service hands client ids and messages to. */
	public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
		this.serviceClass = serviceClass;
	}

	/** Acknowledges a message to the push service (recorded in GetuiDeviceState.FEEDBACK); false before initialize. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		if (this.context == null) {
			return false;
		}
		GetuiDeviceState.FEEDBACK.add(new GetuiDeviceState.Feedback(taskId, messageId, actionId));
		return true;
	}
}
