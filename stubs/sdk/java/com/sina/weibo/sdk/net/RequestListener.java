// Stand-in for Sina Weibo's SDK (com.sina.weibo.sdk.net.RequestListener): the answer of an asynchronous Weibo request.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
