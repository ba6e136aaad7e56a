// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.ui;

import android.widget.ListView;

import com.huahan.hhbaseutils.view.HHRefreshListView;

/**
 * A paged list page whose list also reloads page 1 when pulled down at its top.
 */
public abstract class HHBaseRefreshListViewActivity<T> extends HHBaseListViewActivity<T> {

	@Override
	ListView instanceListView() {
		HHRefreshListView listView = new HHRefreshListView(this);
		listView.setOnRefreshListener(new HHRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				HHBaseRefreshListViewActivity.this.onRefresh();
			}
		});
		return listView;
	}

	@Override
	public HHRefreshListView getPageListView() {
		return (HHRefreshListView) super.getPageListView();
	}
}
