/*
 * Signs the user in with an account and password, with the account field prefilled from the stored
 * "last_login_name". The click on the login text checks that neither field is empty, then a worker
 * thread calls UserDataManger.login with the stored token. On code 100 it parses a LoginModel into
 * a field and posts LOGIN. processHandlerMsg saves that model, opens MainActivity and finishes.
 */
package com.zenvirix.moviesvip.fragment;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.model.LoginModel;
import com.zenvirix.moviesvip.ui.MainActivity;
import com.zenvirix.moviesvip.ui.UserForgetPwdActivity;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

public class LoginFragment extends HHBaseFragment implements View.OnClickListener {
	private EditText accountEditText, pswEditText;
	private TextView forgetTextView, loginTextView, qqOrWxTextView;  
	/**
	 * Written on the worker thread before the LOGIN message is sent, and read on the main thread
	 * only when that message is handled.
	 */
	private LoginModel model;
	/**
	 * Kept apart from 100, the error case in processHandlerMsg.
	 */
	private final int LOGIN = 10; 

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_login, null);
		accountEditText = getViewByID(view, R.id.et_login_account);
		pswEditText = getViewByID(view, R.id.et_login_paw);
		forgetTextView = getViewByID(view, R.id.tv_forget_psw);
		loginTextView = getViewByID(view, R.id.tv_login);
		qqOrWxTextView = getViewByID(view, R.id.tv_wx_or_qq);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		accountEditText.setText(UserInfoUtils.getUserInfo(getPageContext(), "last_login_name"));
	}

	@Override
	public void initListeners() {
		forgetTextView.setOnClickListener(this);
		loginTextView.setOnClickListener(this);
		qqOrWxTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 忘记密码
		case R.id.tv_forget_psw:
			startActivity(new Intent(getPageContext(), UserForgetPwdActivity.class));
			break;
		// 登录
		case R.id.tv_login:  
			checkInfo();
			break;
		case R.id.tv_wx_or_qq:
			// Only finishes the host activity, with no sign-in.
			getActivity().finish();
			break;
		}

	}

	private void checkInfo() {
		// The text is not trimmed, so input made only of spaces passes the empty checks.
		final String account = accountEditText.getText().toString();
		final String psw = pswEditText.getText().toString();
		if (TextUtils.isEmpty(account)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_login_account);
		} else if (TextUtils.isEmpty(psw)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.hint_login_psw);
		} else {
			login(account, psw);
		}
	}

	private void login(final String account, final String psw) {
		// Non-cancelable; processHandlerMsg dismisses it for both success and error.
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.logining, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The stored token is sent along with the credentials.
				String token = UserInfoUtils.getUserInfo(getPageContext(), "token");
				String userinfo = UserDataManger.login(account, psw, token);
				String hint = HandlerUtils.getHandlerMsg(userinfo);
				int code = JsonParse.getResponceCode(userinfo);
				if (code == 100) {
					// The model is parsed on the worker thread, so the main thread only has to
					// save it.
					model = HHModelUtils.getModel("code", "result", LoginModel.class, userinfo, true);
					Message msg = getHandler().obtainMessage();
					msg.what = LOGIN;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();

	}

	/** Called when a message is sent from the child thread to this one. */
	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case LOGIN:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			// Saved before MainActivity starts, so the next screen finds the new login data.
			UserInfoUtils.saveLoginModel(getPageContext(), model);
			Intent intent = new Intent();
			intent.setClass(getPageContext(), MainActivity.class);
			startActivity(intent);
			getActivity().finish();
			break;
		// Every error is shown as its message text, without the arg1 check that AccountAddFragment
		// makes.
		case 100:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			break;
		}
	}

}
