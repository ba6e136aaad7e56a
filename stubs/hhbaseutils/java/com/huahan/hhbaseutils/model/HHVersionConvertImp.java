// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.model;

import com.huahan.hhbaseutils.imp.HHVersionImp;

/**
 * A server model that turns itself into a version model.
 */
public interface HHVersionConvertImp {
	HHVersionImp convertToVersionModel();
}
