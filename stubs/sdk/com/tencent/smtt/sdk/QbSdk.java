// Stand-in for the Tencent X5 browser core (com.tencent.smtt.sdk.QbSdk): the system WebView is the
// core here, so initialising it only reports both stages as finished (the X5 view core not loaded).
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
