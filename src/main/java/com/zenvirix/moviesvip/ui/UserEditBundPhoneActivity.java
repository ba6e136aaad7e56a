/*
 * Lets the user request an SMS verification code for a new phone number and then rebind the
 * account to that number. Both requests run on a background thread, read the reply code, and post
 * a message to the activity's handler, so processHandlerMsg reacts on the UI thread. A reply code
 * of 100 counts as success, and any other code is passed to HandlerUtils.sendHandlerErrorMsg.
 * processHandlerMsg treats a message whose what is 100 as an error, showing a network-error toast
 * when arg1 is -1 and the server message otherwise. The bundPhone field carries the submitted
 * number from the submit step to the success branch, which saves it and hands it back to the
 * caller.
 */
package com.zenvirix.moviesvip.ui;

import android.content.Intent;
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
import com.zenvirix.moviesvip.utils.UserInfoUtils;

/**
 * 编辑绑定手机页面
 */
public class UserEditBundPhoneActivity extends HHBaseActivity implements
		View.OnClickListener {
	/** 获取验证码 */
	private static final int GET_CODE = 0;
	/** 修改绑定手机 */
	private static final int EDIT_BUND_PHONE = 1;
	/** 剩余时间 */
	private static final int latterTime = 120;
	/** 手机号 */
	private EditText phoneEditText;
	/** 验证码 */
	private EditText codeEditText;
	/** 获取验证码 */
	private TextView getCodeTextView;
	/** 提交 */
	private TextView submitTextView;
	/** The phone number of the bind request in flight, which the success reply stores. */
	private String bundPhone;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(),
				R.layout.activity_edit_bund_phone, null);
		phoneEditText = getViewByID(view,
				R.id.et_edit_bund_phone_phone);
		codeEditText = getViewByID(view,
				R.id.et_edit_bund_phone_code);
		getCodeTextView = getViewByID(view,
				R.id.tv_edit_bund_phone_get_code);
		submitTextView = getViewByID(view,
				R.id.tv_edit_bund_phone_submit);
		return view;
	}

	@Override
	public void initValues() {
		Intent intent = getIntent();
		// The title comes from the launching intent's "title" extra, so every caller has to supply
		// it.
		setPageTitle(intent.getStringExtra("title"));
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		submitTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_bund_phone_get_code:
			// 获取验证码
			getPhoneCode();
			break;
		case R.id.tv_edit_bund_phone_submit:
			// 提交
			editBundPhone();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改绑定手机
	 */
	private void editBundPhone() {
		// The checks stop at the first failure, so only one toast shows: empty phone, then a
		// number that is not a valid mobile, then an empty code. Only when all three pass is the
		// request sent.
		final String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_phone));
		} else if(!HHFormatUtils.isMobile(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_true_phone));
		}else if (TextUtils.isEmpty(codeEditText.getText().toString().trim())) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_code));
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),getString(R.string.is_changing));
			// Kept in a field before the thread starts, so that the success branch in
			// processHandlerMsg stores and returns the number that was actually submitted.
			bundPhone = phone;
			new Thread() {
				public void run() {
					// The verification code is read from its field again on the worker thread, not
					// captured beforehand as the phone is.
					String responceResult = UserDataManger.bundUserPhone(phone,
							codeEditText.getText().toString().trim(), "",UserInfoUtils.getUserId(getPageContext()));
					int code = JsonParse.getResponceCode(responceResult);
					String msg = HandlerUtils.getHandlerMsg(responceResult);
					// Only reply code 100 goes to EDIT_BUND_PHONE. Every other code, including
					// failures, goes through the shared error path.
					if (code == 100) {
						HandlerUtils.sendHandlerMessage(getHandler(),EDIT_BUND_PHONE, code, msg);
					} else {
						HandlerUtils.sendHandlerErrorMsg(getHandler(),code, msg);
					}
				};
			}.start();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getPhoneCode() {
		final String phone = phoneEditText.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_phone));
		} else if(!HHFormatUtils.isMobile(phone)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_true_phone));
		}else {
			new Thread() {
			public void run() {
				String responceResult = UserDataManger.getCode(phone, "4");
				int code = JsonParse.getResponceCode(responceResult);
				String msg = HandlerUtils.getHandlerMsg(responceResult);
				if (code == 100) {
					HandlerUtils.sendHandlerMessage(getHandler(),GET_CODE, code, msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(),code, msg);
				}
			};
		}.start();
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed for every message, whether success or error. The code request shows no
		// progress dialog, so on that path there may be nothing to close.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The button is re-enabled before ShowTimerUtils runs a latterTime (120 second)
			// countdown on it.
			getCodeTextView.setEnabled(true);
			ShowTimerUtils.getInstence().showTimer(getCodeTextView,latterTime, getPageContext());
			break;
		case EDIT_BUND_PHONE:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// On success the new number replaces the stored "login_name". It is returned to the
			// caller under "phone" with RESULT_OK, and then the page closes.
			UserInfoUtils.saveUserInfo(getPageContext(), "login_name", bundPhone);
			Intent intent = new Intent();
			intent.putExtra("phone", bundPhone);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Error replies land here. An arg1 of -1 shows the generic network-error text, and any
		// other value shows the server's message.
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
