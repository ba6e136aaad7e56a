/*
 * Shows the user's wallet balance and opens recharge, withdrawal, transaction history and account
 * management screens. onPageLoad and any RESULT_OK from the listed request codes run
 * getAccountFree, which loads the balance and pay-password flag on a worker thread and posts
 * GET_ACCOUNT_FREE. processHandlerMsg then sets the load state and, on code 100, setData shows the
 * balance and saves is_can_pay. The pay-password flag also decides whether withdrawal first opens
 * the set-password screen.
 */
package com.zenvirix.moviesvip.ui.account;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHFormatUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

/**
 * 我的钱包主页面的Activity
 * 
 */
public class AccountWalletMainActivity extends HHBaseDataActivity implements View.OnClickListener {
	
	/**
	 * GET_ACCOUNT_FREE is the handler message what value; the others are request codes checked in
	 * onActivityResult.
	 */
	private static final int GET_ACCOUNT_FREE = 0;
	private static final int REQUEST_CODE_RECHARGE = 10;
	private static final int REQUEST_CODE_WITH_DRAW = 11;
	private static final int REQUEST_CODE_SET_PAY_PWD = 12;
	private static final int START_TO_VIP = 13;
	
	private ImageView backImageView;
	private TextView moneyTextView, rechargeTextView, promoteTextView, capitalFlowTextView, accountEditTextView;

	/**
	 * Server strings from the last successful load; setData compares isSetPayPwd with "1" and
	 * onClick compares it with "0".
	 */
	private String money = "";
	private String isSetPayPwd = "";

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.account_my_wallet);
		return false;
	}

	@Override
	public void onPageLoad() {
		getAccountFree();
	}
	
	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_account_my_wallet, null);
		backImageView = getViewByID(view, R.id.img_account_my_wallet_back);
		moneyTextView = getViewByID(view, R.id.tv_account_my_wallet_money);
		rechargeTextView = getViewByID(view, R.id.tv_account_my_wallet_recharge);
		promoteTextView = getViewByID(view, R.id.tv_account_my_wallet_promote);
		capitalFlowTextView = getViewByID(view, R.id.tv_account_my_wallet_capital_flow);
		accountEditTextView = getViewByID(view, R.id.tv_account_my_wallet_account_edit);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the base class's top layout; this layout has its own back image, which onClick
		// handles by finishing.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		backImageView.setOnClickListener(this);
		rechargeTextView.setOnClickListener(this);
		promoteTextView.setOnClickListener(this);
		capitalFlowTextView.setOnClickListener(this);
		accountEditTextView.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Read on every click, but only the withdrawal branch uses it.
		String loginName = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		switch (v.getId()) {
			case R.id.img_account_my_wallet_back:
				finish();
				break;
			// 我的钱包充值
			case R.id.tv_account_my_wallet_recharge:
				// Recharge goes through the tipping screen, which returns RESULT_OK after a
				// completed payment and so triggers a balance reload.
				startActivityForResult(new Intent(getPageContext(), AccountTippingActivity.class),
						START_TO_VIP);
				break;
			// 提现
			case R.id.tv_account_my_wallet_promote:
				// Withdrawal needs a login name in phone format; any other value shows a prompt to
				// bind one instead.
				if (HHFormatUtils.isPhone(loginName)) {
					// "0" means no pay password yet, so that is set first. Before the balance
					// loads, isSetPayPwd is "", so this opens withdrawal directly.
					if ("0".equals(isSetPayPwd)) {
						startActivityForResult(new Intent(getPageContext(), UserSetPayPwdActivity.class),
								REQUEST_CODE_SET_PAY_PWD);
					} else {
						startActivityForResult(new Intent(getPageContext(), AccountWithDrawActivity.class),
								REQUEST_CODE_WITH_DRAW);
					}
				} else {
					HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_bind_login_name);
				}
				break;
			// 资金流水
			case R.id.tv_account_my_wallet_capital_flow:
				startActivity(new Intent(getPageContext(), AccountDetailListActivity.class));
				break;
			// 账户管理
			case R.id.tv_account_my_wallet_account_edit:
				startActivity(new Intent(getPageContext(), AccountManagerListActivity.class));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("cyb","requestCode=="+requestCode+"resultCode=="+resultCode+"RESULT_OK=="+RESULT_OK);
		// Cancelled results leave the shown balance unchanged; any of the four listed request
		// codes with RESULT_OK reloads it.
		if(RESULT_OK==resultCode) {
			switch (requestCode) {
				case REQUEST_CODE_RECHARGE:
				case REQUEST_CODE_WITH_DRAW:
				case REQUEST_CODE_SET_PAY_PWD:
				case START_TO_VIP:
					getAccountFree();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * 获取会员余额
	 */
	private void getAccountFree() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
				String result = AccountDataManager.getAccountFree(user_id);
				int code = JsonParse.getResponceCode(result);
				Message message = new Message();
				message.what = GET_ACCOUNT_FREE;
				message.arg1 = code;
				// money and isSetPayPwd change only on code 100; on failure the earlier values remain.
				// They are written here on the worker thread and read in setData after the
				// message.
				if (code == 100) {
					money = JsonParse.getResult(result, "result", "user_fees");
					isSetPayPwd = JsonParse.getResult(result, "result", "is_set_pay_pwd");
				}
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		moneyTextView.setText(money);
		// Any value other than "1" is saved as "0", so a missing or unexpected flag counts as
		// unable to pay.
		if ("1".equals(isSetPayPwd)) {
			UserInfoUtils.saveUserInfo(getPageContext(), "is_can_pay", "1");
		} else {
			UserInfoUtils.saveUserInfo(getPageContext(), "is_can_pay", "0");
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		switch (msg.what) {
			case GET_ACCOUNT_FREE:
				switch (msg.arg1) {
					// Both -1 and any code other than 100 show the failed state; only 100 sets
					// SUCCESS and then fills the views through setData.
					case -1:
						changeLoadState(HHLoadState.FAILED);
						break;
					case 100:
						changeLoadState(HHLoadState.SUCCESS);
						setData();
						break;
					default:
						changeLoadState(HHLoadState.FAILED);
						break;
				}
				break;
		}
	}

}
