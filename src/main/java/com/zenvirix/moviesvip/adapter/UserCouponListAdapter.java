/*
 * Binds coupon records to a row layout holding two alternative blocks: an actionable block with a
 * button and a plain block with a state label. The adapter-wide state string picks which block
 * shows. State "2" always uses the plain block, and state "0" always uses the actionable block
 * with the get text. Any other state, null included, falls back to each item's own state field.
 * Button clicks go to the AdapterClickListener with the row position, and the caller decides what
 * to do with it.
 */
package com.zenvirix.moviesvip.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHViewHelper;
import com.huahan.hhbaseutils.adapter.HHBaseAdapter;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.model.UserCouponListModel;

import java.util.List;

/**
 * 我的优惠券列表
 */
public class UserCouponListAdapter extends HHBaseAdapter<UserCouponListModel> {


	/**
	 * May be null; clicks are then ignored.
	 */
	private AdapterClickListener listener;
	/**
	 * Fixed for the adapter's lifetime and compared by equals, so a null value safely reaches the
	 * per-item branch.
	 */
	private String state;
	public UserCouponListAdapter(Context context, List<UserCouponListModel> list,String state,AdapterClickListener listener) {
		super(context, list);
		this.state = state;
		this.listener=listener;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (null == view) {
			viewHolder = new ViewHolder();
			view = View.inflate(getContext(),
					R.layout.item_user_coupon_list, null);
			viewHolder.uLayout = (LinearLayout) HHViewHelper.getViewByID(view, R.id.ll_iucl_u);
			viewHolder.uDayTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_u_day);
			viewHolder.uTitleTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_u_title);
			viewHolder.uDescTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_u_desc);
			viewHolder.uOutDateTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_u_out_date);
			viewHolder.uSureTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_u_sure);

			viewHolder.oLayout = (LinearLayout) HHViewHelper.getViewByID(view, R.id.ll_iucl_o);
			viewHolder.oDayTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_o_day);
			viewHolder.oTitleTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_o_title);
			viewHolder.oDescTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_o_desc);
			viewHolder.oOutDateTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_o_out_date);
			viewHolder.stateDescTextView = (TextView) HHViewHelper.getViewByID(view, R.id.tv_iucl_u_state_src);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		UserCouponListModel model = getList().get(position);
		// Each branch sets the visibility of both blocks, because a recycled row may arrive with
		// the other block shown.
		if("2".equals(state)) {
			viewHolder.uLayout.setVisibility(View.GONE);
			viewHolder.oLayout.setVisibility(View.VISIBLE);
			// This branch never writes stateDescTextView, so it keeps whatever text the layout
			// gives it.
			viewHolder.oDayTextView.setText(model.getDay_num());
			viewHolder.oTitleTextView.setText(model.getCoupon_name());
			viewHolder.oDescTextView.setText(model.getCoupon_desc());
			viewHolder.oOutDateTextView.setText(model.getExpiry_time());
		}else if("0".equals(state)){
			viewHolder.uLayout.setVisibility(View.VISIBLE);
			viewHolder.oLayout.setVisibility(View.GONE);

			viewHolder.uDayTextView.setText(model.getDay_num());
			viewHolder.uTitleTextView.setText(model.getCoupon_name());
			viewHolder.uDescTextView.setText(model.getCoupon_desc());
			viewHolder.uOutDateTextView.setText(model.getExpiry_time());
			viewHolder.uSureTextView.setText(R.string.ucl_get);
			// A new listener is set on every bind so a recycled button reports the current
			// position, not the one it was first bound to.
			viewHolder.uSureTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.onAdapterClick(position,v);
					}
				}
			});
		}else{
			// Only an item state of exactly "1" counts as usable. For example, with an adapter
			// state of "1", an item with state "1" gets the use button, while items with "0", "3"
			// or null are shown in the plain block as used.
			if("1".equals(model.getState())){
				viewHolder.uLayout.setVisibility(View.VISIBLE);
				viewHolder.oLayout.setVisibility(View.GONE);

				viewHolder.uDayTextView.setText(model.getDay_num());
				viewHolder.uTitleTextView.setText(model.getCoupon_name());
				viewHolder.uDescTextView.setText(model.getCoupon_desc());
				viewHolder.uOutDateTextView.setText(model.getExpiry_time());
				// Same listener shape as the "0" branch; the caller tells the two apart by its own
				// state, since both pass only the position and view.
				viewHolder.uSureTextView.setText(R.string.ucl_use);
				viewHolder.uSureTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.onAdapterClick(position,v);
						}
					}
				});
			}else{
				// The button keeps any earlier listener here, but its block is GONE, so it cannot
				// be clicked.
				viewHolder.uLayout.setVisibility(View.GONE);
				viewHolder.oLayout.setVisibility(View.VISIBLE);
				viewHolder.oDayTextView.setText(model.getDay_num());
				viewHolder.oTitleTextView.setText(model.getCoupon_name());
				viewHolder.oDescTextView.setText(model.getCoupon_desc());
				viewHolder.oOutDateTextView.setText(model.getExpiry_time());
				// Only this path writes the state label, so it marks every item whose own state is
				// not "1".
				viewHolder.stateDescTextView.setText(R.string.ucl_have_used);
			}
		}


		return view;
	}

	/**
	 * Holds both blocks' views: the u-prefixed fields belong to the actionable block and the
	 * o-prefixed fields to the plain block.
	 */
	private class ViewHolder {
		LinearLayout uLayout;
		TextView uDayTextView;
		TextView uTitleTextView;
		TextView uDescTextView;
		TextView uOutDateTextView;
		TextView uSureTextView;

		LinearLayout oLayout;
		TextView oDayTextView;
		TextView oTitleTextView;
		TextView oDescTextView;
		TextView oOutDateTextView;
		TextView stateDescTextView;

	}
}
