package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK. The served AAR's PayTask reaches for Alipay's own hosts whenever
 * it pays, which can't be had here, so payment is a plain stand-in: pay() answers in the SDK's
 * result format that the order was not paid (resultStatus 6001, cancelled). Only a test's own
 * call to answerPaidOnceForTest may make the next pay() answer paid (resultStatus 9000).
 */
public class PayTask {

    private static final String VERSION = "stand-in";

    private static String paidResultForTest;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay() answers paid, with the given result text. */
    public static synchronized void answerPaidOnceForTest(String result) {
        paidResultForTest = result;
    }

    /**
     * orderInfo is ignored here, whereas the Alipay SDK pays that order.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            if (paidResultForTest != null) {
                String result = paidResultForTest;
                paidResultForTest = null;
                return "resultStatus={9000};memo={};result={" + result + "}";
            }
        }
        return "resultStatus={6001};memo={no payment service: nothing was paid};result={}";
    }

    public String getVersion() {
        return VERSION;
    }
}
