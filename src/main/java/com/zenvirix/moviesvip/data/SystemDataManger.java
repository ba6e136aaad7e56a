package com.zenvirix.moviesvip.data;

/**
 * System calls: messages, pages, start image, version and crash reports. Each returns the server's JSON, or null
 * when the connection fails.
 */
public class SystemDataManger extends BaseDataManager
{
	public static String getMessage(int page, String userId)
	{
		return post("messagelist", "page", String.valueOf(page), "user_id", userId);
	}

	public static String deleteSingleMessage(String userId, String infoId)
	{
		return post("delmessage", "user_id", userId, "info_id", infoId);
	}

	public static String deleteAllMessage(String userId)
	{
		return post("delallmessage", "user_id", userId);
	}

	/** The page of a type (1 help, 3 statement, 5 share rules, 6 about): result.link_url. */
	public static String getUrl(String type)
	{
		return post("geturl", "type", type);
	}

	/** result.source_img and result.timestamp. */
	public static String getStartImg()
	{
		return post("startimg");
	}

	public static String uploadAppError(String userId, String content)
	{
		return post("uploaderror", "user_id", userId, "content", content);
	}

	/** The VersionModel fields: version_num, version_name, is_must_update, update_time, update_content, itunes_url. */
	public static String getVersionInfo()
	{
		return post("versioninfo");
	}
}
