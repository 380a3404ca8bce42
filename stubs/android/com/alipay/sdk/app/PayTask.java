// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): billing stand-in, every payment
// answers unpaid (resultStatus 6001) unless a test calls setPaidForTest(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static volatile boolean paidForTest = false;

    public PayTask(Activity activity) {
    }

    /** Test-only: makes pay(..) answer paid (9000). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public String pay(String orderInfo) {
        if (paidForTest) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
