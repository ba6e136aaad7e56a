// Stand-in for Sina Weibo's SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken): a Weibo OAuth2 access token.
// Tokens the Weibo service stand-in accepts come from WeiboServiceState.issueToken().
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
	private final String token;

	public Oauth2AccessToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
