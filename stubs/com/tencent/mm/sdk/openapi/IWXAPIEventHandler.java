// Stand-in for the WeChat SDK's IWXAPIEventHandler (legacy com.tencent.mm.sdk package, not served): the screen
// that takes WeChat's answer through IWXAPI.handleIntent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    /**
     * Only onResp; the SDK's handler also has onReq for requests that come from WeChat.
     */
    void onResp(BaseResp resp);
}
