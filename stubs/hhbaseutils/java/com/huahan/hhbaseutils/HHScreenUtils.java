// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public class HHScreenUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
