// Stand-in for Alipay's SDK (com.alipay.sdk.app.PayTask): pays an order through the Alipay app of the device
// (AlipayDeviceState) and returns its result string. Call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** "resultStatus={..};memo={..};result={}"; 9000 is paid. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		AlipayDeviceState.lastOrder = orderInfo;
		return "resultStatus={" + AlipayDeviceState.resultStatus + "};memo={" + AlipayDeviceState.memo + "};result={}";
	}
}
