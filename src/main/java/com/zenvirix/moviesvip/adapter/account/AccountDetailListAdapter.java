/*
 * Binds account log entries to rows showing title, time, remaining balance, description and change
 * amount. A header view inside the row is shown only for the first position. Rows are recycled
 * through a ViewHolder on the view tag, so all six child views are found once per inflation.
 */
package com.zenvirix.moviesvip.adapter.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHViewHelper;
import com.huahan.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.model.account.AccountDetailModel;

import java.util.List;

/**
 * 账户详情
 * 
 */
public class AccountDetailListAdapter extends
		HHBaseAdapter<AccountDetailModel> {
	public AccountDetailListAdapter(Context context, List<AccountDetailModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder ;
		if (view == null) {
			view = View.inflate(getContext(),
					R.layout.item_account_detail, null);
			holder = new ViewHolder();
			holder.titleTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_detail_title);
			holder.timeTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_detail_time);
			holder.freeMoneyTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_detail_free_money);
			holder.detailTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_detail_detail);
			holder.numTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_detail_num);
			holder.topTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_detail_top);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		AccountDetailModel model=getList().get(position);
		// Both branches are needed because a recycled view that once held position 0 would
		// otherwise keep its header visible further down the list.
		if (position==0){
			holder.topTextView.setVisibility(View.VISIBLE);
		}else {
			holder.topTextView.setVisibility(View.GONE);
		}
		holder.titleTextView.setText(model.getLog_title());
		holder.timeTextView.setText(model.getAdd_time());
		// The balance is appended to the localized free_money prefix by plain concatenation, so a
		// null balance shows as the text "null" after the prefix.
		holder.freeMoneyTextView.setText(getContext().getString(R.string.free_money)+model.getAccount_balance());
		holder.detailTextView.setText(model.getLog_desc());
		// The change amount is shown exactly as the model returns it, with no formatting or sign
		// added here.
		holder.numTextView.setText(model.getAccount_change_fees());
		return view;
	}

	private class ViewHolder{
		TextView titleTextView;
		TextView timeTextView;
		TextView numTextView;
		TextView freeMoneyTextView;
		TextView detailTextView;
		TextView topTextView;

	}
}
