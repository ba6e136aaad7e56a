/*
 * Empties a folder tree on a worker thread, then measures what is left in it and writes the
 * formatted size to a TextView on the main thread. The recursive delete and the size walk both
 * treat a null from listFiles() as a plain file or a path they cannot list.
 */
package com.zenvirix.moviesvip.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;

/**
 * Empties a cache folder.
 */
public class ClearUtils
{
	/**
	 * This is a lazily created singleton with no locking; it holds no other state.
	 */
	private static ClearUtils instance;

	public static ClearUtils getInstance()
	{
		if (instance == null)
		{
			instance = new ClearUtils();
		}
		return instance;
	}

	/**
	 * Deletes everything under dir on a worker thread, then shows the size left in it on textView.
	 * 
	 * @param deleteDir whether dir itself goes too
	 */
	public void clear(final String dir, final TextView textView, final Context context, final boolean deleteDir)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				File file = new File(dir);
				delete(file, deleteDir);
				// The size is read after the delete, so it shows what could not be removed. If the
				// folder itself is gone, listFiles() gives null and length() gives 0.
				final long size = getSize(file);
				// The TextView may be touched only on the main thread, so the result is posted to
				// the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable()
				{
					@Override
					public void run()
					{
						textView.setText(Formatter.formatFileSize(context, size));
					}
				});
			}
		}).start();
	}

	private void delete(File file, boolean self)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				delete(child, true);
			}
		}
		// Every child is removed, because each recursive call passes true; only the top folder
		// depends on self.
		if (self)
		{
			file.delete();
		}
	}

	private long getSize(File file)
	{
		File[] children = file.listFiles();
		if (children == null)
		{
			// A plain file counts its own length, and a missing path counts 0.
			return file.length();
		}
		long size = 0;
		for (File child : children)
		{
			size += getSize(child);
		}
		return size;
	}
}
