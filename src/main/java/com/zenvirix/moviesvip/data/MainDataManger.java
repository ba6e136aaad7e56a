package com.zenvirix.moviesvip.data;

/**
 * Home and share calls. Each returns the server's JSON, or null when the connection fails.
 */
public class MainDataManger extends BaseDataManager
{
	/** result: user_info, advert_list, module_list, friendship_link_list (MainModel). */
	public static String getMainData(String userId)
	{
		return post("maindata", "user_id", userId);
	}

	public static String getShareInfo(String userId)
	{
		return post("shareinfo", "user_id", userId);
	}

	public static String addShareRecord(String userId, String type)
	{
		return post("addsharerecord", "user_id", userId, "share_type", type);
	}

	/** The user's share records. */
	public static String getShareGet(int page, String userId)
	{
		return post("sharegetlist", "page", String.valueOf(page), "user_id", userId);
	}

	/** The users who bound the user's invite code. */
	public static String getShareMine(int page, String userId)
	{
		return post("sharemine", "page", String.valueOf(page), "user_id", userId);
	}
}
