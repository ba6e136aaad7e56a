package com.zenvirix.moviesvip.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huahan.hhbaseutils.imp.HHDialogListener;

/**
 * Confirm dialogs.
 */
public class DialogUtils
{
	/**
	 * Shows msg with a sure and a cancel button; a button closes the dialog and then calls its
	 * listener, if any.
	 * 
	 * @param cancelable whether back and a touch outside close the dialog
	 */
	public static void showOptionDialog(Context context, String msg, final HHDialogListener sureListener,
			final HHDialogListener cancelListener, boolean cancelable)
	{
		final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable).create();
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface d, int which)
			{
				HHDialogListener target = which == DialogInterface.BUTTON_POSITIVE ? sureListener : cancelListener;
				dialog.dismiss();
				if (target != null)
				{
					target.onClick(dialog, dialog.getButton(which));
				}
			}
		};
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), listener);
		dialog.show();
	}
}
