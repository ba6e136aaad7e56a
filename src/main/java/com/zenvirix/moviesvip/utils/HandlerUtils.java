package com.zenvirix.moviesvip.utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

/**
 * Reads the server's message and posts results to a screen's handler.
 */
public class HandlerUtils
{
	/**
	 * The "msg" of a server answer, or "" when there is no answer.
	 */
	public static String getHandlerMsg(String json)
	{
		try
		{
			return new JSONObject(json).optString("msg");
		} catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Sends what 100 with the answer's code as arg1 and its message as obj; the screens show a net
	 * error for code -1.
	 */
	public static void sendHandlerErrorMsg(Handler handler, int code, String msg)
	{
		sendHandlerMessage(handler, 100, code, msg);
	}

	public static void sendHandlerMessage(Handler handler, int what, int arg1, Object obj)
	{
		Message msg = handler.obtainMessage(what, arg1, 0, obj);
		handler.sendMessage(msg);
	}
}
