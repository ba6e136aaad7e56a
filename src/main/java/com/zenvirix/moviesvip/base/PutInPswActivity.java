package com.zenvirix.moviesvip.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.ui.HHBaseDataActivity;
import com.zenvirix.moviesvip.R;

/**
 * A data screen that asks for the 6-digit pay password in a popup.
 */
public abstract class PutInPswActivity extends HHBaseDataActivity implements View.OnClickListener {
	private static final int PSW_LENGTH = 6;

	private PopupWindow pswPopupWindow;
	private EditText pswEditText;

	/**
	 * Opens the pay-password popup. Six digits, or "sure" with six digits, complete the entry;
	 * "forgot" closes it and calls forgetPSw().
	 */
	public void putInPsw() {
		View view = View.inflate(getPageContext(), R.layout.popup_put_in_psw, null);
		pswEditText = view.findViewById(R.id.et_put_in_psw);
		view.findViewById(R.id.tv_put_in_psw_sure).setOnClickListener(this);
		view.findViewById(R.id.tv_put_in_psw_forget).setOnClickListener(this);
		pswPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pswPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pswPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pswEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == PSW_LENGTH) {
					onPswInPutComplete(s.toString(), pswPopupWindow);
				}
			}
		});
		pswPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Handles the popup's "sure" and "forgot", and the withdraw page's pay-password line, which
	 * leads to setting the pay password.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_put_in_psw_sure:
			String psw = pswEditText.getText().toString();
			if (psw.length() == PSW_LENGTH) {
				onPswInPutComplete(psw, pswPopupWindow);
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.put_in_psw_not_complete);
			}
			break;
		case R.id.tv_put_in_psw_forget:
			pswPopupWindow.dismiss();
			forgetPSw();
			break;
		case R.id.tv_with_draw_pwd:
			forgetPSw();
			break;
		default:
			break;
		}
	}

	/** Called with the six digits; the popup is still showing. */
	protected abstract void onPswInPutComplete(String psw, PopupWindow popup);

	/** Called when the user has no or forgot the pay password. */
	protected abstract void forgetPSw();
}
