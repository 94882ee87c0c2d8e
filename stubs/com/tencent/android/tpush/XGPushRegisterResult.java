// Stand-in for Tencent XG push's XGPushRegisterResult (not served): the device token of a registration; never made
// here (the app asks for no XG registration).
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
