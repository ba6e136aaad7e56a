// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.frag;

import android.widget.FrameLayout;

import com.huahan.hhbaseutils.manager.HHLoadViewManager;
import com.huahan.hhbaseutils.model.HHLoadState;

/**
 * A fragment page that loads its data first. onCreateView runs initOnCreate() (false: the base
 * shows LOADING), then onPageLoad(). The first changeLoadState(SUCCESS) builds the page; the other
 * states show the load view over it, and a tap on the FAILED or NODATA view shows LOADING and calls
 * onPageLoad() again.
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {
	private HHLoadViewManager loadViewManager;
	private boolean pageBuilt;

	/**
	 * @return true when it has set the load state itself
	 */
	public abstract boolean initOnCreate();

	public abstract void onPageLoad();

	@Override
	void onBaseLayoutCreated() {
		pageBuilt = false;
		loadViewManager = new HHLoadViewManager(getActivity(), new Runnable() {
			@Override
			public void run() {
				changeLoadState(HHLoadState.LOADING);
				onPageLoad();
			}
		});
		getBaseContainerLayout().addView(loadViewManager.getLoadView(), new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (!initOnCreate()) {
			changeLoadState(HHLoadState.LOADING);
		}
		onPageLoad();
	}

	public void changeLoadState(HHLoadState state) {
		if (state == HHLoadState.SUCCESS && !pageBuilt) {
			pageBuilt = true;
			buildPage();
		}
		loadViewManager.showState(state);
	}

	public HHLoadViewManager getLoadViewManager() {
		return loadViewManager;
	}
}
