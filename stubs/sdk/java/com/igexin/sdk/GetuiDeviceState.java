// Stand-in for Getui's push service on the device, the other end of the push SDK (PushManager, GTIntentService).
// Test-facing: deliverClientId / deliverMessage hand a client id or a message to the service the app registered
// (a new instance each time: created, given the application context, onCreate, onReceive*, onDestroy, as the push
// service starts it); FEEDBACK holds what the app acknowledged.
package com.igexin.sdk;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GetuiDeviceState {
	public static final class Feedback {
		public final String taskId;
		public final String messageId;
		public final int actionId;

		Feedback(String taskId, String messageId, int actionId) {
			this.taskId = taskId;
			this.messageId = messageId;
			this.actionId = actionId;
		}
	}

	public static final List<Feedback> FEEDBACK = new CopyOnWriteArrayList<>();
	/** The client id last handed out, and the app's push app id that messages carry. */
	public static String clientId;
	public static String appId;

	private GetuiDeviceState() {
	}

	public static void reset() {
		FEEDBACK.clear();
		clientId = null;
		appId = null;
	}

	/** The push service registers the device as cid; false when the app has not initialized and registered. */
	public static boolean deliverClientId(String cid) {
		GTIntentService service = startService();
		if (service == null) {
			return false;
		}
		clientId = cid;
		service.onReceiveClientId(service, cid);
		service.onDestroy();
		return true;
	}

	/** A pushed message arrives; false when the app has not initialized and registered. */
	public static boolean deliverMessage(String taskId, String messageId, byte[] payload) {
		GTIntentService service = startService();
		if (service == null) {
			return false;
		}
		service.onReceiveMessageData(service,
				new GTTransmitMessage(appId, taskId, messageId, service.getPackageName(), clientId, payload));
		service.onDestroy();
		return true;
	}

	private static GTIntentService startService() {
		PushManager manager = PushManager.getInstance();
		if (manager.context == null || manager.serviceClass == null) {
			return null;
		}
		GTIntentService service;
		try {
			service = manager.serviceClass.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		service.attach(manager.context);
		service.onCreate();
		return service;
	}
}
