/*
 * Pays for the record named by the "reward_record_sn" extra and shows the "money" extra in the
 * amount field. The balance path needs a phone-format login_name and an is_can_pay of "1", and
 * then asks for the payment password, which onPswInPutComplete passes to pay(). pay() checks that
 * the needed payment app is installed, sends the request on a worker thread and posts PAY with the
 * pay type in arg2. processHandlerMsg then finishes the page for balance, or hands the order to
 * the Alipay or WeChat helper. Outcome broadcasts reach PayReceiver, and the Alipay helper reports
 * back through the handler.
 */
package com.zenvirix.moviesvip.ui.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHFormatUtils;
import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.base.PutInPswActivity;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.model.account.WxRechargeModel;
import com.zenvirix.moviesvip.simcpux.WXPayTools;
import com.zenvirix.moviesvip.utils.AlipayTools;
import com.zenvirix.moviesvip.utils.CommonUtils;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

/**
 * 充值
 * 
 */
public class AccountRechargeActivity extends PutInPswActivity {
	/**
	 * Handler what value for a successful pay request. The values 100 and 10000 are handled
	 * separately in processHandlerMsg.
	 */
	private static final int PAY = 1;
	private EditText moneyEditText;
	private RadioGroup radioGroup;
	private TextView sureTextView;
	private PayReceiver receiver;
	private LocalBroadcastManager manager;
	/**
	 * Payment type: "1" is balance, "2" is Alipay, "3" is WeChat. The click handler sets it before
	 * pay(). Each request keeps the type it was sent with and hands it to processHandlerMsg in
	 * arg2, as the user may pick another type while it is in flight.
	 */
	private String payType = "1";
	private WxRechargeModel wxRechargeModel;
	/**
	 * alipayInfo and wxRechargeModel are written by the worker thread before the PAY message is
	 * sent. processHandlerMsg reads them afterwards.
	 */
	private String alipayInfo;

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.account_recharge);
		return false;
	}

	@Override
	public void onPageLoad() {
		changeLoadState(HHLoadState.SUCCESS);
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_account_recharge, null);
		moneyEditText = getViewByID(view, R.id.et_recharge_money);
		radioGroup = getViewByID(view, R.id.rg_recharge);
		sureTextView = getViewByID(view, R.id.tv_recharge_sure);
		return view;
	}

	@Override
	public void initValues() {
		String money = getIntent().getStringExtra("money");
		moneyEditText.setText(money);
		// Registered here for the page's lifetime and unregistered in onDestroy. PayReceiver
		// reacts only to these three actions.
		receiver = new PayReceiver();
		manager = LocalBroadcastManager.getInstance(getPageContext());
		IntentFilter filter = new IntentFilter();
		filter.addAction("meet_pay_state_success");
		filter.addAction("meet_pay_state_cancel");
		filter.addAction("meet_pay_state_failed");
		manager.registerReceiver(receiver, filter);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case PAY:
			// arg2 holds the pay type as an int, so it is turned back into a string. For example,
			// type "3" was sent as 3 and matches case "3".
			switch (String.valueOf(msg.arg2)) {
			case "1":
				// Balance payment is done once the server returns 100, so the page returns
				// RESULT_OK to its caller and closes.
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				setResult(RESULT_OK);
				finish();
				break;
			case "2":
				AlipayTools.pay(this, getHandler(), alipayInfo);
				break;
			case "3":
				// A null model shows the failure toast instead of starting WeChat pay.
				if (wxRechargeModel != null) {
					WXPayTools.getInstance(getPageContext()).pay(getPageContext(), wxRechargeModel);
				} else {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.wx_pay_fa);
				}

				break;

			default:
				break;
			}

			break;
		case 100:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
				break;
			}

			break;
		// 支付宝支付结果
		case 10000:
			// Only a success ends the page. Any other Alipay result leaves it open with no
			// message.
			if (AlipayTools.isSuccess((String) msg.obj)) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	@Override
	public void initListeners() {

		sureTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the balance and WeChat buttons are handled. With any other button checked,
				// the click does nothing and payType keeps its previous value.
				switch (radioGroup.getCheckedRadioButtonId()) {
				case R.id.rb_recharge_yue_pay:
					payType = "1";
					if (HHFormatUtils.isPhone(UserInfoUtils.getUserInfo(getPageContext(), "login_name"))) {// 已绑定
						if ("1".equals(UserInfoUtils.getUserInfo(getPageContext(), "is_can_pay"))) {// 已设置支付密码
							putInPsw();
						} else {
							// Without a pay password set, this opens the password setup screen
							// instead of paying, and the user must tap again afterwards.
							Intent intent = new Intent(getPageContext(), UserSetPayPwdActivity.class);
							startActivity(intent);
						}

					} else {
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_bind_login_name);
					}

					break;
				case R.id.rb_recharge_wechat_pay:
					payType = "3";
					// WeChat needs no password and shows no progress dialog, so the request starts
					// at once with an empty psw.
					pay("", false);
					break;
				}

			}
		});

	}

	/**
	 * Checks that the chosen payment app is installed before any request, and a missing app ends
	 * with a toast and no network call. Type "1" (balance) skips both checks.
	 */
	private void pay(final String psw, final boolean showLoading) {
		if ("2".equals(payType)) {
			if (!CommonUtils.checkAliPayInstalled(getPageContext())) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang);
				return;
			}
		} else if ("3".equals(payType)) {
			if (!CommonUtils.checkWeChatInstalled(getPageContext())) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.xian_an_zhuang_wechat);
				return;
			}
		}
		if (showLoading) {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing);
		}
		final String type = payType;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The request sends the password, the pay type and the record number taken from
				// the intent.
				String result = AccountDataManager.pay(psw, type, getIntent().getStringExtra("reward_record_sn"));// reward_record_sn
																														// 悬赏记录编号
				int code = JsonParse.getResponceCode(result);
				String msg = JsonParse.getParamInfo(result, "msg");
				if (code == 100) {
					if ("2".equals(type)) {
						alipayInfo = JsonParse.getResult(result, "result", "alipay_result");
					} else if ("3".equals(type)) {
						wxRechargeModel = HHModelUtils.getModel("code", "result", WxRechargeModel.class, result, true);
					}
					// arg1 carries the code, which is always 100 on this branch, and arg2 the type
					// as a number; for example, "2" becomes 2.
					getHandler().sendMessage(getHandler().obtainMessage(PAY, code, Integer.parseInt(type), msg));
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected void onPswInPutComplete(String psw, PopupWindow popupWindow) {
		popupWindow.dismiss();
		pay(psw, true);
	}

	/**
	 * 忘记密码
	 * 
	 */
	@Override
	protected void forgetPSw() {
		Intent intent = new Intent(getPageContext(), UserSetPayPwdActivity.class);
		startActivity(intent);
	}

	private class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each of the three broadcasts closes the progress dialog first.
			HHTipUtils.getInstance().dismissProgressDialog();
			if ("meet_pay_state_success".equals(intent.getAction())) {
				AccountRechargeActivity.this.setResult(RESULT_OK);
				finish();
			} else if ("meet_pay_state_cancel".equals(intent.getAction())) {
				HHTipUtils.getInstance().showToast(context, R.string.wx_pay_cancel);
			} else {
				// Every other action, including meet_pay_state_failed, shows the failure toast.
				HHTipUtils.getInstance().showToast(context, R.string.wx_pay_fa);
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is null only if initValues never ran, and in that case nothing was registered.
		if (receiver != null) {
			manager.unregisterReceiver(receiver);
		}
	}
}
