/*
 * Changes the signed-in user's login password. The old, new and repeated passwords are validated
 * locally, and the change is then sent on a background thread with the result reported through the
 * activity handler. On success a message with what set to EDIT_LOGIN_PWD shows the server message
 * and closes the page. Failures are passed to HandlerUtils.sendHandlerErrorMsg and shown by
 * processHandlerMsg under what 100.
 */
package com.zenvirix.moviesvip.ui;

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
import com.zenvirix.moviesvip.utils.UserInfoUtils;

/**
 * 修改登录密码
 */
public class UserEditLoginPwdActivity extends HHBaseActivity implements
		View.OnClickListener {
	/** 修改登录密码 */
	private static final int EDIT_LOGIN_PWD = 0;
	/** 原始密码 */
	private EditText oldPwdEditText;
	/** 密码 */
	private EditText pwdEditText;
	/** 再次输入密码 */
	private EditText againPwdEditText;
	/** 提交 */
	private TextView submitTextView;

	@Override
	public View initView() {
		View view = View
				.inflate(getPageContext(), R.layout.activity_edit_login_pwd, null);
		oldPwdEditText = getViewByID(view, R.id.et_forget_pwd_old_pwd);
		pwdEditText = getViewByID(view, R.id.et_forget_pwd_pwd);
		againPwdEditText = getViewByID(view,
				R.id.et_forget_pwd_pwd_again);
		submitTextView = getViewByID(view,
				R.id.tv_forget_pwd_submit);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.edit_login_pwd);
	}

	@Override
	public void initListeners() {
		submitTextView.setOnClickListener(this);
	}

	/**
	 * 修改登录密码
	 */
	private void editLoginPwd() {
		// The checks run in a fixed order and stop at the first failure, so one toast at most
		// appears. For example, an old password "abc12" (5 characters) stops at pwd_old_fail
		// before the new-password fields are read.
		final String oldPwd = oldPwdEditText.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					getString(R.string.please) + getString(R.string.input_old_pwd));
		} else if (oldPwd.length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.pwd_old_fail);
		} else if (TextUtils.isEmpty(pwdEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(
					getPageContext(),
					getString(R.string.please) + getString(R.string.login_input_pwd));
		} else if (pwdEditText.getText().toString().trim().length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					getString(R.string.pwd_new_fail));
		} else if (TextUtils.isEmpty(againPwdEditText.getText().toString()
				.trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_pwd_again));
		} else if (againPwdEditText.getText().toString().trim().length() < 6) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					getString(R.string.pwd_again_fail));
		} else if (!pwdEditText.getText().toString().trim()
				.equals(againPwdEditText.getText().toString().trim())) {
			// Reached only when the trimmed new and repeated values differ. Surrounding spaces are
			// ignored, so "abc123 " and "abc123" count as a match.
			HHTipUtils.getInstance().showToast(getPageContext(),
					getString(R.string.pwd_different));
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),R.string.hh_loading);
			new Thread() {
				public void run() {
					// The new password is read from its field again on the worker thread. Only the
					// old password was captured before the thread started.
					String responceResult = UserDataManger.editLoginPwd(oldPwd,
							pwdEditText.getText().toString().trim(),UserInfoUtils.getUserId(getPageContext()));
					int code = JsonParse.getResponceCode(responceResult);
					String msg = HandlerUtils.getHandlerMsg(responceResult);
					if (code == 100) {
						// The message is taken from the handler's pool and sent through the
						// activity's sendHandlerMessage. Its what is EDIT_LOGIN_PWD and its obj is
						// the server message, which processHandlerMsg casts back to String.
						Message handlerMsg = getHandler().obtainMessage();
						handlerMsg.what = EDIT_LOGIN_PWD;
						handlerMsg.obj = msg;
						sendHandlerMessage(handlerMsg);
					} else {
						HandlerUtils.sendHandlerErrorMsg(getHandler(),code, msg);
					}
				};

			}.start();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_forget_pwd_submit:
			editLoginPwd();
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closing the dialog before the switch means the loading dialog shown at submit goes away
		// for both success and error replies.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_LOGIN_PWD:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The page closes without calling setResult, so the caller gets no result data for a
			// password change.
			finish();
			break;
		// Error replies: an arg1 of -1 means a network failure, and any other value shows the
		// server's message as is.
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

}
