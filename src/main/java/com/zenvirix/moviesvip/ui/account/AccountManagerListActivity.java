/*
 * Lists the user's saved accounts and lets the user add one, make one the default or delete one.
 * When started with "is_choose_account" true, it also lets the user pick one to return. Default
 * and delete changes run on a worker thread that calls AccountDataManager and posts a Message to
 * the handler. processHandlerMsg then closes the progress dialog, shows the server's msg text and
 * reloads the whole list with onRefresh instead of editing rows in place. Adding goes through
 * AccountAddActivity for a result, and a RESULT_OK return also triggers onRefresh.
 */
package com.zenvirix.moviesvip.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHFormatUtils;
import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.imp.HHDialogListener;
import com.huahan.hhbaseutils.manager.HHDefaultTopViewManager;
import com.huahan.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.account.AccountManagerListAdapter;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.model.account.AccountManagerListModel;
import com.zenvirix.moviesvip.utils.DialogUtils;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

/**
 * 我的银行卡列表
 * 
 */
public class AccountManagerListActivity extends HHBaseRefreshListViewActivity<AccountManagerListModel>
		implements View.OnClickListener, AdapterClickListener {
	/**
	 * Request code for AccountAddActivity. onActivityResult refreshes only when this code comes
	 * back with RESULT_OK.
	 */
	private static final int REQUEST_CODE_ACCOUNT_ADD = 10;
	/**
	 * Handler what values for the two server actions. They must stay distinct from each other and
	 * from 100, which processHandlerMsg handles on its own.
	 */
	private static final int DEFAULT_ACCOUNT = 0;
	private static final int DELETE_ACCOUNT = 1;
	private AccountManagerListAdapter adapter;
	/**
	 * Read once in loadActivityInfo and passed to the adapter. When it is false, tapping a row
	 * here does nothing.
	 */
	private boolean is_choose_account;

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.account_edit);
		is_choose_account = getIntent().getBooleanExtra("is_choose_account", false);
		// Reuses the top bar's "more" slot as the add button by putting a plus icon left of its
		// text. onClick matches clicks on its layout by the id hh_ll_top_more.
		HHDefaultTopViewManager topManager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		TextView addText = topManager.getMoreTextView();
		addText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_add, 0, 0, 0);
		addText.setPadding(0, 0, 10, 0);
		topManager.getMoreLayout().setOnClickListener(this);
	}

	@Override
	protected List<AccountManagerListModel> getListDataInThread(int pageIndex) {
		String result = AccountDataManager.getMyAccountList(UserInfoUtils.getUserId(getPageContext()), pageIndex);
		return HHModelUtils.getModelList("code", "result", AccountManagerListModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<AccountManagerListModel> list) {
		adapter = new AccountManagerListAdapter(getPageContext(), list, is_choose_account);
		return adapter;
	}

	@Override
	public void initValues() {
		super.initValues();
		getPageListView().setDividerHeight(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed add leaves the list as it is.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_ACCOUNT_ADD:
			onRefresh();
			break;

		}
	}

	@Override
	protected void onItemClickListener(int position) {
		if (is_choose_account) {
			Intent intent = new Intent();
			intent.putExtra("model", getPageDataList().get(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 添加账户
		case R.id.hh_ll_top_more:
			// 已绑定
			if (HHFormatUtils.isPhone(UserInfoUtils.getUserInfo(getPageContext(), "login_name"))) {
				Intent intent = new Intent(getPageContext(), AccountAddActivity.class);
				startActivityForResult(intent, REQUEST_CODE_ACCOUNT_ADD);
			} else {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.please_bind_login_name);
			}

			break;
		}
	}

	@Override
	public void onAdapterClick(final int position, View v) {
		switch (v.getId()) {
		case R.id.tv_item_account_edit_default:
			// An is_default of "1" marks the current default, so tapping default on that account
			// sends no request.
			if (!"1".equals(getPageDataList().get(position).getIs_default())) {
				setIsDefault(position);
			}

			break;
		case R.id.tv_item_account_edit_del:
			// The default account cannot be deleted. Any other account is deleted only after the
			// confirm dialog.
			if ("1".equals(getPageDataList().get(position).getIs_default())) {
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.account_default_not_del);
			} else {
				showDeleteDialog(position);
			}

			break;
		}

	}

	/**
	 * Makes the account at position the default on the server. The id is read on the main thread
	 * before the worker starts, so the request uses the account that was shown when tapped. Code
	 * 100 posts DEFAULT_ACCOUNT with the server's msg, and any other code goes to
	 * HandlerUtils.sendHandlerErrorMsg.
	 */
	public void setIsDefault(final int position) {
		final String id = getPageDataList().get(position).getUser_account_id();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = AccountDataManager.setDefaultAccount(id);
				int code = JsonParse.getResponceCode(result);
				String hint = JsonParse.getParamInfo(result, "msg");
				if (code == 100) {
					Message msg = getNewHandlerMessage();
					msg.what = DEFAULT_ACCOUNT;
					msg.arg1 = position;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();
	}

	/**
	 * One listener closes the dialog and calls delAccount; the other only closes it.
	 */
	public void showDeleteDialog(final int position) {
		DialogUtils.showOptionDialog(getPageContext(), getString(R.string.account_is_del), new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();
				delAccount(position);
			}
		}, new HHDialogListener() {

			@Override
			public void onClick(Dialog dialog, View view) {
				dialog.dismiss();

			}
		}, true);
	}

	/**
	 * Follows the same worker pattern as setIsDefault, but the request also sends the current user
	 * id, and success posts DELETE_ACCOUNT.
	 */
	public void delAccount(final int position) {
		final String id = getPageDataList().get(position).getUser_account_id();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.hh_loading);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = AccountDataManager.delUserAccount(UserInfoUtils.getUserId(getPageContext()), id);
				int code = JsonParse.getResponceCode(result);
				String hint = JsonParse.getParamInfo(result, "msg");
				if (code == 100) {
					Message msg = getNewHandlerMessage();
					msg.what = DELETE_ACCOUNT;
					msg.arg1 = position;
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
		// Runs first for every message, so the dialog opened by setIsDefault or delAccount closes
		// whichever message arrives.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case DEFAULT_ACCOUNT:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			onRefresh();
			break;
		case DELETE_ACCOUNT:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			onRefresh();
			break;
		// An arg1 of -1 shows the network-error string; any other arg1 shows the text in obj.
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

		}
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

}
