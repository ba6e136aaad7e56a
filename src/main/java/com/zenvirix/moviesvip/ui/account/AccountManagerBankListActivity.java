/*
 * Lists banks from AccountDataManager.getBankList one page at a time, drawn by
 * AccountAddBankListAdapter, and works as a picker: tapping a row ends the screen with that bank
 * as its result. Unlike the other account lists here, it extends the base list class without
 * pull-to-refresh.
 */
package com.zenvirix.moviesvip.ui.account;

import android.content.Intent;
import android.widget.BaseAdapter;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.ui.HHBaseListViewActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.account.AccountAddBankListAdapter;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.model.account.AccountManagerBankListModel;

import java.util.List;

/**
 * 银行列表
 * 
 */
public class AccountManagerBankListActivity extends HHBaseListViewActivity<AccountManagerBankListModel> {

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.bank_list);
	}

	@Override
	protected List<AccountManagerBankListModel> getListDataInThread(int pageIndex) {
		// The request takes only the page index, with no user id, unlike the account lists.
		String result = AccountDataManager.getBankList(pageIndex);
		return HHModelUtils.getModelList("code", "result", AccountManagerBankListModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<AccountManagerBankListModel> list) {
		return new AccountAddBankListAdapter(getPageContext(), list);
	}

	/**
	 * Hands the tapped bank back to the caller as the "model" extra with RESULT_OK, then closes.
	 */
	@Override
	protected void onItemClickListener(int position) {
		Intent intent = new Intent();
		intent.putExtra("model", getPageDataList().get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getPageSize() {
		// A page size of 30, the same as the other account lists.
		return 30;
	}

}
