/*
 * Shows the current user's system messages as a paged list, 30 per page, and opens each message's
 * info_url in HelpActiviy when tapped. A long press deletes one message, and a top-bar button
 * clears them all after a confirmation dialog. Both requests run on a worker thread and, on code
 * 100, post a DELETE message whose handler toasts the server hint and calls onRefresh. Failures go
 * to HandlerUtils.sendHandlerErrorMsg with the response code and hint.
 */
package com.zenvirix.moviesvip.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.HHTipUtils;
import com.huahan.hhbaseutils.frag.HHBaseListViewFragement;
import com.huahan.hhbaseutils.imp.HHDialogListener;
import com.huahan.hhbaseutils.manager.HHFragDefaulTopManager;
import com.zenvirix.moviesvip.R;
import com.zenvirix.moviesvip.adapter.SystemMsgAdapter;
import com.zenvirix.moviesvip.ui.HelpActiviy;
import com.zenvirix.moviesvip.data.JsonParse;
import com.zenvirix.moviesvip.data.SystemDataManger;
import com.zenvirix.moviesvip.model.SystemMsgModel;
import com.zenvirix.moviesvip.utils.DialogUtils;
import com.zenvirix.moviesvip.utils.HandlerUtils;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

public class MessageFragment extends HHBaseListViewFragement<SystemMsgModel> {
	/**
	 * Handler what codes; both delete paths in this class post DELETE.
	 */
	private static final int DELETE = 0;
	private static final int EMPTY = 1;

	@Override
	protected void loadActivityInfo() {
		setPageTitle(R.string.main2);
	}

	@Override
	public void initValues() {
		super.initValues();
		setTop();
	}

	@Override
	public void initListeners() {
		super.initListeners();
		getPageListView().setOnItemLongClickListener((parent, view, position, id) -> {
			// The long-press position counts list headers, so they are subtracted before indexing
			// the data list. Out-of-range positions, such as a header, are ignored, and returning
			// true consumes the press.
			int index = position - getPageListView().getHeaderViewsCount();
			if (index >= 0 && index < getPageDataList().size()) {
				delete(index);
			}
			return true;
		});
	}

	@Override
	protected List<SystemMsgModel> getListDataInThread(int pageIndex) {
		// Reads the user id stored under the user_id key and parses the server result for page
		// pageIndex into SystemMsgModel items.
		String userId = UserInfoUtils.getUserInfo(getPageContext(), "user_id");
		String result = SystemDataManger.getMessage(pageIndex, userId);
		return HHModelUtils.getModelList("code", "result", SystemMsgModel.class, result, true);
	}

	@Override
	protected void onItemClickListener(int position) {
		Intent intent = new Intent(getPageContext(),HelpActiviy.class);
		intent.putExtra("title",getPageDataList().get(position).getTitle());
		intent.putExtra("url",getPageDataList().get(position).getInfo_url());
		startActivity(intent);
	}

	@Override
	protected BaseAdapter instanceAdapter(List<SystemMsgModel> list) {
		return new SystemMsgAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		return 30;
	}

	private void setTop(){
		HHFragDefaulTopManager manager = (HHFragDefaulTopManager) getAvalibleTopManager();

		// getPageSize is fixed at 30, so this branch depends only on the list view existing when
		// initValues calls setTop.
		if (getPageListView() != null && getPageSize() > 0) {
			manager.getMoreTextView().setVisibility(View.VISIBLE);
			manager.getMoreTextView().setTextColor(ContextCompat.getColor(getPageContext(), R.color.black_text_light));
			manager.getMoreTextView().setTextSize(14);
			manager.getMoreTextView().setText(R.string.empty);
			manager.getMoreTextView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm clears all messages; cancel only closes the dialog.
					DialogUtils.showOptionDialog(getPageContext(), getString(R.string.is_ucl_sure_empty),
							new HHDialogListener() {
								@Override
								public void onClick(Dialog dialog, View v) {
									dialog.dismiss();
									empty();
								}
							}, new HHDialogListener() {
								@Override
								public void onClick(Dialog dialog, View v) {
									dialog.dismiss();
								}
							}, true);
				}
			});
		} else {
			manager.getMoreTextView().setVisibility(View.GONE);
		}
	}

	private void delete(final int position) {
		final String userId = UserInfoUtils.getUserId(getPageContext());
		// The message id is read on the calling thread before the worker starts, so later list
		// changes cannot alter which message is deleted.
		final String id = getPageDataList().get(position).getInfo_id();
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SystemDataManger.deleteSingleMessage(userId,id);
				int code = JsonParse.getResponceCode(result);
				String hint = HandlerUtils.getHandlerMsg(result);
				if (code == 100) {
					Message msg = getHandler().obtainMessage();
					msg.what = DELETE;
					msg.obj = hint;
					sendHandlerMessage(msg);
				} else {
					HandlerUtils.sendHandlerErrorMsg(getHandler(), code, hint);
				}
			}
		}).start();
	}

	private void empty(){
		final String userId = UserInfoUtils.getUserId(getPageContext());
		HHTipUtils.getInstance().showProgressDialog(getPageContext(), R.string.waiting,false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = SystemDataManger.deleteAllMessage(userId);
				int code = JsonParse.getResponceCode(result);
				String hint = HandlerUtils.getHandlerMsg(result);
				if (code == 100) {
					Message msg = getHandler().obtainMessage();
					// Clear-all also reports success with DELETE, so the same toast-and-refresh
					// path runs.
					msg.what = DELETE;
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
		// The dialog is closed first, then the base class handles its own messages before the
		// delete and error cases below.
		HHTipUtils.getInstance().dismissProgressDialog();
		super.processHandlerMsg(msg);
		switch (msg.what) {
			case DELETE:
				HHTipUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
				onRefresh();
				break;
			case EMPTY:
				HHTipUtils.getInstance().showToast(getPageContext(),(String)msg.obj);
				onRefresh();
				break;
			case 100:
				// arg1 of -1 means no network; otherwise obj holds the text to show.
				switch (msg.arg1) {
					case -1:
						HHTipUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
						break;
					default: // 请求失败并给出错误提示
						HHTipUtils.getInstance().showToast(getPageContext(), (String) msg.obj);
						break;
				}
				break;

		}
	}

}
