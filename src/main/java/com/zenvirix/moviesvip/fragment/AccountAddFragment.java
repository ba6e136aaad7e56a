/*
 * Collects and submits a new payout account of one of three kinds, picked by the "position"
 * argument: a bank card, or one of two other account kinds that only differ in hint text.
 * initValues fixes account_type, and initListeners and addAccount both read it, so initValues must
 * run first. Requesting an SMS code and submitting the account each run a network call on a worker
 * thread and post the result as a Message. processHandlerMsg then dismisses the progress dialog
 * and either starts the code countdown or finishes the host activity with RESULT_OK.
 */
package com.zenvirix.moviesvip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHLog;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.frag.HHBaseFragment;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.UserDataManger;
import com.zenvirix.moviesvip.model.account.AccountManagerBankListModel;
import com.zenvirix.moviesvip.ui.account.AccountManagerBankListActivity;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.ShowTimerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

public class AccountAddFragment extends HHBaseFragment implements View.OnClickListener {
	private EditText verCodeEditText, bankNumEditText, userNameEditText;
	private TextView getCodeTextView, bankNameTextView, sureTextView,smsHintTextView;
	private CheckBox checkBox;
	/**
	 * GET_CODE and ACCOUNT_ADD are Message.what values and must stay apart from 100, which
	 * processHandlerMsg treats as the error case; REQUEST_CODE_CHOOSE_BANK ties the bank picker
	 * result back in onActivityResult.
	 */
	private static final int GET_CODE = 0, ACCOUNT_ADD = 1,REQUEST_CODE_CHOOSE_BANK = 10;
	/**
	 * Holds "3", "1" or "2" once initValues has run; it stays null for any position other than 1
	 * to 3.
	 */
	private String account_type;

	@Override
	public View initView() {
		View view = View.inflate(getPageContext(), R.layout.fragment_account_add, null);
		verCodeEditText = getViewByID(view, R.id.et_account_add_ver_code);
		getCodeTextView = getViewByID(view, R.id.tv_account_add_get_code);
		bankNumEditText = getViewByID(view, R.id.et_account_add_bank_num);
		userNameEditText = getViewByID(view, R.id.et_account_add_user_name);
		bankNameTextView = getViewByID(view, R.id.tv_account_add_bank_name);
		checkBox = getViewByID(view, R.id.cb_account_add_is_default);
		sureTextView = getViewByID(view, R.id.tv_account_add_sure);
		smsHintTextView = getViewByID(view, R.id.tv_account_add_hint_sms);
		return view;
	}

	@Override
	public void initValues() {
		getBaseTopLayout().removeAllViews();
		String loginName = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		String hintText;
		// Only the last four characters of the login name are shown: "abcd1234" gives "1234"; a
		// null or shorter name falls back to a hint without them.
		if(loginName!=null&&loginName.length()>=4){
			hintText = String.format(getPageContext().getString(R.string.account_add_sms_hint), loginName.substring(loginName.length()-4, loginName.length()));
		}else{
			hintText=getString(R.string.account_add_sms_hint_loss_4);
		}
		smsHintTextView.setText(hintText);
		// A missing argument defaults to 1, the bank card mode, which alone shows the bank name
		// picker and switches the number field to digits.
		int position = getArguments().getInt("position", 1);
		switch (position) {
		case 1:
			account_type = "3";
			bankNameTextView.setVisibility(View.VISIBLE);
			bankNumEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			bankNumEditText.setHint(getString(R.string.input_bank_card_num));
			break;
		case 2:
			account_type = "1";
			bankNumEditText.setHint(getString(R.string.input_alipay_account));
			break;
		case 3:
			account_type = "2";
			bankNumEditText.setHint(getString(R.string.input_wechat_account));
			break;

		default:
			break;
		}

	}

