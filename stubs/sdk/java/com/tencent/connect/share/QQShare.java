// Stand-in for QQ's SDK (com.tencent.connect.share.QQShare): the keys of a share's Bundle (QQ and QZone alike).
package com.tencent.connect.share;

public final class QQShare {
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

	private QQShare() {
	}
}
