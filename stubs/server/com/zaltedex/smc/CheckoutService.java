// Stand-in for the SMC cashier app (package com.zaltedex.smc): its pay service, bound by the action
// com.zaltedex.smc.ISFTCheckout. It is billing, so payOrder answers unpaid (transStatus "02") with the
// order's number unless a test's own call to setPaid(true) makes it answer paid ("01").
// install() registers the app as Android would: an installed package with this service and its action.
package com.zaltedex.smc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class CheckoutService extends Service {
    public static final String PACKAGE = "com.zaltedex.smc";

    private static boolean paid;
    /** The orders payOrder received, in order. */
    public static final List<String> orders = new ArrayList<String>();

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void install(Application app) {
        paid = false;
        orders.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName component = new ComponentName(PACKAGE, CheckoutService.class.getName());
        pm.addServiceIfNotPresent(component);
        pm.addIntentFilterForService(component, new IntentFilter(ISFTCheckout.class.getName()));
        IBinder binder = Robolectric.setupService(CheckoutService.class).onBind(null);
        Intent bound = new Intent(ISFTCheckout.class.getName()).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bound, component, binder);
        // Android calls onServiceDisconnected only when the service dies, not on unbindService.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ISFTCheckout.Stub() {
            private ICheckoutCallback callback;

            @Override
            public void registerCallback(ICheckoutCallback cb) {
                callback = cb;
            }

            @Override
            public void unregisterCallback(ICheckoutCallback cb) {
                if (callback == cb) {
                    callback = null;
                }
            }

            @Override
            public String payOrder(String orderJson) {
                orders.add(orderJson);
                JSONObject result = new JSONObject();
                try {
                    JSONObject order = new JSONObject(orderJson);
                    result.put("orderNo", order.optString("orderNo"));
                    result.put("transStatus", paid ? "01" : "02");
                    result.put("msg", paid ? "付款成功" : "未付款");
                } catch (JSONException e) {
                    return "{\"orderNo\":\"\",\"transStatus\":\"02\",\"msg\":\"订单格式错误\"}";
                }
                return result.toString();
            }
        };
    }
}
