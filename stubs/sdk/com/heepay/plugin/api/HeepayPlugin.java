// Stand-in for the Heepay cashier SDK (com.heepay.plugin.api), a billing service: it takes a bill and
// answers it on the main thread, unpaid unless a test's own call has set it paid.
package com.heepay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class HeepayPlugin {

    public interface ResultListener {
        /** @param paid whether the bill was paid; message the cashier's text */
        void onResult(boolean paid, String message);
    }

    private static volatile boolean paid;

    /** Lets a test's own call make the next payments succeed. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    public static void pay(Activity activity, String tokenId, String agentId, String billNo, String payType,
            final ResultListener listener) {
        final boolean result = paid && tokenId != null && billNo != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, result ? "paid" : "cancelled");
            }
        });
    }
}
