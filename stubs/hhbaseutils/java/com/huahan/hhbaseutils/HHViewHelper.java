// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.view.View;

/**
 * View look-ups.
 */
public class HHViewHelper {

	public static View getViewByID(View parent, int id) {
		return parent.findViewById(id);
	}
}
