// Stand-in for the WeChat SDK's BaseResp (legacy com.tencent.mm.sdk package, not served): WeChat's answer to a
// request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

/**
 * Only errCode here; the SDK's BaseResp is abstract and also holds errStr, transaction and openId.
 */
public class BaseResp {

    public int errCode;
}
