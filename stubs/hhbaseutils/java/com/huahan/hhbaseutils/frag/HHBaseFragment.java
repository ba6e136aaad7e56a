// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.frag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huahan.hhbaseutils.manager.HHFragDefaulTopManager;

/**
 * A fragment page: a top bar (title and "more"; its back text hidden) over a container that holds
 * the view from initView(). onCreateView builds it and runs initView, initValues and
 * initListeners in that order. getHandler() delivers its messages to processHandlerMsg on the main
 * thread.
 */
public abstract class HHBaseFragment extends Fragment {
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMsg(msg);
		}
	};
	private FrameLayout baseTopLayout;
	private FrameLayout baseContainerLayout;
	private HHFragDefaulTopManager topManager;

	public abstract View initView();

	public abstract void initValues();

	public abstract void initListeners();

	public abstract void processHandlerMsg(Message msg);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		baseTopLayout = new FrameLayout(context);
		rootLayout.addView(baseTopLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		baseContainerLayout = new FrameLayout(context);
		rootLayout.addView(baseContainerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		topManager = new HHFragDefaulTopManager(context);
		baseTopLayout.addView(topManager.getmBaseLayout());
		onBaseLayoutCreated();
		return rootLayout;
	}

	/**
	 * Runs once the base layout is made: a plain page is built at once.
	 */
	void onBaseLayoutCreated() {
		buildPage();
	}

	/**
	 * Puts initView()'s view into the container (under any view added there before), then runs
	 * initValues and initListeners.
	 */
	void buildPage() {
		View view = initView();
		if (view != null) {
			baseContainerLayout.addView(view, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		initValues();
		initListeners();
	}

	public Context getPageContext() {
		return getActivity();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewByID(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public ViewGroup getBaseTopLayout() {
		return baseTopLayout;
	}

	ViewGroup getBaseContainerLayout() {
		return baseContainerLayout;
	}

	public HHFragDefaulTopManager getAvalibleTopManager() {
		return topManager;
	}

	public void setPageTitle(int titleId) {
		topManager.getTitleTextView().setText(titleId);
	}

	public Handler getHandler() {
		return handler;
	}

	public void sendHandlerMessage(Message msg) {
		handler.sendMessage(msg);
	}
}
