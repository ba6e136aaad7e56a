/*
 * Registration form with a countdown for resending the verification code. Tapping the code button
 * checks the phone number, and getCode requests a code on a worker thread. Its success message
 * makes processHandlerMsg start a Timer that posts TIMER every second, counting maxTime down and
 * keeping the button disabled until the count reaches 0. The register button checks phone, code
 * and password in checkInfo, then register submits them with the stored token. On success the host
 * LoginActivity switches to its login tab, and onDestroy cancels any running countdown.
 */
package com.zenvirix.moviesvip.fragment;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHFormatUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.ui.LoginActivity;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegistFragment extends HHBaseFragment implements View.OnClickListener {
	/**
	 * Handler what codes. They must differ from each other and from 100, which processHandlerMsg
	 * shows as a toast.
	 */
	private final int REGISTER = 10;
	private final int GET_CODE = 11;
	private final int TIMER = 12;
	private EditText telEditText;
	private EditText codeEditText;
	private TextView getCodeTextView;
	private EditText pswEditText;
	private EditText tuijianEditText;
	private TextView registerTextView;
	/**
	 * Created when a code is sent and set to null whenever it is cancelled, because a cancelled
	 * java.util.Timer cannot take new tasks.
	 */
	private Timer timer;
	/**
	 * Seconds left before the code can be requested again. It is reset on a worker thread before
	 * GET_CODE is posted, and decremented and read on the main thread, once per TIMER tick.
	 */
	private int maxTime = 120;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_register,
				null);
		telEditText = getViewByID(view, R.id.et_register_account);
		codeEditText = getViewByID(view, R.id.et_register_code);
		getCodeTextView = getViewByID(view, R.id.tv_register_get_code);
		pswEditText = getViewByID(view, R.id.et_register_psw);
		tuijianEditText = getViewByID(view, R.id.et_register_tuijian);
		registerTextView = getViewByID(view, R.id.tv_register);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		getCodeTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no TIMER messages are posted after the fragment is destroyed.
		if(null!=timer){
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_register:
			checkInfo();
			break;
		case R.id.tv_register_get_code:
			// Same phone checks as checkInfo, so a code is only requested for a number
			// HHFormatUtils accepts.
			String login_name = telEditText.getText().toString();
			if (TextUtils.isEmpty(login_name)) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.hint_tel);
				break;
			}
			if (!HHFormatUtils.isPhone(login_name)) {
				HHTipUtils.getInstance().showToast(getPageContext(),
						R.string.hint_tel_error);
				break;
			}
			getCode(login_name);
			break;
		default:
			break;
		}
	}

	private void checkInfo() {
		String login_name = telEditText.getText().toString();
		String verify_code = codeEditText.getText().toString();
		String login_pwd = pswEditText.getText().toString();
		// The recommend code is the only field left unchecked, so it may be sent empty.
		String recommend_code = tuijianEditText.getText().toString();
		if (TextUtils.isEmpty(login_name)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.hint_tel);
			return;
		}
		if (!HHFormatUtils.isPhone(login_name)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.hint_tel_error);
			return;
		}
		if (TextUtils.isEmpty(verify_code)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.hint_code);
			return;
		}
		if (TextUtils.isEmpty(login_pwd)) {
			HHTipUtils.getInstance().showToast(getPageContext(),
					R.string.hint_register_psw);
			return;
		}
		register(verify_code, login_pwd, login_name, recommend_code);
	}

	private void getCode(final String login_name) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.geting, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.getCode(login_name, "1");
				String hint = HandlerUtils.getHandlerMsg(result);
				int code = JsonParse.getResponceCode(result);
				Message msg = getHandler().obtainMessage();
				if (100 == code) {
					msg.what = GET_CODE;
					msg.obj = hint;
					// Resetting before the post makes every new countdown start at 120, even after
					// an earlier one ran down to 0.
					maxTime = 120;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();
	}

	private void register(final String verify_code, final String login_pwd,
			final String login_name, final String recommend_code) {
		HHTipUtils.getInstance().showProgressDialog(getPageContext(),
				R.string.registering, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The stored token is read on the worker thread and sent with the form fields.
				String token = UserInfoUtils.getUserInfo(getPageContext(),
						"token");
				String result = UserDataManger.regist(token, verify_code,
						login_pwd, login_name, recommend_code);
				String hint = HandlerUtils.getHandlerMsg(result);
				int code = JsonParse.getResponceCode(result);
				Message msg = getHandler().obtainMessage();
				if (100 == code) {
					msg.what = REGISTER;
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
		// Runs for every message, so each TIMER tick also reaches this dismiss call.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case REGISTER:
			HHTipUtils.getInstance().showToast(getPageContext(),
					msg.obj.toString());
			// The cast requires the host to be LoginActivity. Checking rb_login moves the user
			// from registration to the login tab.
			LoginActivity activity = (LoginActivity) getActivity();
			activity.getGroup().check(R.id.rb_login);
			break;
		case GET_CODE:
			HHTipUtils.getInstance().showToast(getPageContext(),
					msg.obj.toString());
			// A timer still running is reused; one cancelled earlier was set to null and is
			// replaced here.
			if (null == timer) {
				timer = new Timer();
			}
			// Disabled so no second code request can start while this countdown runs.
			getCodeTextView.setClickable(false);
			// First tick comes after 1000 ms, then one every 1000 ms. The task runs on the Timer's
			// own thread and only posts TIMER, so all text changes happen on the main thread. For
			// example, the first tick shows 119, and the 120th tick brings the count to 0 and
			// restores the button about 120 s after the code was sent.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					getHandler().sendEmptyMessage(TIMER);
				}
			}, 1000, 1000);
			break;
		case TIMER:
			// Ticks still queued when the countdown was cancelled are dropped. Each other tick
			// counts down by one from 120, so the count reaches 0 exactly.
			if (null == timer) {
				break;
			}
			maxTime--;
			if (0 == maxTime) {
				timer.cancel();
				timer = null;
				getCodeTextView.setText(R.string.get_code);
				getCodeTextView.setClickable(true);
			} else {
				getCodeTextView.setText(String.format(
						getString(R.string.show_time), maxTime));
			}
			break;
		// Messages with what 100 show their obj text as a toast.
		case 100:
			HHTipUtils.getInstance().showToast(getPageContext(),
					msg.obj.toString());
			break;
		default:
			break;
		}
	}
}
