/*
 * A plain holder for the signed-in user's record. Every field keeps its value as text, and the
 * accessors only read or write that field, with no checks or conversion. Callers must parse any
 * flag or date themselves.
 */
package com.zenvirix.moviesvip.model;

/**
 * The signed-in user as the server returns it; UserInfoUtils stores every field under its own name.
 */
public class LoginModel
{
	private String user_id;
	private String login_name;
	private String nick_name;
	private String head_img;
	/**
	 * This is kept as a string, not a boolean, so comparing it to a flag value is the caller's
	 * job.
	 */
	private String is_vip;
	/**
	 * This is kept as text exactly as it was filled in; this class parses no date from it.
	 */
	private String expiry_time;
	private String recommend_code;
	private String invite_code;

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getLogin_name()
	{
		return login_name;
	}

	public void setLogin_name(String login_name)
	{
		this.login_name = login_name;
	}

	public String getNick_name()
	{
		return nick_name;
	}

	public void setNick_name(String nick_name)
	{
		this.nick_name = nick_name;
	}

	public String getHead_img()
	{
		return head_img;
	}

	public void setHead_img(String head_img)
	{
		this.head_img = head_img;
	}

	public String getIs_vip()
	{
		return is_vip;
	}

	public void setIs_vip(String is_vip)
	{
		this.is_vip = is_vip;
	}

	public String getExpiry_time()
	{
		return expiry_time;
	}

	public void setExpiry_time(String expiry_time)
	{
		this.expiry_time = expiry_time;
	}

	public String getRecommend_code()
	{
		return recommend_code;
	}

	public void setRecommend_code(String recommend_code)
	{
		this.recommend_code = recommend_code;
	}

	public String getInvite_code()
	{
		return invite_code;
	}
}
