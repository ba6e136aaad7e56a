// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * System services: resources by name, the device's crop app, the soft keyboard.
 */
public class HHSystemUtils {
	/**
	 * The request code of cropImage; the result reaches the activity's onActivityResult.
	 */
	private static final int REQUEST_CODE_CROP = 1002;

	/**
	 * The id of the app resource name of type type ("id", "string", "layout" ...), 0 if none.
	 */
	public static int getResourceID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Starts the device's crop app on uri; it writes a outSize x outSize JPEG to outPath.
	 */
	public static void cropImage(Activity activity, Uri uri, String outPath, int aspectX, int aspectY, int outSize) {
		File out = new File(outPath);
		out.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outSize);
		intent.putExtra("outputY", outSize);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
		activity.startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Hides the soft keyboard shown for view; may be called from any thread.
	 */
	public static void hideSystemKeyBoard(final Context context, final View view) {
		view.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});
	}
}
