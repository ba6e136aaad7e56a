// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.R;

/**
 * A ListView that refreshes when pulled down at its top: its first header shows the pull, and
 * releasing past the trigger height calls the OnRefreshListener until onRefreshComplete().
 */
public class HHRefreshListView extends ListView {
	private final FrameLayout headerLayout;
	private final TextView headerTextView;
	private final int triggerHeight;
	private OnRefreshListener onRefreshListener;
	private boolean refreshing;
	private float downY = -1;
	private int pullHeight;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public HHRefreshListView(Context context) {
		super(context);
		triggerHeight = HHDensityUtils.dip2px(context, 60);
		headerLayout = new FrameLayout(context);
		headerTextView = new TextView(context);
		headerTextView.setGravity(Gravity.CENTER);
		headerTextView.setTextColor(Color.GRAY);
		headerLayout.addView(headerTextView);
		addHeaderView(headerLayout, null, false);
		setPullHeight(0);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	/**
	 * Ends the refresh and folds the header away.
	 */
	public void onRefreshComplete() {
		refreshing = false;
		setPullHeight(0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = isAtTop() ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0 && isAtTop()) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					setPullHeight(Math.max(0, (int) ((ev.getY() - downY) / 2)));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (pullHeight >= triggerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					refreshing = true;
					setPullHeight(triggerHeight);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					setPullHeight(0);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
	}

	private void setPullHeight(int height) {
		pullHeight = height;
		headerTextView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		headerTextView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
		headerTextView.setText(refreshing ? R.string.hh_refresh_loading
				: height >= triggerHeight ? R.string.hh_refresh_release : R.string.hh_refresh_pull);
	}
}
