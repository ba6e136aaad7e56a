package com.zenvirix.moviesvip.constant;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings: the server's address and the cache folder.
 */
public class ConstantParam
{
	/** Folder for cached images (crops, downloads), ending in "/". */
	public static final String IMAGE_SAVE_CACHE = Environment.getExternalStorageDirectory() + "/moviesvip/cache/";

	static
	{
		new File(IMAGE_SAVE_CACHE).mkdirs();
	}

	/**
	 * Base url of the app's server, ending in "/": the system property "moviesvip.server", read at each call,
	 * by default this machine.
	 */
	public static String getServerUrl()
	{
		return System.getProperty("moviesvip.server", "http://127.0.0.1:8360/");
	}
}
