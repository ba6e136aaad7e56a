// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.frag;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.huahan.hhbaseutils.model.HHLoadState;
import com.huahan.hhbaseutils.view.HHRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment page showing a list loaded in pages of getPageSize() rows: getListDataInThread(page) runs on a
 * worker thread (page 1 first), and its rows go into the list that getPageDataList() returns and
 * instanceAdapter(list) shows. The next page loads when the list is scrolled to its end after a
 * full page. A null page 1 shows FAILED, an empty page 1 NODATA. onRefresh() reloads page 1.
 */
public abstract class HHBaseListViewFragement<T> extends HHBaseDataFragment {
	/** The handler code of a loaded page (arg1 the page, obj the rows); apart from the pages' own codes. */
	private static final int MSG_WHAT_PAGE_LOADED = 0x7f0001;
	private final List<T> pageDataList = new ArrayList<T>();
	private ListView listView;
	private BaseAdapter adapter;
	private int pageIndex;
	private boolean loading;
	private boolean lastPageFull;

	/**
	 * Sets up the page (title, top bar) before the first load.
	 */
	protected abstract void loadActivityInfo();

	protected abstract List<T> getListDataInThread(int page);

	protected abstract BaseAdapter instanceAdapter(List<T> list);

	/**
	 * @param position the index in getPageDataList() (header rows not counted)
	 */
	protected abstract void onItemClickListener(int position);

	protected abstract int getPageSize();

	@Override
	public boolean initOnCreate() {
		loadActivityInfo();
		return false;
	}

	@Override
	public void onPageLoad() {
		loadPage(1);
	}

	public void onRefresh() {
		loadPage(1);
	}

	/**
	 * The list view of this page; the pull-down kind makes its own.
	 */
	ListView instanceListView() {
		return new ListView(getActivity());
	}

	@Override
	public View initView() {
		listView = instanceListView();
		return listView;
	}

	@Override
	public void initValues() {
		adapter = instanceAdapter(pageDataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < pageDataList.size()) {
					onItemClickListener(index);
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (!loading && lastPageFull && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadPage(pageIndex + 1);
				}
			}
		});
	}

	public List<T> getPageDataList() {
		return pageDataList;
	}

	public ListView getPageListView() {
		return listView;
	}

	private void loadPage(final int page) {
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> list = getListDataInThread(page);
				sendHandlerMessage(getHandler().obtainMessage(MSG_WHAT_PAGE_LOADED, page, 0, list));
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processHandlerMsg(Message msg) {
		if (msg.what != MSG_WHAT_PAGE_LOADED) {
			return;
		}
		loading = false;
		if (listView instanceof HHRefreshListView) {
			((HHRefreshListView) listView).onRefreshComplete();
		}
		List<T> list = (List<T>) msg.obj;
		int page = msg.arg1;
		if (list == null) {
			if (page == 1) {
				changeLoadState(HHLoadState.FAILED);
			}
			return;
		}
		if (page == 1) {
			pageDataList.clear();
		}
		pageDataList.addAll(list);
		pageIndex = page;
		lastPageFull = list.size() >= getPageSize();
		if (pageDataList.isEmpty()) {
			changeLoadState(HHLoadState.NODATA);
		} else {
			changeLoadState(HHLoadState.SUCCESS);
			adapter.notifyDataSetChanged();
		}
	}
}
