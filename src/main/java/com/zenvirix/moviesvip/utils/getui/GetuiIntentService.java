/*
 * Handles callbacks from the push SDK's intent service. The client id it receives is saved as
 * UserInfoUtils.DEVICE_TOKEN. Each transmitted message is acknowledged back to the SDK, and its
 * payload is parsed into a PushModel; the remaining callbacks only log or do nothing.
 */
package com.zenvirix.moviesvip.utils.getui;

import android.content.Context;
import android.util.Log;

import com.huahan.hhbaseutils.HHLog;
import com.huahan.hhbaseutils.HHModelUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

public class GetuiIntentService extends GTIntentService {

	private static final String tag = GetuiIntentService.class.getSimpleName();

	public GetuiIntentService() {

	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		HHLog.i(tag, "onReceiveServicePid==");
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		HHLog.i(tag, "onReceiveClientId==");
		// Each new client id overwrites the stored token synchronously, so DEVICE_TOKEN always
		// holds the most recent id the SDK reported.
		updateToken(context, clientid);
	}
	
	private void updateToken(Context context, String cid) {
		UserInfoUtils.saveUserInfo(context, UserInfoUtils.DEVICE_TOKEN, cid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		HHLog.i(tag, "onReceiveMessageData==");
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		// 第三方回执调用接口
		boolean result = PushManager.getInstance().sendFeedbackMessage(context,
				taskid, messageid, 90001);
		// The acknowledgement result only affects this log line; a failed acknowledgement does not
		// stop payload handling.
		Log.i(tag, "第三方回执接口调用==" + (result ? "成功" : "失败"));

		if (payload != null) {
			// Bytes are decoded with the platform default charset.
			String data = new String(payload);
			try {
				PushModel model = HHModelUtils.setModelValues(PushModel.class,
						data, false);
				
			} catch (Exception e) {
				// A payload that fails to parse is printed and dropped, so the callback does not
				// throw.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context,
			GTCmdMessage cmdMessage) {
	}

}
