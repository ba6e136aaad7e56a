/*
 * Lets the user request a cash withdrawal. On page load a background thread fetches the
 * withdrawable balance, stores it in freeMoney and posts GET_WITH_DRAW_FREE, so the handler either
 * shows the balance or switches to a failed load state. The amount field is capped at that
 * balance, and the payout account is picked from AccountManagerListActivity for a result. The
 * submit button hides the keyboard on a background thread, and a delayed
 * HIDE_SYSTEM_KEY_BOARD_SUCCESS message then runs the input checks. When they pass, the password
 * entry from PutInPswActivity collects a password for submitWithdraw, whose result returns through
 * processHandlerMsg and finishes the page with RESULT_OK on success.
 */
package com.zenvirix.moviesvip.ui.account;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHLog;
import com.huahan.hhbaseutils.HHSystemUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.base.PutInPswActivity;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.model.account.AccountManagerListModel;
import com.zenvirix.moviesvip.utils.CommonUtils;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.TurnsUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

/**
 * 提现申请页面
 */
public class AccountWithDrawActivity extends PutInPswActivity {
	/** 0,提交提现 **/
	private static final int WITHDRAW = 0x00;
	/** 1,获取可提现余额 **/
	private static final int GET_WITH_DRAW_FREE = 0x01;
	/** 20,隐藏系统软键盘 **/
	private static final int HIDE_SYSTEM_KEY_BOARD_SUCCESS = 0x14;

	/**
	 * Request code for picking a payout account; onActivityResult reads the returned model only
	 * for this code combined with RESULT_OK.
	 */
	private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 0x0a;

	private EditText moneyEditText;
	private TextView maxMoneyTextView, choseAccountTextView, accountTypeTextView, accountNumTextView, pwdTextView,
			submitTextView;

	/**
	 * freeMoney holds the balance text from the server, stays empty until the fetch succeeds, and
	 * caps the amount field; accountId stays empty until an account is chosen, which blocks
	 * submission.
	 */
	private String freeMoney = "", accountId = "";

	@Override
	public boolean initOnCreate() {
		setPageTitle(R.string.account_promote);
		return false;
	}

