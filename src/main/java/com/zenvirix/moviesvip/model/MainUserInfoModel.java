package com.zenvirix.moviesvip.model;

/**
 * MainModel.user_info: the notice line and the user's VIP state.
 */
public class MainUserInfoModel
{
	private String notice_title;
	private String is_vip;
	private String expiry_time;

	public String getNotice_title()
	{
		return notice_title;
	}

	public String getIs_vip()
	{
		return is_vip;
	}

	public String getExpiry_time()
	{
		return expiry_time;
	}
}
