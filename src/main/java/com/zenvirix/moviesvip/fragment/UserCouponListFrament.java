/*
 * Lists the user's coupons in pages of 30, filtered by the "state" string that must be in the
 * fragment arguments. A row's use button reaches onAdapterClick, and a long press asks before
 * deleting. Both actions show a progress dialog and call the server on a background thread. On
 * success the handler removes the row at the data-list index in arg2, refreshes the adapter and
 * switches to NODATA once the list is empty. Using a coupon also stores is_vip as "1".
 */
package com.zenvirix.moviesvip.fragment;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.huahan.hhbaseutils.imp.HHDialogListener;
import com.huahan.hhbaseutils.model.HHLoadState;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.UserCouponListAdapter;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.WjhDataManger;
import com.zenvirix.moviesvip.imp.AdapterClickListener;
import com.zenvirix.moviesvip.model.UserCouponListModel;
import com.zenvirix.moviesvip.utils.DialogUtils;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

/**
 * 优惠券
 */
public class UserCouponListFrament extends HHBaseRefreshListViewFragement<UserCouponListModel>
		implements AdapterClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * 使用优惠券
	 */
	private static final int MSG_WHAT_USE_COUPON = 0;
	/**
	 * 删除优惠券
	 */
	private static final int MSG_WHAT_DEL_COUPON = 1;

	/**
	 * The adapter is kept so that rows removed after a use or delete can be redrawn with
	 * notifyDataSetChanged.
	 */
	private UserCouponListAdapter adapter;

	@Override
	protected void loadActivityInfo() {
		getBaseTopLayout().removeAllViews();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// Long presses are added on top of the listeners set by the base class, which is why super
		// is called first.
		getPageListView().setOnItemLongClickListener(this);
	}

	@Override
	protected List<UserCouponListModel> getListDataInThread(int pageIndex) {
		// getArguments() must contain "state"; the same value filters the request and is also
		// passed to the adapter.
		String state = getArguments().getString("state");
		String userId = UserInfoUtils.getUserId(getPageContext());
		String json = WjhDataManger.getCouponList(state, userId, pageIndex);

		int code = JsonParse.getResponceCode(json);
		// Code 101 puts the server's message on the no-data view, so an empty list shows that
		// text.
		if (101 == code) {
			String message = HandlerUtils.getHandlerMsg(json);
			getLoadViewManager().setLoaddingViewInfo(HHLoadState.NODATA, R.drawable.hh_loadding_no_data, message);
		}
		return HHModelUtils.getModelList("code", "result", UserCouponListModel.class, json, true);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<UserCouponListModel> list) {
		String state = getArguments().getString("state");
		adapter = new UserCouponListAdapter(getPageContext(), list, state, this);
		return adapter;
	}

	private void useCoupon(final int posi) {
		// The coupon id is read on the UI thread before the thread starts, from the row at index
		// posi.
		final String couponId = getPageDataList().get(posi).getCoupon_id();
		final String userId = UserInfoUtils.getUserId(getPageContext());
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.ucl_using_coupon, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = WjhDataManger.useCoupon(userId, couponId);
				int code = JsonParse.getResponceCode(json);
				String msg = HandlerUtils.getHandlerMsg(json);
				if (code == 100) {
					Message handlerMsg = getHandler().obtainMessage();
					handlerMsg.what = MSG_WHAT_USE_COUPON;
					// arg2 carries the data-list index, so the handler knows which row to remove.
					handlerMsg.arg2 = posi;
					handlerMsg.obj = msg;
					sendHandlerMessage(handlerMsg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, msg);
				}
			}
		}).start();
	}

	private void delCoupon(final int posi) {
		final String couponId = getPageDataList().get(posi).getCoupon_id();
		final String userId = UserInfoUtils.getUserId(getPageContext());
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.dealing, false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String json = WjhDataManger.delCoupon(userId, couponId);
				int code = JsonParse.getResponceCode(json);
				String msg = HandlerUtils.getHandlerMsg(json);
				if (code == 100) {
					Message handlerMsg = getHandler().obtainMessage();
					handlerMsg.what = MSG_WHAT_DEL_COUPON;
					handlerMsg.arg2 = posi;
					handlerMsg.obj = msg;
					sendHandlerMessage(handlerMsg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	protected void onItemClickListener(int position) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// A long press on a header only ends any pending refresh and opens no dialog.
		if (position < getPageListView().getHeaderViewsCount()) {
			getPageListView().onRefreshComplete();
		} else if (position <= getPageListView().getHeaderViewsCount() + getPageDataList().size() - 1) {
			DialogUtils.showOptionDialog(getPageContext(), getString(R.string.ucl_sure_del), new HHDialogListener() {
				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
					// Headers are subtracted to get the data index, so position 3 with 1 header
					// deletes index 2.
					delCoupon(position - getPageListView().getHeaderViewsCount());
				}
			}, new HHDialogListener() {
				@Override
				public void onClick(Dialog dialog, View v) {
					dialog.dismiss();
				}
			}, true);
		}
		// Returning true consumes the long press for every position.
		return true;
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	@Override
	public void onAdapterClick(int posi, View v) {
		switch (v.getId()) {
		case R.id.tv_iucl_u_sure:
			useCoupon(posi);
			break;
		}
	}

	@Override
	public void processHandlerMsg(Message msg) {
		// The dialog is dismissed for every message, and the base class still gets each message
		// before the cases below run.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
		case MSG_WHAT_USE_COUPON:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			getPageDataList().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			// 使用优惠券后变成Vip
			UserInfoUtils.saveUserInfo(getPageContext(), "is_vip", "1");
			// NODATA is shown once the last coupon has been removed.
			if (getPageDataList().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		case MSG_WHAT_DEL_COUPON:
			HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
			getPageDataList().remove(msg.arg2);
			adapter.notifyDataSetChanged();
			if (getPageDataList().size() == 0) {
				changeLoadState(HHLoadState.NODATA);
			}
			break;
		// A message whose what is 100 is shown as an error: arg1 -1 gives the network error
		// string, otherwise the text in obj.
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
		default:
			break;
		}
	}
}