	@Override
	public void onPageLoad() {
		// The outcome of this fetch decides, in processHandlerMsg, whether the page shows its
		// content or a failed load state.
		getWithDrawMaxMoney();
	}

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_account_withdraw, null);
		moneyEditText = getViewByID(view, R.id.et_with_draw_money);
		maxMoneyTextView = getViewByID(view, R.id.tv_with_draw_max_money);
		choseAccountTextView = getViewByID(view, R.id.tv_with_draw_chose_account);
		accountTypeTextView = getViewByID(view, R.id.tv_with_draw_account_type);
		accountNumTextView = getViewByID(view, R.id.tv_with_draw_account_num);
		pwdTextView = getViewByID(view, R.id.tv_with_draw_pwd);
		submitTextView = getViewByID(view, R.id.tv_with_draw_sure);
		return view;
	}

	@Override
	public void initValues() {
		CommonUtils.decimalNumber(moneyEditText, 2, 8);
	}

	@Override
	public void initListeners() {
		choseAccountTextView.setOnClickListener(this);
		pwdTextView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
		moneyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				HHLog.i("zxk", "freeMoney=="+freeMoney);
				HHLog.i("zxk", "s=="+TurnsUtils.getFloat(s.toString().trim(), 0.0f)
						+"===count=="+TurnsUtils.getFloat(freeMoney, 0.0f));
				// A typed value above the balance is replaced by freeMoney with the cursor at its
				// end; with freeMoney "50.00", typing 60 turns the field into 50.00. Both sides
				// fall back to 0.0f, so while freeMoney is empty any positive amount is cleared.
				// Setting the text fires this watcher again, but the new value equals the limit,
				// so it does not repeat.
				if (TurnsUtils.getFloat(s.toString().trim(), 0.0f) > TurnsUtils.getFloat(freeMoney, 0.0f)) {
					moneyEditText.setText(freeMoney);
					moneyEditText.setSelection(freeMoney.length()); 
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_with_draw_chose_account:
			Intent intent = new Intent(getPageContext(), AccountManagerListActivity.class);
			intent.putExtra("is_choose_account", true);
			// The chosen account comes back as the "model" extra handled in onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_ACCOUNT);
			break;

		case R.id.tv_with_draw_sure:
			// Validation is not run here; the keyboard helper posts HIDE_SYSTEM_KEY_BOARD_SUCCESS
			// 300 ms later, and processHandlerMsg checks the input then.
			hideSystemKeyBoard();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CHOOSE_ACCOUNT:
				if (data != null) {
					AccountManagerListModel model = (AccountManagerListModel) data.getSerializableExtra("model");
					// accountId is taken from any returned model, even when account_type matches
					// none of the cases below and the labels stay unchanged.
					accountId = model.getUser_account_id();
					// Types "1", "2" and "3" select the Alipay, WeChat and bank-card label
					// strings, each followed by the account number.
					switch(model.getAccount_type()){
						case "1":
							accountTypeTextView.setText(getString(R.string.with_draw_account_type)
									+ getString(R.string.account_alipay));
							accountNumTextView.setText(getString(R.string.with_draw_account_num)
									+ model.getUser_account());
							break;
						case "2":
							accountTypeTextView.setText(getString(R.string.with_draw_account_type)
									+ getString(R.string.account_wechat));
							accountNumTextView.setText(getString(R.string.with_draw_account_num)
									+ model.getUser_account());
							break;
						case "3":
							accountTypeTextView.setText(getString(R.string.with_draw_account_type)
									+ getString(R.string.account_bank_card));
							accountNumTextView.setText(getString(R.string.with_draw_account_num)
									+ model.getUser_account());
							break;
						default:
							break;
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 
	 * @描述：获取可提现最大金额
	 *
	 * @方法名：getWithDrawMaxMoney
	 * @所在类名：AccountWithDrawActivity
	 * @参数 void
	 *
	 */

	private void getWithDrawMaxMoney() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
				// The blocking request runs on this worker thread, and its result reaches the UI
				// only through the handler message.
				String accountFreeJson = AccountDataManager.getAccountFree(userId);
				int code = JsonParse.getResponceCode(accountFreeJson);
				Message message = new Message();
				message.what = GET_WITH_DRAW_FREE;
				message.arg1 = code;
				// A code of -1 carries no message text, so processHandlerMsg shows the generic
				// network error for it instead of reading msg.obj.
				if (code != -1) {
					message.obj = HandlerUtils.getHandlerMsg(accountFreeJson);
				}
				if (code == 100) {
					// 成功
					freeMoney = JsonParse.getResult(accountFreeJson, "result", "user_fees");
				}
				sendHandlerMessage(message);
			}
		}).start();
	}

	/**
	 * 
	 * @描述：提交提现申请
	 *
	 * @方法名：submitWithdraw
	 * @所在类名：AccountWithDrawActivity
	 * @参数 pwd 支付密码
	 *
	 */

	private void submitWithdraw(final String pwd) {
		final String userId = UserInfoUtils.getUserId(getPageContext());
		// The amount and user id are read on the calling thread before the worker starts, and the
		// worker sends these values together with accountId.
		final String count = moneyEditText.getText().toString().trim();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.add_withdraw_ing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String withDrawJson = AccountDataManager.addWithDrawApply(count,pwd, accountId,
						userId);
				int code = JsonParse.getResponceCode(withDrawJson);
				String msg=HandlerUtils.getHandlerMsg(withDrawJson);
				// Only code 100 counts as success; every other code, including -1, is forwarded
				// through HandlerUtils.sendHandlerErrorMsg with the server text.
				if (code == 100) {
					Message message = getNewHandlerMessage();
					message.what = WITHDRAW;
					message.obj = msg;
					sendHandlerMessage(message);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code,msg);
				}
			}
		}).start();
	}

	private void hideSystemKeyBoard() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HHSystemUtils.hideSystemKeyBoard(getPageContext(), moneyEditText);
				Message msg = getNewHandlerMessage();
				msg.what = HIDE_SYSTEM_KEY_BOARD_SUCCESS;
				// The 300 ms delay puts validation and any password window after the keyboard
				// hide.
				getHandler().sendMessageDelayed(msg, 300);
			}
		}).start();
	}

	/**
	 * 
	 * @描述：设置数据
	 *
	 * @方法名：setData
	 * @所在类名：AccountWithDrawActivity
	 * @参数
	 *
	 */

	private void setData() {
		// Shows the label followed by the balance string exactly as returned by the server.
		maxMoneyTextView.setText(getString(R.string.with_draw_max_money) + freeMoney);
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissing first covers every branch, since each background path reports back through
		// this method.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case WITHDRAW:
			// 提现成功
			Log.i("cyb", "提现成功 RESULT_OK==" + RESULT_OK);
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			setResult(RESULT_OK);
			finish();
			break;
		case HIDE_SYSTEM_KEY_BOARD_SUCCESS:
			String count = moneyEditText.getText().toString().trim();
			// The checks run in order: empty, zero, below 30, no account. The first failure shows
			// a toast and stops. For example, 25 passes the first two checks and stops at the 30
			// minimum, and unparsable text counts as 0.
			if (TextUtils.isEmpty(count)) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						getString(R.string.please) + getString(R.string.input_with_draw_money));
				return;
			}
			if (TurnsUtils.getFloat(count, 0) == 0) {
				HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.withdraw_count_not_0));
				return;
			}
			if (TurnsUtils.getFloat(count, 0) < 30) {
				HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.withdraw_count_need_30));
				return;
			}
			if (TextUtils.isEmpty(accountId)) {
				HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.with_draw_chose_account_type));
				return;
			}
			// All checks passed, so the inherited password input opens; the entered password
			// arrives in onPswInPutComplete.
			putInPsw();
			break;

		case GET_WITH_DRAW_FREE:
			// arg1 is the response code from getWithDrawMaxMoney: 100 shows the balance, -1 the
			// network error, and anything else the server message in msg.obj.
			switch (msg.arg1) {
			case 100:
				changeLoadState(HHLoadState.SUCCESS);
				setData();
				break;
			case -1:
				getLoadViewManager().setLoaddingViewInfo(HHLoadState.FAILED, 0, getString(R.string.hh_net_error));
				changeLoadState(HHLoadState.FAILED);
				break;
			default:
				// 其他错误
				getLoadViewManager().setLoaddingViewInfo(HHLoadState.FAILED, 0, msg.obj.toString());
				changeLoadState(HHLoadState.FAILED);
				break;
			}
			break;
		// Messages with what 100 carry a code in arg1 and text in obj: -1 shows the network error
		// toast, and any other code shows the text.
		case 100:
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;

			default:
				HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPswInPutComplete(String psw, PopupWindow popupWindow) {
		// The password window closes before submitWithdraw shows its progress dialog and starts
		// the request.
		popupWindow.dismiss();
		// 提交提现申请
		submitWithdraw(psw);
	}

	@Override
	protected void forgetPSw() {
		// Opens the set-password page without waiting for a result, so this page stays as it is.
		Intent intent = new Intent(getPageContext(), UserSetPayPwdActivity.class);
		startActivity(intent);
	}
}
