/*
 * Shows the user settings screen: nickname, bound phone and invitation code, plus links to change
 * the login and pay passwords and to log out. initValues fills the labels from the stored settings
 * map. Each editable row opens a child screen with startActivityForResult, and onActivityResult
 * copies the returned value back into the matching label. Logging out clears notifications and
 * stored user info and restarts at the login screen.
 */
package com.zenvirix.moviesvip.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.imp.HHDialogListener;
import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.ui.account.UserSetPayPwdActivity;
import com.zenvirix.moviesvip.utils.DialogUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.Map;

public class UserSettingActivity extends HHBaseActivity implements View.OnClickListener {
	/**
	 * Request codes for the three child screens; onActivityResult uses them to pick which label to
	 * update.
	 */
	private static final int REQUEST_CODE_EDIT_NICK = 10;
	private static final int REQUEST_CODE_EDIT_PHONE = 20;
	private static final int BUNDLING_INVITATION_CODE = 30;
	private RelativeLayout nicknameRelativeLayout, phoneRelativeLayout, bindCodeRelativeLayout;
	private TextView nicknameTextView, phoneTextView, bindOrEditPhoneTextView, updateLoginPwdTextView,
			updatePayPwdTextView, codeTextView, backLoginTextView;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_setting, null);
		nicknameRelativeLayout = getViewByID(view, R.id.rl_setting_update_nickname);
		nicknameTextView = getViewByID(view, R.id.tv_setting_nickname);
		phoneRelativeLayout = getViewByID(view, R.id.rl_setting_update_phone);
		bindOrEditPhoneTextView = getViewByID(view, R.id.tv_setting_bind_or_edit_phone);
		phoneTextView = getViewByID(view, R.id.tv_setting_phone);
		updateLoginPwdTextView = getViewByID(view, R.id.tv_setting_update_login_pwd);
		updatePayPwdTextView = getViewByID(view, R.id.tv_setting_update_pay_pwd);
		bindCodeRelativeLayout = getViewByID(view, R.id.rl_setting_bind_code);
		codeTextView = getViewByID(view, R.id.tv_setting_code);
		backLoginTextView = getViewByID(view, R.id.tv_setting_back_login);
		return view;
	}

	@Override
	public void initValues() {
		setPageTitle(R.string.seting);
		// Labels are filled from the keys "nick_name", "login_name" and "recommend_code" of the
		// stored settings map.
		Map<String, String> map = UserInfoUtils.getSettingInfo(getPageContext());
		nicknameTextView.setText(map.get("nick_name"));
		// An empty login_name means no phone is bound, so the row reads as "bind phone" with a
		// blank number. Otherwise it reads as "edit phone" and shows the number.
		if (TextUtils.isEmpty(map.get("login_name"))) {
			bindOrEditPhoneTextView.setText(R.string.bind_phone);
			phoneTextView.setText("");
		} else {
			bindOrEditPhoneTextView.setText(R.string.edit_phone);
			phoneTextView.setText(map.get("login_name"));
		}
		codeTextView.setText(map.get("recommend_code"));
	}

	@Override
	public void initListeners() {
		nicknameRelativeLayout.setOnClickListener(this);
		phoneRelativeLayout.setOnClickListener(this);
		updateLoginPwdTextView.setOnClickListener(this);
		updatePayPwdTextView.setOnClickListener(this);
		bindCodeRelativeLayout.setOnClickListener(this);
		backLoginTextView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the labels unchanged. On RESULT_OK the code expects the returned
		// Intent to carry the "nick", "phone" or "code" extra for its request.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_CODE_EDIT_NICK:
				String nick_name = data.getStringExtra("nick");
				nicknameTextView.setText(nick_name);
				break;
			case REQUEST_CODE_EDIT_PHONE:
				String phone = data.getStringExtra("phone");
				phoneTextView.setText(phone);
				break;
			case BUNDLING_INVITATION_CODE:
				String code = data.getStringExtra("code");
				codeTextView.setText(code);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_setting_bind_code:
			// The binding screen opens only when no recommend_code is stored. Once a code is
			// bound, tapping the row does nothing.
			String code = UserInfoUtils.getUserInfo(getPageContext(), "recommend_code");
			if (TextUtils.isEmpty(code)) {
				intent = new Intent(getPageContext(), UserBundlingInvitationCodeActivity.class);
				startActivityForResult(intent, BUNDLING_INVITATION_CODE);
			}
			break;
		case R.id.rl_setting_update_nickname:
			intent = new Intent(getPageContext(), UserEditNickActivity.class);
			// Passes the nickname currently shown so the edit screen starts from it.
			intent.putExtra("nick", nicknameTextView.getText().toString().trim());
			startActivityForResult(intent, REQUEST_CODE_EDIT_NICK);
			break;
		case R.id.rl_setting_update_phone:
			intent = new Intent(getPageContext(), UserEditBundPhoneActivity.class);
			// Gives the child screen the same bind or edit title that initValues chose from
			// login_name.
			if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(getPageContext(), "login_name"))) {
				intent.putExtra("title", getString(R.string.bind_phone));
			} else {
				intent.putExtra("title", getString(R.string.edit_phone));
			}
			startActivityForResult(intent, REQUEST_CODE_EDIT_PHONE);
			break;
		case R.id.tv_setting_back_login:
			showLoginOutDialog();
			break;
		case R.id.tv_setting_update_login_pwd:
			startActivity(new Intent(getPageContext(), UserEditLoginPwdActivity.class));
			break;
		case R.id.tv_setting_update_pay_pwd:
			// Setting a pay password requires a bound login name. Without one, the user only gets
			// a toast and no screen opens.
			if (TextUtils.isEmpty(UserInfoUtils.getUserInfo(getPageContext(), "login_name"))) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_bind_login_name);
				return;
			}
			startActivity(new Intent(getPageContext(), UserSetPayPwdActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before logging out. Only the confirm listener clears state; the cancel
	 * listener just closes the dialog.
	 */
	private void showLoginOutDialog() {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.is_login_out), new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				NotificationManager notificationManager = (NotificationManager) getPageContext()
						.getSystemService(NOTIFICATION_SERVICE);
				/** 删除所有通知 */
				notificationManager.cancelAll();
				// Notifications are cancelled and stored user info is reset before the login
				// screen starts, so that screen opens with no saved user.
				UserInfoUtils.resetUserInfo(getPageContext());
				Intent intent = new Intent(getPageContext(), ToLoginActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every existing activity in the task,
				// so Back from the login screen cannot return to this one.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
				dialog.dismiss();
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
			}
		}, true);
	}

	/**
	 * Left empty because this screen posts no handler messages; all of its work is synchronous or
	 * done through child activities.
	 */
	@Override
	public void processHandlerMsg(Message msg) {
	}
}
