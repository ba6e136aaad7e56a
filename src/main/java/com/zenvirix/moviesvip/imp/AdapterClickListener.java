package com.zenvirix.moviesvip.imp;

import android.view.View;

/**
 * Callback an adapter uses to report the tapped row position and the view that was tapped.
 */
public interface AdapterClickListener
{
	/**
	 * 适配器中点击事件的监听
	 * 
	 * @param position
	 *            点击的条目位置
	 * @param view
	 *            点击的view
	 */
	public void onAdapterClick(int position, View view);
}
