package com.zenvirix.moviesvip.wxapi;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * WeChat starts this screen with the answer to a payment. It tells the paying screen
 * (AccountRechargeActivity's PayReceiver) by local broadcast: meet_pay_state_success,
 * meet_pay_state_cancel or meet_pay_state_failed, and closes. The answer is read as in WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity {

	@Override
	public void onResp(BaseResp resp) {
		String action;
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			action = "meet_pay_state_success";
		} else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
			action = "meet_pay_state_cancel";
		} else {
			action = "meet_pay_state_failed";
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
		finish();
	}
}
