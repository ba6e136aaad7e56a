// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.util.Log;

/**
 * Logging.
 */
public class HHLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
