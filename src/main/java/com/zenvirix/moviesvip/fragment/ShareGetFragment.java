/*
 * Shows a pull-to-refresh list of the shares the current user has received, loading one page of 30
 * at a time on a background thread and turning each row into a ShareGetModel for ShareGetAdapter.
 */
package com.zenvirix.moviesvip.fragment;

import android.widget.BaseAdapter;

import com.huahan.hhbaseutils.HHModelUtils;
import com.huahan.hhbaseutils.frag.HHBaseRefreshListViewFragement;
import com.zenvirix.moviesvip.adapter.ShareGetAdapter;
import com.zenvirix.moviesvip.data.MainDataManger;
import com.zenvirix.moviesvip.model.ShareGetModel;
import com.zenvirix.moviesvip.utils.UserInfoUtils;

import java.util.List;

/**
 * 获得的分享
 */
public class ShareGetFragment extends HHBaseRefreshListViewFragement<ShareGetModel> {

	@Override
	protected void loadActivityInfo() {
		// The base top bar is cleared because this list sits as a tab inside ShareFragment, which
		// has its own title.
		getBaseTopLayout().removeAllViews();
	}

	@Override
	protected List<ShareGetModel> getListDataInThread(int pageIndex) {
		// The user id comes from the stored user info under the "user_id" key.
		String userId = UserInfoUtils.getUserInfo(getPageContext(),
				"user_id");
		String json = MainDataManger.getShareGet(pageIndex, userId);
		return HHModelUtils.getModelList("code", "result",
				ShareGetModel.class, json, true);
	}

	@Override
	protected void onItemClickListener(int position) {

	}

	@Override
	protected BaseAdapter instanceAdapter(List<ShareGetModel> list) {
		return new ShareGetAdapter(getPageContext(), list);
	}

	@Override
	protected int getPageSize() {
		// Each page request asks for 30 rows.
		return 30;
	}

}
