/*
 * Binds an invitation code to the current user. bundlingInvitationCode checks that the field is
 * not empty, sends the request on a worker thread, and posts the outcome to processHandlerMsg. On
 * success the code is saved locally under recommend_code and returned to the caller in the "code"
 * extra with RESULT_OK; otherwise a toast is shown.
 */
package com.zenvirix.moviesvip.ui;

import android.content.Intent;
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
 * 绑定邀请码
 */
public class UserBundlingInvitationCodeActivity extends HHBaseActivity implements View.OnClickListener {

	/**
	 * Handler what for a successful bind. It is 0 so it stays apart from the error what of 100.
	 */
	private static final int BUNDLING_INVITATION_CODE = 0;
	private TextView sureTextView;
	private EditText codeEditText;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_bundling_invitation_code, null);
		codeEditText = getViewByID(view, R.id.et_bundling_invitation_code);
		sureTextView = getViewByID(view, R.id.tv_bundling_invitation_code_sure);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.bind_code);
	}

	@Override
	public void initListeners() {
		sureTextView.setOnClickListener(this);
	}

	private void bundlingInvitationCode() {

		final String code = codeEditText.getText().toString().trim();
		// Trimmed input that ends up empty gets a toast and sends no request.
		if (TextUtils.isEmpty(code)) {
			HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_input_invitation_code);
		} else {
			final String userId = UserInfoUtils.getUserId(getPageContext());
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The user id and code are captured as finals on the UI thread before the
					// worker starts.
					String result = UserDataManger.bundlingInvitationCode(userId, code);
					String msgStr = HandlerUtils.getHandlerMsg(result);
					int responseCode = JsonParse.getResponceCode(result);
					if (responseCode == 100) {
						Message msg = getNewHandlerMessage();
						msg.what = BUNDLING_INVITATION_CODE;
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
		case R.id.tv_bundling_invitation_code_sure:
			bundlingInvitationCode();
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case BUNDLING_INVITATION_CODE:
			// Reads the code from the field again, trimmed the same way as when it was sent.
			String code = codeEditText.getText().toString().trim();
			// Saves the bound code in stored user info, so other screens can read it from there.
			UserInfoUtils.saveUserInfo(getPageContext(), "recommend_code", code);
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Returns the bound code in the "code" extra, so the caller does not have to read it
			// from storage.
			setResult(RESULT_OK,new Intent().putExtra("code", code));
			finish();
			break;
		case 100:
			switch (msg.arg1) {
			// An arg1 of -1 marks a network failure and shows a fixed string; any other error
			// shows the server hint.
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
