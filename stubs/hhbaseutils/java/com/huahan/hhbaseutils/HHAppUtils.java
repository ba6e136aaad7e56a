// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about installed apps.
 */
public class HHAppUtils {

	/**
	 * The versionCode of packageName, or of this app when packageName is null; 0 when not installed.
	 */
	public static int getVerCode(Context context, String packageName) {
		String name = packageName == null ? context.getPackageName() : packageName;
		try {
			return context.getPackageManager().getPackageInfo(name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