	@Override
	public void initListeners() {
		// The grouping watcher is added only for bank cards, so it relies on account_type already
		// having been set by initValues.
		if("3".equals(account_type)){
			bankNumEditText.addTextChangedListener(new TextWatcher() {
				private int oldLength=0;//文本原始的长度
				private boolean isChange = true;//是否需要改变EditText的内容的标示
				private int curLength = 0;//输入框改变后要设置的文本长度
				private int spaceCountBefore = 0;
				private int spaceCountAfter = 0;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					curLength = s.length();
					// The setText in afterTextChanged re-enters this watcher; the pass that leaves
					// the length unchanged sets isChange false and ends the recursion, which
					// happens once regrouping no longer adds spaces.
					if (curLength != oldLength && curLength > 3) {
						isChange = true;
					}else{
						isChange = false;
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
					// Spaces before the edit are counted so afterTextChanged can tell how many
					// spaces its regrouping added and shift the cursor by that many.
					oldLength = s.length();
					spaceCountBefore = 0;  
			         for(int i = 0; i < s.toString().length(); i ++){  
			            if(s.charAt(i) == ' '){  
			            	spaceCountBefore ++;  
			            } 
			         }
			         
				}
				@Override
				public void afterTextChanged(Editable s) {
					if (isChange) {

						int selectIndex = bankNumEditText
								.getSelectionEnd();
						// All spaces are stripped and one is put back after every fourth digit:
						// "12345" becomes "1234 5" with spaceCountAfter 1.
						String content = s.toString().replaceAll(" ", "");
						StringBuffer sb = new StringBuffer(content);
						int index = 1;
						spaceCountAfter = 0;
						for (int i = 0; i < content.length(); i++) {
							if ((i + 1) % 4 == 0) {
								// i + index skips the spaces already inserted: for "123456789" the
								// second space goes at 9, giving "1234 5678 9".
								sb.insert(i + index, " ");
								index++;
								spaceCountAfter += 1;
							}
						}
						content = sb.toString();
						// A length that is a multiple of four leaves a trailing space, which is
						// cut here.
						if (content.endsWith(" ")) {
							content = content.substring(0, content.length() - 1);
						}
						bankNumEditText.setText(content);

						// Typing "5" after "1234" leaves the cursor at 5 with zero spaces before
						// and one after, so it moves to 6, past the new space.
						if (spaceCountAfter > spaceCountBefore) {
							selectIndex += (spaceCountAfter - spaceCountBefore);
						}

						// spaceCountAfter also counts the trailing space that was cut, so the cursor can
						// overshoot. Clamp it to the range 0 to length; for "1234", cursor 5
						// becomes 4.
						if (selectIndex <= content.length()) {
							// A cursor that ends one short of the end is pushed to the end.
							if (selectIndex + 1 == content.length()) {
								selectIndex += 1;
							}
						} else {
							selectIndex = content.length();
						}
						if (selectIndex < 0) {
							selectIndex = 0;
						}
						bankNumEditText.setSelection(selectIndex);
						// Reset so that only a later edit that changes the length is regrouped.
						isChange = false;
					}
				}
			});
		}
		getCodeTextView.setOnClickListener(this);
		bankNameTextView.setOnClickListener(this);
		sureTextView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_account_add_bank_name:
			Intent intent=new Intent(getPageContext(), AccountManagerBankListActivity.class);
			// The picked bank comes back through onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_CHOOSE_BANK);
			break;
		case R.id.tv_account_add_get_code:
			// 验证码
			getValidationCode();
			break;
		case R.id.tv_account_add_sure:
			// 确定
			addAccount();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled picker, leaves the bank label unchanged.
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case REQUEST_CODE_CHOOSE_BANK:
				if (data!=null) {
					AccountManagerBankListModel model=(AccountManagerBankListModel) data.getSerializableExtra("model");
					// Only the bank name is kept, as label text; addAccount reads it back from the
					// label.
					bankNameTextView.setText(model.getBank_name());
				}
				break;
				
			default:
				break;
			}
		}
	}
	/**
	 * 添加账户
	 */
	private void addAccount() {
		// Values are read on the main thread and captured as finals for the worker thread.
		final String userId = UserInfoUtils.getUserId(getPageContext());
		// The group spaces that the watcher inserts into a bank card number are removed.
		String account_no = bankNumEditText.getText().toString().trim().replaceAll(" ", "");
		// The three cases differ only in the toast text for an empty account number.
		switch (account_type) {
		case "3":
			if (TextUtils.isEmpty(account_no)) {
				HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_bank_card_num));
				return;
			}
			break;
		case "1":
			if (TextUtils.isEmpty(account_no)) {
				HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_alipay_account));
				return;
			}
			break;
		case "2":
			if (TextUtils.isEmpty(account_no)) {
				HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.input_wechat_account));
				return;
			}
			break;
		}
		final String  true_name= userNameEditText.getText().toString().trim();
		if (TextUtils.isEmpty(true_name)) {
			HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.qsr_xing_ming));
		} else {			
			String bankName="";
			if("3".equals(account_type)){
				bankName=bankNameTextView.getText().toString().trim();
				// If the label still reads the choose_bank_name text, no bank has been picked yet.
				if (getString(R.string.choose_bank_name).equals(bankName)) {
					HHTipUtils.getInstance().showToast(getPageContext(), getString(R.string.please) + getString(R.string.choose_bank_name));
					return;
				}
			}
			// Stays empty for the two non-bank kinds.
			final String bank_card_name=bankName;
			final String verify_code = verCodeEditText.getText().toString().trim();
			// The checkbox is sent as "1" or "0".
			final String is_default;
			if(checkBox.isChecked()){
				is_default="1";
			}else{
				is_default="0";
			}
			// The dialog cannot be cancelled and stays up until processHandlerMsg dismisses it.
			HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String result = AccountDataManager.adduseraccount(userId, verify_code, account_no, account_type, true_name, is_default, bank_card_name);
					int code = JsonParse.getResponceCode(result);
					String hint = JsonParse.getParamInfo(result, "msg");
					// Code 100 means success; anything else goes through
					// HandlerUtils.sendHandlerErrorMsg along with the server's msg text.
					if (code == 100) {
						Message msg = getHandler().obtainMessage();
						msg.what = ACCOUNT_ADD;
						msg.obj = hint;
						sendHandlerMessage(msg);
					} else {
						HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
					}
				}
			}).start();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getValidationCode() {
		// The code is requested for the same stored login_name whose last four characters appear
		// in the SMS hint.
		final String phone = UserInfoUtils.getUserInfo(getPageContext(), "login_name");
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
		HHLog.i("zxk", "phone==" + phone);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.getCode(phone, "21");
				int code = JsonParse.getResponceCode(result);
				String hint = JsonParse.getParamInfo(result, "msg");
				if (code == 100) {
					Message message = getHandler().obtainMessage();
					message.what = GET_CODE;
					message.obj = hint;
					sendHandlerMessage(message);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code,hint);
				}
			}
		}).start();
	}

	/** Called when a message is sent from the child thread to this one. */
	@Override
	public void processHandlerMsg(Message msg) {
		// Dismissed first because every message, success or error, ends a request started with the
		// dialog.
		HHTipUtils.getInstance().dismissProgressDialog();
		switch (msg.what) {
		case GET_CODE:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// 验证码发送成功后，显示倒计时
			ShowTimerUtils.getInstence().showTimer(getCodeTextView, 120, getPageContext());
			break;
		case ACCOUNT_ADD:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// RESULT_OK tells the opening screen that an account was added.
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().finish();
			break;
		case 100:// 错误码
			// When arg1 is -1 the generic network error string is shown; otherwise the server's
			// message in msg.obj is shown.
			switch (msg.arg1) {
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);

				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		}
	}
	

}
