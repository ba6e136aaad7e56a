/*
 * Lists payout accounts with a type icon, holder name, account number and a default toggle, plus a
 * delete action. Clicks on the toggle or delete go to the hosting Context, which must implement
 * AdapterClickListener. The click carries the row position and the tapped view. When built for
 * choosing an account, each row's bottom action bar is hidden. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.zenvirix.moviesvip.adapter.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHViewHelper;
import com.huahan.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.model.account.AccountManagerListModel;

import java.util.List;

public class AccountManagerListAdapter extends
		HHBaseAdapter<AccountManagerListModel> {
	private AdapterClickListener listener;
	/**
	 * Fixed at construction, so every row in one adapter gets the same bottom-bar treatment.
	 */
	private boolean is_choose_account=false;
	public AccountManagerListAdapter(Context context, List list,boolean is_choose_account) {
		super(context, list);
		// Throws ClassCastException if the Context does not implement AdapterClickListener, so
		// this adapter can only be built from such a host.
		listener=(AdapterClickListener) context;
		this.is_choose_account=is_choose_account;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder ;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(getContext(),
					R.layout.item_account_edit, null);
			holder.imageView=(ImageView) HHViewHelper.getViewByID(view, R.id.img_item_account_edit_head);
			holder.nameTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_edit_name);
			holder.numTextView= (TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_edit_num);
			holder.defaultTextView=(TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_edit_default);
			holder.deleteTextView=(TextView) HHViewHelper.getViewByID(view, R.id.tv_item_account_edit_del);
			holder.bottomRelativeLayout=(RelativeLayout)HHViewHelper.getViewByID(view,R.id.rl_item_account_manager_bottom);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		AccountManagerListModel model=getList().get(position);
		// A null account type throws NullPointerException in the string switch. A value other than
		// "1", "2" or "3" leaves the image view as it was, which may be a recycled row's icon.
		switch (model.getAccount_type()){
			case "1":
				holder.imageView.setImageResource(R.drawable.account_alipay);
				break;
			case "2":
				holder.imageView.setImageResource(R.drawable.account_wechat);
				break;
			case "3":
				holder.imageView.setImageResource(R.drawable.account_bank);
				break;
		}
		holder.nameTextView.setText(model.getCard_master());
		holder.numTextView.setText(model.getUser_account());
		// Icon, colour and text are all set in both branches, so a recycled row never mixes the
		// default and non-default looks.
		if("1".equals(model.getIs_default())){
			holder.defaultTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_default_yes,0,0,0);
			holder.defaultTextView.setTextColor(getContext().getResources().getColor(R.color.main_base_color));
			holder.defaultTextView.setText(R.string.account_default);
		}else {
			holder.defaultTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_default_no,0,0,0);
			holder.defaultTextView.setTextColor(getContext().getResources().getColor(R.color.gray_text));
			holder.defaultTextView.setText(R.string.set_account_default);
		}
		// Fresh listeners bind the current position, so a recycled row reports its new index. Both
		// actions share one callback, and the receiver tells them apart by the view passed in.
		holder.defaultTextView.setOnClickListener(new AccountEditListItemOnClickLisnear(position));
		holder.deleteTextView.setOnClickListener(new AccountEditListItemOnClickLisnear(position));
		// No else branch is needed: the flag never changes, so an adapter never shows a bar it
		// once hid.
		if (is_choose_account){
			holder.bottomRelativeLayout.setVisibility(View.GONE);
		}
		return view;
	}

	private  class ViewHolder{
		//图标
		ImageView imageView;
		//姓名
		TextView nameTextView;
		//账号
		TextView numTextView;
		//设置默认
		TextView defaultTextView;
		//删除
		TextView deleteTextView;

		RelativeLayout bottomRelativeLayout;

	}

	/**
	 * Captures one row position at bind time and forwards it with the clicked view to the
	 * adapter's listener, if set.
	 */
	private class AccountEditListItemOnClickLisnear implements View.OnClickListener{

		private int position=0;

		public AccountEditListItemOnClickLisnear(int position){
			this.position=position;
		}


		@Override
		public void onClick(View view) {
			if (listener!=null){
				listener.onAdapterClick(position,view);
			}
		}
	}
}
