/*
 * A read-only holder for one received share record, keeping its title, description and add time as
 * plain strings.
 */
package com.zenvirix.moviesvip.model;

/**
 * One share record the user received.
 */
public class ShareGetModel
{
	private String record_title;
	private String record_desc;
	private String add_time;

	public String getRecord_title()
	{
		return record_title;
	}

	public String getRecord_desc()
	{
		return record_desc;
	}

	public String getAdd_time()
	{
		return add_time;
	}
}
