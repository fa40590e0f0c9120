// Stand-in for the Alipay client SDK (com.alipay.sdk.app.PayTask), a billing service: it answers
// every order unpaid (user cancelled, resultStatus 6001) unless a test's own call has set it paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    /** Lets a test's own call make the next payments succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={cancelled};result={}";
    }
}
