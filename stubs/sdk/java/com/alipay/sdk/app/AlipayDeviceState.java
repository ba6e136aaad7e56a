// Stand-in for the Alipay app (com.eg.android.AlipayGphone) on the device, the other end of PayTask. Test-facing:
// a payment ends unpaid (6001, cancelled by the user) unless a test sets resultStatus "9000" (paid).
package com.alipay.sdk.app;

public class AlipayDeviceState {
	public static final String PACKAGE = "com.eg.android.AlipayGphone";
	public static String resultStatus;
	public static String memo;
	/** The order last handed to Alipay. */
	public static String lastOrder;

	static {
		reset();
	}

	private AlipayDeviceState() {
	}

	public static void reset() {
		resultStatus = "6001";
		memo = "用户中途取消";
		lastOrder = null;
	}
}
