// Stands in for the maker's base library com.huahan.hhbaseutils (written from the app's callers).
package com.huahan.hhbaseutils.ui;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A data page that lets the user pick images with the device's picker (ACTION_PICK, image/*) and
 * gets their file paths in onImageSelectFinish. file:// answers give their path; content://
 * answers are copied into the cache folder first.
 */
public abstract class HHBaseImageActivity extends HHBaseDataActivity {
	private static final int REQUEST_CODE_PICK = 1001;
	private int maxCount;

	/**
	 * Asks the picker for up to maxCount images.
	 *
	 * @param colorRes the caller's picker colour; the device's picker has its own look
	 */
	public void getImage(int maxCount, int colorRes) {
		this.maxCount = maxCount;
		Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
		if (maxCount > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(intent, REQUEST_CODE_PICK);
	}

	protected abstract void onImageSelectFinish(ArrayList<String> photoList);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_PICK || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount(); i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < uris.size() && paths.size() < maxCount; i++) {
			String path = toPath(uris.get(i), i);
			if (path != null) {
				paths.add(path);
			}
		}
		onImageSelectFinish(paths);
	}

	/**
	 * The file path of uri: its own path for file://, else a copy in the cache folder (null when it
	 * cannot be read).
	 */
	private String toPath(Uri uri, int index) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(getCacheDir(), "hh_pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
