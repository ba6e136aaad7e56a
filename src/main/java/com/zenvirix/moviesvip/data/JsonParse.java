package com.zenvirix.moviesvip.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers: {"code":..., "msg":"...", "result":...}.
 */
public class JsonParse
{
	/** The answer's code (100 done, 101 no data, others refused), or -1 when there is no answer. */
	public static int getResponceCode(String json)
	{
		try
		{
			return json == null ? -1 : new JSONObject(json).getInt("code");
		} catch (JSONException e)
		{
			return -1;
		}
	}

	/** The string field of the object under key (e.g. "result"), or "" when there is none. */
	public static String getResult(String json, String key, String field)
	{
		try
		{
			return json == null ? "" : new JSONObject(json).getJSONObject(key).optString(field);
		} catch (JSONException e)
		{
			return "";
		}
	}

	/** The answer's top-level string under key (e.g. "msg"), or "" when there is none. */
	public static String getParamInfo(String json, String key)
	{
		try
		{
			return json == null ? "" : new JSONObject(json).optString(key);
		} catch (JSONException e)
		{
			return "";
		}
	}
}
