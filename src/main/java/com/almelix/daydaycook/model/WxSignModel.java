package com.almelix.daydaycook.model;

import java.io.Serializable;

public class WxSignModel implements Serializable {

    /**
     * request_code : 3016
     * timestamp : 1505460478
     * appid : YOUR_WX_APP_ID
     * noncestr : YOUR_NONCE_STR
     * partnerid : YOUR_PARTNER_ID
     * packageValue : Sign=WXPay
     * sign : YOUR_SIGN
     * prepayid : YOUR_PREPAY_ID
     */

    public String timestamp;
    public String appid;
    public String noncestr;
    public String partnerid;
    /**
     * Defaults to the fixed package value; callers that overwrite it replace that default.
     */
    public String packageX = "Sign=WXPay";
    public String sign;
    public String prepayid;
}
