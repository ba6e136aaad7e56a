/*
 * Runs the forgot-password screen, where the user asks for a verification code for a phone number
 * and then sets a new password with it. Each button click first checks the form fields on the UI
 * thread. When the checks pass, it starts a background thread for the server call, and that thread
 * posts a Message with the result. processHandlerMsg then shows the result to the user, starts the
 * code timer or closes the screen.
 */
package com.zenvirix.moviesvip.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHFormatUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.ShowTimerUtils;

/**
 * 登录密码
 */
public class UserForgetPwdActivity extends HHBaseActivity implements View.OnClickListener {
	/**
	 * Message what values for the two successful server calls, chosen so they differ from 100,
	 * which processHandlerMsg treats as the error case.
	 */
	private static final int GET_CODE = 0, FORGET_PWD = 1;
	/**
	 * Length passed to ShowTimerUtils.showTimer for the get-code view once a code has been sent.
	 */
	private static final int latterTime = 120;
	private EditText phoneEditText, codeEditText, pwdEditText, againPwdEditText;
	private TextView getCodeTextView, submitTextView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_forget_pwd, null);
		phoneEditText = getViewByID(view, R.id.et_forget_pwd_phone);
		codeEditText = getViewByID(view, R.id.et_forget_pwd_code);
		pwdEditText = getViewByID(view, R.id.et_forget_pwd_pwd);
		againPwdEditText = getViewByID(view, R.id.et_forget_pwd_pwd_again);
		getCodeTextView = getViewByID(view, R.id.tv_forget_pwd_get_code);
		submitTextView = getViewByID(view, R.id.tv_forget_pwd_submit);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.forget_pwd);
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
	}

	/**
	 * Checks the fields in a fixed order and stops at the first one that fails, showing its toast.
	 * The order is phone empty, phone format, code, password, password length, repeat, repeat
	 * length, then match. Only after all pass does it show the progress dialog and call the
	 * server.
	 */
	private void forgetPwd() {
		final String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					getString(R.string.please) + getString(R.string.login_input_phone));
			return;
		}
		if (!HHFormatUtils.isMobile(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_true_phone));
			return;
		}

		if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_code));
			return;
		}
		if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pwd));
			return;
		}
		// Length is measured after trimming, so "abc12" (5 characters) is rejected and "abc123"
		// passes.
		if (pwdEditText.getText().toString().trim().length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.pwd_fail));
			return;
		}
		if (TextUtils.isEmpty(againPwdEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pwd_again));
			return;
		}
		if (againPwdEditText.getText().toString().trim().length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.pwd_again_fail));
			return;
		}
		// Both values are trimmed before comparing, so "abc123 " and "abc123" count as equal.
		if (!pwdEditText.getText().toString().trim().equals(againPwdEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.pwd_different));
			return;
		}
		// The dialog stays up until processHandlerMsg dismisses it, which it does first for any
		// message.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
		new Thread() {
			@Override
			public void run() {
				String result = UserDataManger.forgetPwd(phone, codeEditText.getText().toString().trim(),
						pwdEditText.getText().toString().trim());
				int code = JsonParse.getResponceCode(result);
				String hint = HandlerUtils.getHandlerMsg(result);
				// The response code 100 is the only one treated as success; its hint text becomes
				// the toast shown before the screen closes.
				if (code == 100) {
					Message msg = getHandler().obtainMessage();
					msg.what = FORGET_PWD;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					// Every other code, including failed requests, goes through HandlerUtils as an
					// error message.
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}.start();

	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		final String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					getString(R.string.please) + getString(R.string.login_input_phone));
			return;
		}
		if (!HHFormatUtils.isMobile(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_true_phone));
			return;
		}
		// Uses the same phone checks as forgetPwd but shows no progress dialog before the request.
		new Thread() {
			@Override
			public void run() {
				// Sends the phone with the fixed second argument "3".
				String result = UserDataManger.getCode(phone, "3");
				int code = JsonParse.getResponceCode(result);
				String hint = HandlerUtils.getHandlerMsg(result);
				if (code == 100) {
					Message msg = getHandler().obtainMessage();
					msg.what = GET_CODE;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_pwd_get_code:
			getPhoneCode();
			break;
		case R.id.tv_forget_pwd_submit:
			forgetPwd();
			break;
		default:
			break;
		}

	}

	/**
	 * Runs for every posted message, and always dismisses the progress dialog before branching on
	 * msg.what.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			getCodeTextView.setEnabled(true);
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The view is re-enabled first and then handed to ShowTimerUtils, which takes it over
			// for latterTime.
			ShowTimerUtils.getInstence().showTimer(getCodeTextView, latterTime, getPageContext());
			break;
		case FORGET_PWD:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			finish();
			break;
		// Error messages use arg1 -1 to show the generic network-error text; any other arg1 shows
		// the server hint in msg.obj.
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
