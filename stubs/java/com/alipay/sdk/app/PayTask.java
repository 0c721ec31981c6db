// Stand-in for the Alipay SDK (billing): no payment can be made here, so pay() answers unpaid (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Test-only: sets the resultStatus later pay() calls answer; null restores 6001 (unpaid). */
    public static void setResultStatusForTest(String status) {
        resultStatus = status == null ? "6001" : status;
    }

    public String pay(String orderInfo) {
        String memo = "6001".equals(resultStatus) ? "用户取消" : "";
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={}";
    }
}
