/*
 * Lists coupons the user can claim, loaded page by page through the base refresh-list activity,
 * which calls getListDataInThread and builds the adapter through instanceAdapter. Tapping a row's
 * claim button calls addCoupon, which sends the request on a worker thread. On success the handler
 * removes that row, sets RESULT_OK for the caller, and shows the empty state once no rows remain.
 * A top-bar button opens activation code entry, and a bottom bar opens the user's coupon list.
 */
package com.zenvirix.moviesvip.ui;

import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.manager.HHDefaultTopViewManager;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.ui.HHBaseRefreshListViewActivity;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.UserCouponListAdapter;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.WjhDataManger;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.model.UserCouponListModel;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

/**
 * 优惠券领取
 */
public class UserCouponListAddActivity extends HHBaseRefreshListViewActivity<UserCouponListModel>
		implements View.OnClickListener, AdapterClickListener {

	/**
	 * Kept so that processHandlerMsg can refresh the list after removing a row.
	 */
	private UserCouponListAdapter adapter;
	/**
	 * Handler what for a claimed coupon. Errors arrive with a what of 100 instead.
	 */
	private static final int MSG_WHAT_ADD_COUPON = 0;

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.ucl_get_free_coupon);
		HHDefaultTopViewManager manager = (HHDefaultTopViewManager) getTopManager().getAvalibleManager();
		// Puts the add icon on the left of the top bar's more text. The more layout is matched by
		// hh_ll_top_more in onClick.
		manager.getMoreTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.top_add, 0, 0, 0);
		manager.getMoreLayout().setOnClickListener(this);

		// Builds a 48dp bar pinned to the bottom of the container. Its id is set so onClick can
		// tell it apart from other clicks.
		TextView textView = new TextView(getPageContext());
		textView.setId(R.id.tv_ucl_my_coupon);
		textView.setBackgroundColor(ContextCompat.getColor(getPageContext(), R.color.white));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				HHDensityUtils.dip2px(getPageContext(), 48));
		params.gravity = Gravity.BOTTOM;
		textView.setLayoutParams(params);
		textView.setText(R.string.ucl_my_coupon);
		textView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text));
		textView.setTextSize(14);
		textView.setGravity(Gravity.CENTER);
		getBaseContainerLayout().addView(textView);
		textView.setOnClickListener(this);

	}

	@Override
	protected List<UserCouponListModel> getListDataInThread(int pageIndex) {
		String userId = UserInfoUtils.getUserId(getPageContext());
		// Passes "0", the same value given to the adapter, together with the page index supplied
		// by the base class.
		String result = WjhDataManger.getCouponList("0", userId, pageIndex);
		return HHModelUtils.getModelList("code", "result", UserCouponListModel.class, result, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserCouponListModel> list) {
		adapter = new UserCouponListAdapter(getPageContext(), list, "0", this);
		return adapter;
	}

	@Override
	public void initValues() {
		super.initValues();
		// Adds bottom padding equal to the 48dp bar height, so the bar does not cover the last
		// rows.
		getPageListView().setPadding(0, 0, 0, HHDensityUtils.dip2px(getPageContext(), 48));
	}

	@Override
	protected int getPageSize() {

		// Each page request asks for 30 rows.
		return 30;
	}

	private void addCoupon(final int posi) {
		// posi indexes the current page data list. The coupon id is read on the UI thread before
		// the worker starts.
		final String couponId = getPageDataList().get(posi).getCoupon_id();
		final String userId = UserInfoUtils.getUserId(getPageContext());
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.ucl_getting_coupon, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = WjhDataManger.addCouponList(userId, couponId);
				int code = JsonParse.getResponceCode(result);
				String hint = HandlerUtils.getHandlerMsg(result);
				if (code == 100) {
					Message msg = getNewHandlerMessage();
					msg.what = MSG_WHAT_ADD_COUPON;
					// arg2 carries the row position back to the UI thread for removal.
					msg.arg2 = posi;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();
	}

	@Override
	protected void onItemClickListener(int position) {

	}

	@Override
	public void onAdapterClick(int position, View v) {
		switch (v.getId()) {
		case R.id.tv_iucl_u_sure:
			addCoupon(position);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hh_ll_top_more:
			Intent intent = new Intent(getPageContext(), UserActivationCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_ucl_my_coupon:
			intent = new Intent(getPageContext(), UserCouponListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		HHTipUtils.getInstance().dismissProgressDialog();
		// Calls the base class first, so it handles its own messages before this switch runs.
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case MSG_WHAT_ADD_COUPON:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			// Removes the row by index. For example, claiming row 2 of 5 leaves 4 rows, with the
			// later rows shifted up by one.
			getPageDataList().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			// Set on each successful claim, so UserCouponListActivity refreshes its first page
			// when this screen returns.
			setResult(RESULT_OK);
			// Switches to the no-data state after the last row is claimed.
			if (getPageDataList().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		case 100:
			switch (msg.arg1) {
			// An arg1 of -1 marks a network failure; any other error shows the server hint.
			case -1:
				HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				break;
			default:
				HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
				break;
			}
			break;
		default:

			break;
		}
	}
}
