// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.manager;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huahan.hhbaseutils.HHDensityUtils;
import com.huahan.hhbaseutils.R;

/**
 * The top bar of a base page: a back text on the left (id hh_tv_top_back), the title in the
 * middle, and a "more" layout (id hh_ll_top_more) holding a text (id hh_tv_top_more) on the right.
 */
public class HHDefaultTopViewManager {
	private final RelativeLayout baseLayout;
	private final TextView backTextView;
	private final TextView titleTextView;
	private final LinearLayout moreLayout;
	private final TextView moreTextView;

	public HHDefaultTopViewManager(Context context) {
		int pad = HHDensityUtils.dip2px(context, 10);
		baseLayout = new RelativeLayout(context);
		baseLayout.setBackgroundColor(Color.WHITE);
		baseLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				HHDensityUtils.dip2px(context, 48)));

		backTextView = new TextView(context);
		backTextView.setId(R.id.hh_tv_top_back);
		backTextView.setText(R.string.hh_top_back);
		backTextView.setTextColor(Color.DKGRAY);
		backTextView.setTextSize(15);
		backTextView.setGravity(Gravity.CENTER_VERTICAL);
		backTextView.setPadding(pad, 0, pad, 0);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		baseLayout.addView(backTextView, backParams);

		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(18);
		titleTextView.setSingleLine(true);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		baseLayout.addView(titleTextView, titleParams);

		moreLayout = new LinearLayout(context);
		moreLayout.setId(R.id.hh_ll_top_more);
		moreLayout.setGravity(Gravity.CENTER);
		moreLayout.setPadding(pad, 0, pad, 0);
		moreTextView = new TextView(context);
		moreTextView.setId(R.id.hh_tv_top_more);
		moreTextView.setTextColor(Color.DKGRAY);
		moreTextView.setTextSize(15);
		moreTextView.setGravity(Gravity.CENTER);
		moreLayout.addView(moreTextView);
		RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		baseLayout.addView(moreLayout, moreParams);
	}

	/**
	 * The bar itself.
	 */
	public RelativeLayout getmBaseLayout() {
		return baseLayout;
	}

	public TextView getBackTextView() {
		return backTextView;
	}

	public TextView getTitleTextView() {
		return titleTextView;
	}

	public View getMoreLayout() {
		return moreLayout;
	}

	public TextView getMoreTextView() {
		return moreTextView;
	}
}
