package com.zenvirix.moviesvip.utils.version;

import android.content.Context;

import com.huahan.hhbaseutils.HHModelUtils;
import com.zenvirix.moviesvip.constant.ConstantParam;
import com.zenvirix.moviesvip.data.SystemDataManger;

import java.io.File;

/**
 * Checks the server's version and downloads a newer apk through NewVersionUtils; one instance
 * holds whether a download is running.
 */
public class VersionUtils
{
	private static VersionUtils instance;

	private boolean downloading = false;

	public static VersionUtils getInstence()
	{
		if (instance == null)
		{
			instance = new VersionUtils();
		}
		return instance;
	}

	/**
	 * @param isShow whether the check shows a progress dialog and a toast when there is no update
	 */
	public void updateNewVersion(Context context, boolean isShow)
	{
		new File(ConstantParam.IMAGE_SAVE_CACHE).mkdirs();
		new NewVersionUtils(context, ConstantParam.IMAGE_SAVE_CACHE + "update.apk", isShow)
		{
			@Override
			public VersionModel getNewVersionInfo()
			{
				String json = SystemDataManger.getVersionInfo();
				return HHModelUtils.getModel("code", "result", VersionModel.class, json, true);
			}

			@Override
			public void uploadFinish(int flag)
			{
				setVariableValue(false);
			}
		}.getNewVersion();
	}

	/**
	 * Whether an apk download is running.
	 */
	public boolean getVariableValue()
	{
		return downloading;
	}

	public void setVariableValue(boolean downloading)
	{
		this.downloading = downloading;
	}
}
