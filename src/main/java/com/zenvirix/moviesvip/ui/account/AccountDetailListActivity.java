/*
 * Shows the logged-in user's account money flow as a refreshable list. Entries are fetched page by
 * page from AccountDataManager and drawn by AccountDetailListAdapter, and tapping a row does
 * nothing.
 */
package com.zenvirix.moviesvip.ui.account;

import android.widget.BaseAdapter;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.account.AccountDetailListAdapter;
import com.zenvirix.moviesvip.data.AccountDataManager;
import com.zenvirix.moviesvip.model.account.AccountDetailModel;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

/**
 * 账户资金流水
 * 
 */
public class AccountDetailListActivity extends HHBaseRefreshListViewActivity<AccountDetailModel> {
	private AccountDetailListAdapter adapter;

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.account_capital_flow);

	}

	@Override
	protected List<AccountDetailModel> getListDataInThread(int pageIndex) {
		// A blocking request for one page of entries for the current user id. The JSON reply is
		// turned into models using its "code" and "result" keys.
		String result = AccountDataManager.getAccountDetailList(UserInfoUtils.getUserId(getPageContext()), pageIndex);
		return HHModelUtils.getModelList("code", "result", AccountDetailModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<AccountDetailModel> list) {
		// Kept in a field as well as returned, so the adapter stays reachable after the list is
		// built.
		adapter = new AccountDetailListAdapter(getPageContext(), list);
		return adapter;
	}

	@Override
	protected void onItemClickListener(int position) {

	}

	@Override
	protected int getPageSize() {
		return 30;
	}
}
