/*
 * Sets the user's payment password after verification by code. getPhoneCode requests a code for
 * the stored login name, and setPayPwd checks the code and both password fields before sending
 * them with the user id. Both requests run on background threads and report back through
 * processHandlerMsg, which always closes the progress dialog. After a code is sent it starts the
 * button timer, and after a successful save it stores is_can_pay as "1", returns RESULT_OK and
 * finishes.
 */
package com.zenvirix.moviesvip.ui.account;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.ShowTimerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

/**
 * 设置支付密码
 */
public class UserSetPayPwdActivity extends HHBaseActivity implements View.OnClickListener {
	/** 获取验证码成功 **/
	private static final int GET_CODE = 0x00;
	/** 设置支付密码成功 **/
	private static final int SET_PAY_PWD = 0x01;
	/**
	 * 获取验证码后的等待时间
	 */
	private static final int latterTime = 120;

	private TextView endNumTextView, getCodeTextView, submitTextView;

	private EditText codeEditText, payPwdEditText, payPwdAgainEditText;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_user_set_pay_pwd, null);
		endNumTextView = getViewByID(view, R.id.tv_set_pay_pwd_end_num);
		codeEditText = getViewByID(view, R.id.et_set_pay_pwd_code);
		payPwdEditText = getViewByID(view, R.id.et_set_pay_pwd_pay_pwd);
		payPwdAgainEditText = getViewByID(view, R.id.et_set_pay_pwd_pay_pwd_again);
		getCodeTextView = getViewByID(view, R.id.tv_set_pay_pwd_get_code);
		submitTextView = getViewByID(view, R.id.tv_set_pay_pwd_submit);
		return view;
	}

	@Override
	public void initValues() {
		String phoneNum = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		// Takes characters 7 to 10 of the login name, so 13800001234 shows 1234; a login name
		// shorter than 11 characters makes substring throw.
		String endNum = phoneNum.substring(7, 11);
		endNumTextView.setText(endNum);
		setPageTitle(R.string.set_pay_pwd);
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_set_pay_pwd_get_code:
			getPhoneCode();
			break;
		case R.id.tv_set_pay_pwd_submit:
			setPayPwd();
			break;
		default:
			break;
		}
	}

	/***
	 * 
	 * @描述：设置支付密码
	 *
	 * @方法名：setPayPwd
	 * @所在类名：UserSetPayPwdActivity
	 * @参数
	 *
	 */
	private void setPayPwd() {
		// The checks stop at the first failure, in this order: code present, password present and
		// at least 6 trimmed characters, repeat present and at least 6, then both equal. For
		// example, "123456" and "123457" pass the length checks and stop at the mismatch.
		if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.hint_code));
			return;
		}
		if (TextUtils.isEmpty(payPwdEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pay_pwd));
			return;
		}
		if (payPwdEditText.getText().toString().trim().length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.pay_type_fail));
			return;
		}
		if (TextUtils.isEmpty(payPwdAgainEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pay_pwd_again));
			return;
		}
		if (payPwdAgainEditText.getText().toString().trim().length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.pay_again_type_fail));
			return;
		}
		if (!payPwdEditText.getText().toString().trim().equals(payPwdAgainEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.pwd_different));
			return;
		} else {
			// The dialog stays open until processHandlerMsg dismisses it on the result message.
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), getString(R.string.hh_loading));
			new Thread(){
				public void run() {
					// The code and password are trimmed again here, matching the trimmed values
					// checked above.
					String json = UserDataManger.setPayPwd(codeEditText.getText().toString().trim(), payPwdEditText.getText().toString().trim(), UserInfoUtils
							.getUserId(getPageContext()));
					int code = JsonParse.getResponceCode(json);
					String hint = HandlerUtils.getHandlerMsg(json);
					// Only code 100 is success; other codes go through
					// HandlerUtils.sendHandlerErrorMsg with the server hint.
					if(code == 100){
						Message msg = getHandler().obtainMessage();
						msg.what = SET_PAY_PWD;
						msg.obj = hint;
						sendHandlerMessage(msg);
					}else{
						HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
					}
				}
			}.start();
		}
	}

	private void getPhoneCode() {
		// The stored login name is the phone value the verification code is requested for.
		String phone = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting, false);
		new Thread(){
			public void run() {
				String json = UserDataManger.getCode(phone, "22");
				int code = JsonParse.getResponceCode(json);
				String hint = HandlerUtils.getHandlerMsg(json);
				if(code == 100){
					Message msg = getHandler().obtainMessage();
					msg.what = GET_CODE;
					msg.obj = hint;
					sendHandlerMessage(msg);
				}else{
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}.start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch(msg.what){
		case GET_CODE:
			// The button is re-enabled and then handed, with latterTime of 120, to
			// ShowTimerUtils.showTimer.
			getCodeTextView.setEnabled(true);
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			ShowTimerUtils.getInstence().showTimer(getCodeTextView, latterTime, getPageContext());
			break;
		case SET_PAY_PWD:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Records in the saved user info that a payment password now exists, before returning
			// RESULT_OK to the caller.
			UserInfoUtils.saveUserInfo(getPageContext(), "is_can_pay", "1");
			setResult(RESULT_OK);
			finish();
			break;
		// Messages with what 100 carry a code in arg1 and text in obj: -1 shows the network error
		// toast, and any other code shows the server text.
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
		}
	}
}
