// Stand-in for Sina Weibo's web service (api.weibo.com), the other end of Weibo's SDK: it knows the access tokens it
// issued and answers the requests AsyncWeiboRunner sends it. Test-facing: issueToken() gives a valid token.
package com.sina.weibo.sdk;

import android.net.Uri;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeiboServiceState {
	private static final Set<String> VALID_TOKENS = ConcurrentHashMap.newKeySet();

	private WeiboServiceState() {
	}

	/** A token the service accepts until it is revoked. */
	public static Oauth2AccessToken issueToken() {
		String token = UUID.randomUUID().toString();
		VALID_TOKENS.add(token);
		return new Oauth2AccessToken(token);
	}

	public static boolean isValid(String token) {
		return token != null && VALID_TOKENS.contains(token);
	}

	public static void reset() {
		VALID_TOKENS.clear();
	}

	/**
	 * The service's answer to a request. POST /oauth2/revokeoauth2 with a valid access_token revokes it and answers
	 * {"result":"true"}; an invalid token or an unknown request is refused with the service's JSON error.
	 */
	public static String request(String url, String method, WeiboParameters params) throws WeiboException {
		String path = Uri.parse(url).getPath();
		if (!"/oauth2/revokeoauth2".equals(path) || !"POST".equals(method)) {
			throw new WeiboException("{\"error\":\"request api not found\",\"request\":\"" + path + "\"}");
		}
		String token = params.get("access_token");
		if (token == null || !VALID_TOKENS.remove(token)) {
			throw new WeiboException("{\"error\":\"invalid_access_token\",\"error_code\":21332,\"request\":\"" + path + "\"}");
		}
		return "{\"result\":\"true\"}";
	}
}
