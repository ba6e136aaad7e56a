/*
 * A read-only holder for one system message: its id, title, body, type image, link url and add
 * time. Each is kept as a string and has only a getter.
 */
package com.zenvirix.moviesvip.model;

/**
 * One system message.
 */
public class SystemMsgModel
{
	private String info_id;
	private String title;
	private String content;
	private String type_img;
	private String info_url;
	private String add_time;

	public String getInfo_id()
	{
		return info_id;
	}

	public String getTitle()
	{
		return title;
	}

	public String getContent()
	{
		return content;
	}

	public String getType_img()
	{
		return type_img;
	}

	public String getInfo_url()
	{
		return info_url;
	}

	public String getAdd_time()
	{
		return add_time;
	}
}
