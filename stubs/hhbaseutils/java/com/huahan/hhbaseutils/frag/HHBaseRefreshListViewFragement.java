// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.frag;

import android.widget.ListView;

import com.huahan.hhbaseutils.view.HHRefreshListView;

/**
 * A paged list fragment whose list also reloads page 1 when pulled down at its top.
 */
public abstract class HHBaseRefreshListViewFragement<T> extends HHBaseListViewFragement<T> {

	@Override
	ListView instanceListView() {
		HHRefreshListView listView = new HHRefreshListView(getActivity());
		listView.setOnRefreshListener(new HHRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				HHBaseRefreshListViewFragement.this.onRefresh();
			}
		});
		return listView;
	}

	@Override
	public HHRefreshListView getPageListView() {
		return (HHRefreshListView) super.getPageListView();
	}
}
