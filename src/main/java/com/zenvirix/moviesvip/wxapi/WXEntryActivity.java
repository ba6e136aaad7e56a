package com.zenvirix.moviesvip.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenvirix.moviesvip.base.BaseShareFragment;
import com.zenvirix.moviesvip.utils.OtherLoginUtils;

/**
 * WeChat starts this screen with the answer to a login or a share. A login answer goes to
 * OtherLoginUtils, a share answer to the BaseShareFragment that shared; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, OtherLoginUtils.WX_APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			OtherLoginUtils.getInstence().onWXLoginResp((SendAuth.Resp) resp);
		} else if (resp instanceof SendMessageToWX.Resp) {
			BaseShareFragment.onWXShareResp(resp.errCode);
		}
		finish();
	}
}
