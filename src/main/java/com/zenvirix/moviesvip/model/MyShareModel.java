package com.zenvirix.moviesvip.model;

/**
 * One user who bound the current user's invite code.
 */
public class MyShareModel
{
	private String head_img;
	private String nick_name;
	private String login_name;
	private String bind_time;

	public String getHead_img()
	{
		return head_img;
	}

	public String getNick_name()
	{
		return nick_name;
	}

	public String getLogin_name()
	{
		return login_name;
	}

	public String getBind_time()
	{
		return bind_time;
	}
}
