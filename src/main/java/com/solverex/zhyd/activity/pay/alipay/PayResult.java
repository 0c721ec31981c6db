/*
 * Pulls the status out of a payment result string. The constructor only stores the raw text;
 * parseResult must run before getResultStatus returns anything but null.
 */
package com.solverex.zhyd.activity.pay.alipay;

/**
 * 支付宝支付结果，解析 PayTask.pay 返回的 resultStatus={...};memo={...};result={...}
 */
public class PayResult {

    private String mRawResult;
    private String mResultStatus;

    public PayResult(String rawResult) {
        mRawResult = rawResult;
    }

    public void parseResult() {
        if (mRawResult == null) {
            return;
        }
        for (String item : mRawResult.split(";")) {
            // Example: the item "resultStatus={abc}" yields "abc"; items of any other shape are
            // ignored.
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                mResultStatus = item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return mResultStatus;
    }
}
