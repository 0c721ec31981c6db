// Stand-in for the WeChat SDK's API (billing): WeChat is not installed here, so nothing can be sent.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public class IWXAPI {
    private static boolean installed;

    IWXAPI() {
    }

    /** Test-only: makes later calls act as if WeChat were installed and took the request. */
    public static void setWXAppInstalledForTest(boolean value) {
        installed = value;
    }

    public boolean isWXAppInstalled() {
        return installed;
    }

    public boolean isWXAppSupportAPI() {
        return installed;
    }

    public boolean registerApp(String appId) {
        return installed;
    }

    public boolean sendReq(PayReq req) {
        return installed;
    }
}
