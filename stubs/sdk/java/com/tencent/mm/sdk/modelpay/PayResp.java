// Stand-in for WeChat's SDK (com.tencent.mm.sdk): the WeChat app's answer to a PayReq.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putString("wx_prepay_id", prepayId);
	}

	@Override
	public void fromBundle(Bundle bundle) {
		super.fromBundle(bundle);
		prepayId = bundle.getString("wx_prepay_id");
	}
}
