// Stand-in for the Youni wallet app (package com.quararex.youni.wallet): its pay service
// com.quararex.youni.sdk.PayService. It is billing, so pay() answers unpaid (transStatus "02") for the
// order's transNo unless a test's own call to setPaid(true) makes it answer paid ("01").
// install() registers the wallet as Android would: an installed package and its bindable service.
package com.quararex.youni.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

public class PayService extends Service {
    public static final String PACKAGE = "com.quararex.youni.wallet";

    private static boolean paid;
    /** The pay requests received, each as {params, callerPackage}. */
    public static final List<String[]> requests = new ArrayList<String[]>();

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void install(Application app, int versionCode) {
        paid = false;
        requests.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName component = new ComponentName(PACKAGE, PayService.class.getName());
        IBinder binder = Robolectric.setupService(PayService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, binder);
        // Android calls onServiceDisconnected only when the service dies, not on unbindService.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IYouniPayApi.Stub() {
            private final Map<Long, IBizCallback> callbacks = new LinkedHashMap<Long, IBizCallback>();
            private long lastId;

            @Override
            public synchronized long registerCallback(IBizCallback cb) {
                callbacks.put(++lastId, cb);
                return lastId;
            }

            @Override
            public synchronized void unregisterCallback(long callbackId) {
                callbacks.remove(callbackId);
            }

            @Override
            public void pay(String jsonParams, String callerPackage) throws RemoteException {
                requests.add(new String[] {jsonParams, callerPackage});
                JSONObject result = new JSONObject();
                try {
                    JSONObject order = new JSONObject(jsonParams);
                    boolean complete = order.optString("transNo").length() > 0
                            && order.optString("tokenId").length() > 0;
                    result.put("transNo", order.optString("transNo"));
                    result.put("transStatus", complete && paid ? "01" : "02");
                    result.put("msg", !complete ? "订单信息不完整" : paid ? "付款成功" : "未付款");
                } catch (JSONException e) {
                    result = new JSONObject();
                }
                List<IBizCallback> targets;
                synchronized (this) {
                    targets = new ArrayList<IBizCallback>(callbacks.values());
                }
                for (IBizCallback cb : targets) {
                    cb.onComplete(result.toString());
                }
            }
        };
    }
}
