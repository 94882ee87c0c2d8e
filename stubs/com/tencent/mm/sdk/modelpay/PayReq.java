// Stand-in for the WeChat SDK's PayReq (legacy com.tencent.mm.sdk package, not served): a WeChat Pay order.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
