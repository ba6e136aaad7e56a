/*
 * Offers a login page with QQ and WeChat buttons plus a link to the account login page. A
 * third-party button records a login type code and hands control to OtherLoginUtils, which reports
 * back through the LoginImg callbacks, and onActivityResult forwards authorization results to it.
 * On success, userLogin sends the returned profile to the server on a worker thread, saves the
 * returned user info, and posts a message that processHandlerMsg turns into a move to
 * MainActivity.
 */
package com.zenvirix.moviesvip.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.ui.HHBaseActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.imp.LoginImg;
import com.zenvirix.moviesvip.model.LoginModel;
import com.zenvirix.moviesvip.model.LoginType;
import com.zenvirix.moviesvip.model.ParmInfo;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.OtherLoginUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

public class ToLoginActivity extends HHBaseActivity implements View.OnClickListener, LoginImg {
	private LinearLayout qqLinearLayout, wxLinearLayout;
	private TextView accountTextView;
	private OtherLoginUtils loginUtils;
	/**
	 * Holds "1" for QQ or "2" for WeChat. It is set on each click and read later by the worker
	 * thread in userLogin as the login type sent to the server.
	 */
	private String login_type = "1";
	/**
	 * Handler what for a successful server login. It is kept apart from 100, which
	 * processHandlerMsg treats as the error case.
	 */
	private final int LOGIN = 10;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.activity_to_login, null);
		qqLinearLayout = getViewByID(view, R.id.ll_to_qq);
		wxLinearLayout = getViewByID(view, R.id.ll_to_wx);
		accountTextView = getViewByID(view, R.id.tv_to_account);
		return view;
	}

	@Override
	public void initValues() {
		// Clears the default top bar, so this page has no title bar.
		getBaseTopLayout().removeAllViews();
		loginUtils = OtherLoginUtils.getInstence();
		// Registers this activity as both the context and the LoginImg callback. This must happen
		// before any click reaches thirdLogin.
		loginUtils.init(this, this);
	}

	@Override
	public void initListeners() {
		qqLinearLayout.setOnClickListener(this);
		wxLinearLayout.setOnClickListener(this);
		accountTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the account case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_to_qq:
			login_type = "1";
			loginUtils.thirdLogin(LoginType.QQ);
			break;
		case R.id.ll_to_wx:
			login_type = "2";
			loginUtils.thirdLogin(LoginType.Wechat);
			break;
		case R.id.tv_to_account:

			intent.setClass(getPageContext(), LoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void loginSuccess(final ParmInfo parmInfo) {
		userLogin(parmInfo);
	}

	@Override
	public void loginFaild(String errorMsg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		HHTipUtils.getInstance().showToast(getPageContext(), errorMsg);
	}

	@Override
	public void loginCancel() {
		HHTipUtils.getInstance().dismissProgressDialog();
		HHTipUtils.getInstance().showToast(getPageContext(), R.string.cancel);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives the result to the login helper before the base class, so the third-party
		// authorization flow can complete.
		loginUtils.getAuthorizeResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the login helper after the base class teardown.
		loginUtils.onDestory();
	}

	// 用户登录接口
	private void userLogin(final ParmInfo parmInfo) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), getResources().getString(R.string.loginning), false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If no profile is returned, these empty strings are sent, so the request still
				// goes out with blank fields.
				String head = "";
				String name = "";
				String third_party_code = "";
				if (parmInfo != null) {
					head = parmInfo.getAvatar();
					name = parmInfo.getNickName();
					third_party_code = parmInfo.getOpenId();
				}
				// Reads the device token from stored user info under "token" and sends it with the
				// request.
				String device_token = UserInfoUtils.getUserInfo(getPageContext(), "token");
				String result = UserDataManger.otherLogin(name, head, third_party_code, login_type, device_token);
				String hint = HandlerUtils.getHandlerMsg(result);
				int code = JsonParse.getResponceCode(result);
				Message msg = getHandler().obtainMessage();
				// Code 100 is the only success path. Any other code goes to sendHandlerErrorMsg
				// along with the server hint.
				if (code == 100) {
					LoginModel model = HHModelUtils.getModel("code", "result", LoginModel.class, result, true);
					// Saves the parsed login model first, then stores its avatar and login name
					// again under the last_head_img and last_login_name keys.
					UserInfoUtils.saveUserInfo(getPageContext(), model);
					// 保存上一次用户头像和登录名
					UserInfoUtils.saveUserInfo(getPageContext(), "last_head_img", model.getHead_img());
					UserInfoUtils.saveUserInfo(getPageContext(), "last_login_name", model.getLogin_name());
					msg.what = LOGIN;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// Closes the progress dialog that userLogin opened, for every handled message whether it
		// reports success or failure.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case LOGIN:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			Intent intent = new Intent();
			intent.setClass(getPageContext(), MainActivity.class);
			startActivity(intent);
			// Finishes the login page, so pressing back from MainActivity does not return here.
			finish();
			break;
		// Error case: shows the server hint carried in msg.obj.
		case 100:
			HHTipUtils.getInstance().showToast(getPageContext(), msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
