/*
 * Each request body is built fully in memory, either as URL-encoded pairs or as multipart parts
 * holding whole file contents. It is then written in one go, and the whole answer is read as UTF-8
 * text. Every IOException ends as a null return, including timeouts, unreadable files and the
 * error statuses that make getInputStream throw.
 */
package com.zenvirix.moviesvip.data;

import com.zenvirix.moviesvip.constant.ConstantParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The data managers' one way to the server: POST api/&lt;name&gt; with form parameters, answer as a String.
 */
abstract class BaseDataManager
{
	/** POSTs params (name, value, name, value ...) to api; the answer, or null when the connection fails. */
	static String post(String api, String... params)
	{
		return post(api, null, params);
	}

	/** As post(api, params), as multipart/form-data when files (field name to file path) is not null. */
	static String post(String api, Map<String, String> files, String... params)
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(ConstantParam.getServerUrl() + "api/" + api).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Time-based marker that separates multipart parts; it is only sent when files is not
			// null.
			String boundary = "----moviesvip" + System.currentTimeMillis();
			if (files == null)
			{
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// params must come in name-value pairs, because an odd count reads past the end
				// and throws an index error that the IOException catch does not turn into null. A
				// null value is sent as empty and names are not encoded, so
				// ("user_id","7","page","1") gives user_id=7&page=1.
				for (int i = 0; i < params.length; i += 2)
				{
					String pair = (i == 0 ? "" : "&") + params[i] + "=" + URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8");
					body.write(pair.getBytes("UTF-8"));
				}
			} else
			{
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				for (int i = 0; i < params.length; i += 2)
				{
					String part = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
							+ (params[i + 1] == null ? "" : params[i + 1]) + "\r\n";
					body.write(part.getBytes("UTF-8"));
				}
				// Files follow the text parts in the map's iteration order. A missing file throws
				// FileNotFoundException, and the call then returns null.
				for (Map.Entry<String, String> file : files.entrySet())
				{
					File f = new File(file.getValue());
					String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
							+ f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
					body.write(head.getBytes("UTF-8"));
					copy(new FileInputStream(f), body);
					body.write("\r\n".getBytes("UTF-8"));
				}
				body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			}
			OutputStream out = conn.getOutputStream();
			body.writeTo(out);
			out.close();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(conn.getInputStream(), answer);
			conn.disconnect();
			return answer.toString("UTF-8");
		} catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Closes only the input stream, and the output stays open for the caller.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException
	{
		try
		{
			byte[] buf = new byte[8192];
			for (int len; (len = in.read(buf)) != -1;)
			{
				out.write(buf, 0, len);
			}
		} finally
		{
			in.close();
		}
	}
}
