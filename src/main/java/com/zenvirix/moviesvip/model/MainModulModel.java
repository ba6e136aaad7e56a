package com.zenvirix.moviesvip.model;

/**
 * One VIP module of the home screen (is_vip "1": VIP only).
 */
public class MainModulModel
{
	private String module_icon;
	private String module_name;
	private String is_vip;
	private String link_url;

	public String getModule_icon()
	{
		return module_icon;
	}

	public String getModule_name()
	{
		return module_name;
	}

	public String getIs_vip()
	{
		return is_vip;
	}

	public String getLink_url()
	{
		return link_url;
	}
}
