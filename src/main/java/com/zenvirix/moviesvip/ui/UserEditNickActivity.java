/*
 * Edits the user's nickname. The field is prefilled from the launching intent, the change is sent
 * to the server on a background thread, and on success the new name is stored locally and returned
 * to the caller. The reply is turned into a handler message that processHandlerMsg handles on the
 * UI thread, with code 100 as success and every other code sent through the shared error path.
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
 * 编辑昵称
 */
public class UserEditNickActivity extends HHBaseActivity implements
		View.OnClickListener {
	/** 编辑昵称 */
	private static final int EDIT_NICK = 0;
	/** 名字输入框 */
	private EditText nameEditText;
	/** 保存 */
	private TextView saveTextView;
	/** 昵称 */
	private String nickName = "";

	@Override
	public View initView() {
		View view = View
				.inflate(getPageContext(), R.layout.activity_user_edit_nick, null);
		nameEditText = getViewByID(view,
				R.id.et_user_edit_nick_name);
		saveTextView = getViewByID(view,
				R.id.tv_user_edit_nick_save);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.user_info_edit_nick);
		Intent intent = getIntent();
		// Requires the "nick" extra. If it is missing, getStringExtra returns null and the
		// length() call below throws a NullPointerException.
		nickName = intent.getStringExtra("nick");
		nameEditText.setText(nickName);
		// Puts the cursor at the end of the prefilled name.
		nameEditText.setSelection(nickName.length());
	}

	@Override
	public void initListeners() {
		saveTextView.setOnClickListener(this);
	}

	/**
	 * 修改昵称
	 */
	private void editNick() {
		// Overwrites nickName with the trimmed input. The worker thread and the success branch
		// both read this field, so they use the value that was submitted.
		nickName = nameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.input_nick));
		} else {
			HHTipUtils.getInstance().showProgressDialog(getPageContext(),
					getString(R.string.is_changing));
			new Thread() {
				public void run() {
					String responceResult = UserDataManger.editUserInfo("1", nickName,UserInfoUtils.getUserId(getPageContext()));
					int code = JsonParse.getResponceCode(responceResult);
					// The message is read straight from the reply's "msg" field rather than
					// through HandlerUtils.getHandlerMsg.
					String msg = JsonParse.getParamInfo(responceResult, "msg");
					if (code == 100) {
						Message handlerMsg = getHandler().obtainMessage();
						handlerMsg.what = EDIT_NICK;
						handlerMsg.obj = msg;
						sendHandlerMessage(handlerMsg);
					} else {
						HandlerUtils.sendHandlerErrorMsg(getHandler(), code,msg);
					}
				};
			}.start();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_user_edit_nick_save:
			editNick();
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closed before the switch, so the progress dialog goes away on success and on error
		// alike.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case EDIT_NICK:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// The stored "nick_name" is read from the input again, while the result intent uses
			// nickName. The two agree unless the field changed after submit.
			UserInfoUtils.saveUserInfo(getPageContext(), "nick_name",nameEditText.getText().toString().trim());
			Intent intent = new Intent();
			intent.putExtra("nick", nickName);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Error replies: an arg1 of -1 shows the network-error text, and any other value shows the
		// server message.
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
