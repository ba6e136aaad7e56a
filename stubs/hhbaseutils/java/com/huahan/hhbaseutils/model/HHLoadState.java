// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.model;

/**
 * Load states of a data page.
 */
public enum HHLoadState {
	LOADING, SUCCESS, FAILED, NODATA
}
