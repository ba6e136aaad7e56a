/*
 * A read-only holder for one home-screen link: its icon, title, short text and target url, all
 * kept as strings, with getters and no setters.
 */
package com.zenvirix.moviesvip.model;

/**
 * One recommended link of the home screen.
 */
public class MainFriendshipModel
{
	private String link_icon;
	private String link_title;
	private String link_synopsis;
	private String link_url;

	public String getLink_icon()
	{
		return link_icon;
	}

	public String getLink_title()
	{
		return link_title;
	}

	public String getLink_synopsis()
	{
		return link_synopsis;
	}

	public String getLink_url()
	{
		return link_url;
	}
}
