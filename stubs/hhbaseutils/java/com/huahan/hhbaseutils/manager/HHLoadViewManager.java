// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.R;
import com.huahan.hhbaseutils.model.HHLoadState;

/**
 * The load view of a data page: a spinner while LOADING, a picture and a message for FAILED and
 * NODATA (a tap then reloads), hidden on SUCCESS.
 */
public class HHLoadViewManager {
	private final LinearLayout loadView;
	private final ProgressBar progressBar;
	private final ImageView imageView;
	private final TextView textView;
	private final int[] drawables = new int[HHLoadState.values().length];
	private final String[] messages = new String[HHLoadState.values().length];
	private HHLoadState state;

	/**
	 * @param reload run when the view is tapped in the FAILED or NODATA state
	 */
	public HHLoadViewManager(Context context, final Runnable reload) {
		loadView = new LinearLayout(context);
		loadView.setOrientation(LinearLayout.VERTICAL);
		loadView.setGravity(Gravity.CENTER);
		loadView.setBackgroundColor(Color.WHITE);
		progressBar = new ProgressBar(context);
		loadView.addView(progressBar);
		imageView = new ImageView(context);
		loadView.addView(imageView);
		textView = new TextView(context);
		textView.setTextColor(Color.GRAY);
		textView.setTextSize(14);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(0, HHDensityUtils.dip2px(context, 10), 0, 0);
		loadView.addView(textView);
		loadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == HHLoadState.FAILED || state == HHLoadState.NODATA) {
					reload.run();
				}
			}
		});
		setLoaddingViewInfo(HHLoadState.LOADING, 0, context.getString(R.string.hh_load_state_loading));
		setLoaddingViewInfo(HHLoadState.FAILED, android.R.drawable.ic_dialog_alert,
				context.getString(R.string.hh_load_state_failed));
		setLoaddingViewInfo(HHLoadState.NODATA, android.R.drawable.ic_dialog_info,
				context.getString(R.string.hh_load_state_nodata));
	}

	/**
	 * Sets the picture (0 for none) and message shown in state; takes effect the next time the
	 * state is shown (it only stores them, so a worker thread may call it).
	 */
	public void setLoaddingViewInfo(HHLoadState state, int drawable, String msg) {
		drawables[state.ordinal()] = drawable;
		messages[state.ordinal()] = msg;
	}

	public View getLoadView() {
		return loadView;
	}

	/**
	 * Shows state on the load view.
	 */
	public void showState(HHLoadState state) {
		this.state = state;
		if (state == HHLoadState.SUCCESS) {
			loadView.setVisibility(View.GONE);
			return;
		}
		loadView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(state == HHLoadState.LOADING ? View.VISIBLE : View.GONE);
		int drawable = drawables[state.ordinal()];
		if (drawable == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setImageResource(drawable);
			imageView.setVisibility(View.VISIBLE);
		}
		textView.setText(messages[state.ordinal()]);
	}
}
