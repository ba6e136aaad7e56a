// Stand-in for Sina Weibo's SDK (com.sina.weibo.sdk.net.WeiboParameters): the parameters of a Weibo request.
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {
	private final String appKey;
	private final Map<String, String> params = new LinkedHashMap<>();

	public WeiboParameters(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public void put(String key, String value) {
		params.put(key, value);
	}

	public String get(String key) {
		return params.get(key);
	}
}
