// Stand-in for QQ's SDK (com.tencent.tauth.IUiListener): how a QQ sign-in, profile or share request ends.
package com.tencent.tauth;

public interface IUiListener {
	/** @param response a JSONObject */
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
