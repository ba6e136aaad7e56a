/*
 * Lets the user enter an activation code and submit it for the current user. activation checks the
 * field, calls the server on a worker thread, and posts the outcome to processHandlerMsg. On
 * success that method closes the page with RESULT_OK; otherwise it shows a toast.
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
 * 会员卡激活
 */
public class UserActivationCodeActivity extends HHBaseActivity implements View.OnClickListener {
	private EditText codeEditText;
	private TextView sureTextView;
	/**
	 * Handler what for a successful activation. It is 0 so it cannot clash with the error what of
	 * 100.
	 */
	private static final int ACTIVATION = 0;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_activation_code, null);
		codeEditText = getViewByID(view, R.id.et_activation_code);
		sureTextView = getViewByID(view, R.id.tv_activation_code_sure);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.activation_code);
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	private void activation() {
		final String code = codeEditText.getText().toString().trim();
		// Rejects blank input before any request is made. Because the text is trimmed first, input
		// such as "   " counts as empty.
		if (TextUtils.isEmpty(code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_activation_code);
		} else {
			// Reads the user id on the UI thread and captures it as final for the worker.
			final String userId = UserInfoUtils.getUserId(getPageContext());
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = UserDataManger.addRechargeCard(userId, code);
					String msgStr = HandlerUtils.getHandlerMsg(result);
					int responseCode = JsonParse.getResponceCode(result);
					// Only server code 100 counts as success. Every other code is sent on as an
					// error message with its hint.
					if (responseCode == 100) {
						Message msg = getNewHandlerMessage();
						msg.what = ACTIVATION;
						msg.obj = msgStr;
						sendHandlerMessage(msg);
					} else {
						HandlerUtils.sendHandlerErrorMsg(getHandler(), responseCode, msgStr);
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_activation_code_sure:
			activation();
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case ACTIVATION:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Reports success to any caller that opened this page with startActivityForResult.
			setResult(RESULT_OK);
			finish();
			break;
		case 100:
			switch (msg.arg1) {
			// An arg1 of -1 marks a network failure and shows a fixed string instead of the server
			// hint.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.net_error);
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
