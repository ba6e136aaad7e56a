// Stand-in for WeChat's SDK (com.tencent.mm.sdk): a shared web page link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
