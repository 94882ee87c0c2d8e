// Stand-in for the WeChat SDK's WXAPIFactory (legacy com.tencent.mm.sdk package, not served). WeChat is not
// installed here: isWXAppInstalled and sendReq answer false, unless a test has called setWXAppInstalled(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static boolean wxAppInstalled;

    /** For tests: whether the WeChat app is on the device (default false). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return wxAppInstalled;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return wxAppInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return wxAppInstalled;
            }
        };
    }
}
