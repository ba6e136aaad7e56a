// Stand-in for Getui's push SDK (com.igexin.sdk.GTIntentService): the app's service that the push service hands
// client ids and messages to (see GetuiDeviceState).
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** The push service gives the instance it created the application context. */
	void attach(Context context) {
		attachBaseContext(context);
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
