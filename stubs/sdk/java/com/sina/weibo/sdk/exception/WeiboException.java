// Stand-in for Sina Weibo's SDK (com.sina.weibo.sdk.exception.WeiboException): a refused Weibo request; the
// message is the service's JSON error.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
