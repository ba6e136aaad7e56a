// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into views through Glide (Glide keeps its own disk cache).
 */
public class HHImageUtils {
	private static final HHImageUtils INSTANCE = new HHImageUtils();

	private HHImageUtils() {
	}

	/**
	 * @param cacheDir the caller's image folder; Glide caches on its own, so it is not needed here
	 */
	public static HHImageUtils getInstance(String cacheDir) {
		return INSTANCE;
	}

	/**
	 * Shows url in imageView, with placeholder while loading and when the load fails.
	 */
	public void loadImage(int placeholder, String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
	}
}
