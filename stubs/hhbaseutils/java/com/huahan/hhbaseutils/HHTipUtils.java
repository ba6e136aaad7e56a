// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * Toasts and the one progress dialog shown at a time.
 */
public class HHTipUtils {
	private static final HHTipUtils INSTANCE = new HHTipUtils();
	private ProgressDialog progressDialog;

	private HHTipUtils() {
	}

	public static HHTipUtils getInstance() {
		return INSTANCE;
	}

	public void showToast(Context context, int msgId) {
		Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
	}

	public void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(Context context, int msgId) {
		showProgressDialog(context, context.getString(msgId), true);
	}

	public void showProgressDialog(Context context, int msgId, boolean cancelable) {
		showProgressDialog(context, context.getString(msgId), cancelable);
	}

	public void showProgressDialog(Context context, String msg) {
		showProgressDialog(context, msg, true);
	}

	/**
	 * Shows a progress dialog with msg, closing the one shown before.
	 */
	public void showProgressDialog(Context context, String msg, boolean cancelable) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
