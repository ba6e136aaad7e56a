// Stand-in for WeChat's SDK (com.tencent.mm.sdk): the base type of the WeChat app's answer, carried in the Intent
// that WeChat starts the app's wxapi activity with.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	/** One of ConstantsAPI.COMMAND_*. */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt("wx_type", getType());
		bundle.putInt("wx_errcode", errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt("wx_errcode");
	}
}
