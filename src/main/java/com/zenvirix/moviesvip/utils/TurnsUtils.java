package com.zenvirix.moviesvip.utils;

/**
 * Turns server and input text into numbers, with a default for text that is no number.
 */
public class TurnsUtils
{
	/**
	 * A decimal such as "35.5" gives its whole part.
	 */
	public static int getInt(String value, int def)
	{
		try
		{
			return (int) Double.parseDouble(value);
		} catch (Exception e)
		{
			return def;
		}
	}

	public static float getFloat(String value, float def)
	{
		try
		{
			return Float.parseFloat(value);
		} catch (Exception e)
		{
			return def;
		}
	}
}
