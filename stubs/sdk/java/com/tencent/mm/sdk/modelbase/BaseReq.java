// Stand-in for WeChat's SDK (com.tencent.mm.sdk): the base type of a request sent to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
