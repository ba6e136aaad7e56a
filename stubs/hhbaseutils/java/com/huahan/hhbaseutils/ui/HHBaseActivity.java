// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huahan.hhbaseutils.manager.HHDefaultTopViewManager;
import com.huahan.hhbaseutils.manager.HHTopViewManager;

/**
 * A page: a top bar (back, title, "more") over a container that holds the view from initView().
 * onCreate builds it and runs initView, initValues and initListeners in that order. getHandler()
 * delivers its messages to processHandlerMsg on the main thread.
 */
public abstract class HHBaseActivity extends FragmentActivity {
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			processHandlerMsg(msg);
		}
	};
	private FrameLayout baseTopLayout;
	private FrameLayout baseContainerLayout;
	private HHTopViewManager topManager;

	public abstract View initView();

	public abstract void initValues();

	public abstract void initListeners();

	public abstract void processHandlerMsg(Message msg);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		baseTopLayout = new FrameLayout(this);
		rootLayout.addView(baseTopLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		baseContainerLayout = new FrameLayout(this);
		rootLayout.addView(baseContainerLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		HHDefaultTopViewManager defaultManager = new HHDefaultTopViewManager(this);
		defaultManager.getBackTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		baseTopLayout.addView(defaultManager.getmBaseLayout());
		topManager = new HHTopViewManager(defaultManager);
		setContentView(rootLayout);
		onBaseLayoutCreated();
	}

	/**
	 * Runs once the base layout is set: a plain page is built at once.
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
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getViewByID(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public ViewGroup getBaseTopLayout() {
		return baseTopLayout;
	}

	public ViewGroup getBaseContainerLayout() {
		return baseContainerLayout;
	}

	public HHTopViewManager getTopManager() {
		return topManager;
	}

	public void setPageTitle(int titleId) {
		topManager.getAvalibleManager().getTitleTextView().setText(titleId);
	}

	public void setPageTitle(String title) {
		topManager.getAvalibleManager().getTitleTextView().setText(title);
	}

	public Handler getHandler() {
		return handler;
	}

	public Message getNewHandlerMessage() {
		return handler.obtainMessage();
	}

	public void sendHandlerMessage(Message msg) {
		handler.sendMessage(msg);
	}
}
