// Stand-in for Alipay's PayTask (billing). The served Alipay SDK stays out of the build: its pay() waits for the
// Alipay app or payment page, which cannot run here. pay() answers that nothing was paid (the user cancelled,
// resultStatus 6001), unless a test has set another answer with setAnswer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String NOT_PAID = "resultStatus={6001};memo={Payment cancelled};result={}";

    private static String answer = NOT_PAID;

    /** For tests: the result string pay() gives (null: not paid, the default). */
    public static void setAnswer(String result) {
        answer = result == null ? NOT_PAID : result;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once, ignoring orderInfo; Alipay's pay() blocks.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return answer;
    }
}
