package com.zenvirix.moviesvip.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.huahan.hhbaseutils.frag.HHBaseDataFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A data fragment that picks images with the device's picker and hands their file paths to
 * onImageSelectFinish.
 */
public abstract class BaseImageFragment extends HHBaseDataFragment {
	private static final int REQUEST_CODE_PICK_IMAGE = 1001;

	/** The most images the current pick may return. */
	private int maxCount = 1;

	/**
	 * Starts the device's picker for up to maxCount images. colorRes was the tint of the library's
	 * own picker; the device's picker keeps its own look.
	 */
	public void getImage(int maxCount, int colorRes) {
		this.maxCount = maxCount;
		Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
		if (maxCount > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clipData = data.getClipData();
		if (clipData != null) {
			for (int i = 0; i < clipData.getItemCount() && uris.size() < maxCount; i++) {
				uris.add(clipData.getItemAt(i).getUri());
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (int i = 0; i < uris.size(); i++) {
			String path = getFilePath(uris.get(i), i);
			if (path != null) {
				paths.add(path);
			}
		}
		onImageSelectFinish(paths);
	}

	/**
	 * A file:// Uri gives its path; a content:// one is copied into the cache folder first. Null
	 * when the content cannot be read.
	 */
	private String getFilePath(Uri uri, int index) {
		if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		File file = new File(getPageContext().getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
		try (InputStream in = getPageContext().getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Called with the picked images' file paths. */
	protected abstract void onImageSelectFinish(ArrayList<String> paths);
}
