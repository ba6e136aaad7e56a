// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.manager;

import android.content.Context;
import android.view.View;

/**
 * The top bar of a base fragment: the same bar, with nothing to go back to, so its back text is empty and hidden
 * until the page shows it.
 */
public class HHFragDefaulTopManager extends HHDefaultTopViewManager {

	public HHFragDefaulTopManager(Context context) {
		super(context);
		getBackTextView().setText(null);
		getBackTextView().setVisibility(View.GONE);
	}
}
