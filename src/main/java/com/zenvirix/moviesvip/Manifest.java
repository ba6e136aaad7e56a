/*
 * Holds one permission name string as a nested constant.
 */
package com.zenvirix.moviesvip;

/**
 * 个推推送权限
 * 
 */
public final class Manifest
{
	public static final class permission
	{
		public static final String moviesvip = "getui.permission.GetuiService.com.zenvirix.moviesvip";
	}
}
