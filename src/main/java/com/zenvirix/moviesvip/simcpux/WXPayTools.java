/*
 * Sends WeChat Pay requests from order data held in a recharge model. getInstance must be called
 * first: it lazily builds the shared instance, the WeChat API handle and one reusable PayReq, all
 * kept in static fields. pay checks the installed WeChat client's supported API level, then copies
 * the order fields into that PayReq, registers the app id and sends it.
 */
package com.zenvirix.moviesvip.simcpux;

import android.content.Context;

import com.huahan.hhbaseutils.HHTipUtils;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.model.account.WxRechargeModel;
import com.zenvirix.moviesvip.utils.OtherLoginUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayTools {
    private static PayReq req;
    private static IWXAPI api;
    private static WXPayTools tools;

    private WXPayTools() {
    }

    public static WXPayTools getInstance(Context context) {
        if (null == tools) {
            tools = new WXPayTools();
            // Only the first call's context reaches createWXAPI; later calls skip this block and
            // their context is not used here.
            api = WXAPIFactory.createWXAPI(context, null);
            req = new PayReq();
        }
        return tools;
    }

    public void pay(Context context, WxRechargeModel payModel) {
        // 微信客户端支持支付的最低API版本
        boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
        if (isPaySupported) {
            genPayReq(payModel);
        } else {
            HHTipUtils.getInstance().showToast(context, R.string.wx_pay_not_support);
        }
    }

    private void genPayReq(WxRechargeModel payModel) {
        req.appId = payModel.getAppid();
        req.partnerId = payModel.getPartnerid();
        req.prepayId = payModel.getPrepayid();
        req.packageValue = payModel.getPackageValue();
        req.nonceStr = payModel.getNoncestr();
        req.timeStamp = payModel.getTimestamp();
        req.sign = payModel.getSign();

        sendReq();
    }

    private void sendReq() {
        // Registration happens right before each send, using the app id from OtherLoginUtils.
        api.registerApp(OtherLoginUtils.WX_APP_ID);
        api.sendReq(req);
    }
}
