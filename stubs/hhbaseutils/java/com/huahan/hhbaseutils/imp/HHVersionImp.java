// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.imp;

/**
 * Marks a version model (what HHVersionConvertImp.convertToVersionModel gives).
 */
public interface HHVersionImp {
}
