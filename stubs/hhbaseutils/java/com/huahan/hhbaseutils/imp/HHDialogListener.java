// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.imp;

import android.app.Dialog;
import android.view.View;

/**
 * Click callback of a dialog button: the dialog and the tapped view.
 */
public interface HHDialogListener {
	void onClick(Dialog dialog, View view);
}
