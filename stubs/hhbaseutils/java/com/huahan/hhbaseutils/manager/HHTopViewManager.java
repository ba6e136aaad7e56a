// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.manager;

/**
 * The top-bar manager of a base activity; hands out the bar in use.
 */
public class HHTopViewManager {
	private final HHDefaultTopViewManager defaultManager;

	public HHTopViewManager(HHDefaultTopViewManager defaultManager) {
		this.defaultManager = defaultManager;
	}

	public HHDefaultTopViewManager getAvalibleManager() {
		return defaultManager;
	}
}
