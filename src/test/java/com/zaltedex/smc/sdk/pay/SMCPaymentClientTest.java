/*
 * Runs SMCPaymentClient.performPay and YouniPay end to end under Robolectric. A PayHosts server,
 * set as the shared HTTP client's proxy, records each request in order. CheckoutService and
 * PayService answer as the installed cashier and wallet apps. Each test picks which app is
 * present, bound or dead, pays an order, then idles the main looper until the Result holds JSON or
 * the expected dialog is on top. The checks cover the status and message reported, the requests
 * sent, the download and install prompt when an app is missing, and recovery after the wallet's
 * process dies.
 */
package com.zaltedex.smc.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.quararex.youni.sdk.DownloadWebPage;
import com.quararex.youni.sdk.PayService;
import com.quararex.youni.sdk.YouniPay;
import com.zaltedex.smc.CheckoutService;
import com.zaltedex.smc.PayHosts;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.common.enums.TransStatus;
import com.zaltedex.smc.sdk.http.SimpleHttpClient;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SMCPaymentClientTest {
    private Application app;
    private Activity activity;
    private PayHosts hosts;

    /**
     * Records the JSON given to onPaymentFinished; pay waits until it is non-null.
     */
    static class Result extends AbstractPaymentCallback {
        String json;

        @Override
        protected void onPaymentFinished(String json) {
            this.json = json;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hosts = PayHosts.start();
        // Routes the shared client through PayHosts. tearDown clears this so later tests don't
        // inherit a proxy to a stopped server.
        apacheProxy(new HttpHost("127.0.0.1", hosts.port()));
    }

    @After
    public void tearDown() throws Exception {
        apacheProxy(null);
        hosts.stop();
    }

    private static void apacheProxy(HttpHost proxy) throws Exception {
        // The client field is private, so reflection reaches the HttpClient held by INSTANCE. A
        // null proxy removes the route.
        Field client = SimpleHttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((HttpClient) client.get(SimpleHttpClient.INSTANCE())).getParams()
                .setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds plus the work done. Each round
     * idles the main looper so posted callbacks run. A last check fails with "timed out".
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * performPay returns before the outcome, so this blocks until the callback has set json.
     */
    private static Result pay(Activity activity, JSONObject order, Stage stage) throws Exception {
        final Result result = new Result();
        SMCPaymentClient.performPay(activity, result, order, stage);
        await(() -> result.json != null);
        return result;
    }

    /**
     * A null title accepts any dialog of the given type.
     */
    private static <T extends Dialog> T awaitDialog(final Class<T> type, final String title) throws Exception {
        await(() -> type.isInstance(ShadowDialog.getLatestDialog())
                && (title == null || title.equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle())));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /**
     * Accepts the install prompt. Then checks that the started view intent has the package-archive
     * type and points at the downloaded file in the cache directory. The file's bytes must equal
     * what PayHosts serves at path, and some progress dialog must have reached 5000.
     */
    private void assertInstallPrompt(String apk, String path) throws Exception {
        awaitDialog(AlertDialog.class, "安装提示").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(app.getCacheDir(), apk);
        assertEquals("file://" + file.getAbsolutePath(), install.getDataString());
        assertTrue(Arrays.equals(PayHosts.apk(path), Files.readAllBytes(file.toPath())));
        boolean progressShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The OR keeps the flag true once any shown dialog has matched.
            progressShown |= dialog instanceof ProgressDialog && ((ProgressDialog) dialog).getProgress() == 5000;
        }
        assertTrue("download progress shown", progressShown);
    }

    @Test
    public void paysThroughTheSmcCashierApp() throws Exception {
        // With the cashier app installed, payment goes through it and no HTTP request is made.
        CheckoutService.install(app);
        Result unpaid = pay(activity, new JSONObject().put("orderNo", "A100").put("amount", "6.00"), Stage.PROD);
        // The service keeps each order it received as JSON text, with the amount passed through
        // unchanged.
        assertEquals("6.00", new JSONObject(CheckoutService.orders.get(0)).getString("amount"));
        assertEquals(TransStatus.FAIL, unpaid.getTransStatus());
        assertTrue(unpaid.isFailed());
        assertFalse(unpaid.isSuccess());
        // An unpaid order comes back as FAIL with the message 未付款.
        assertEquals("未付款", unpaid.getMsg());

        CheckoutService.setPaid(true);
        Result paid = pay(activity, new JSONObject().put("orderNo", "A101"), Stage.PROD);
        assertTrue(paid.isSuccess());
        assertEquals("A101", new JSONObject(paid.json).getString("orderNo"));
        assertTrue(hosts.requests.isEmpty());
    }

    @Test
    public void reportsAFailureWhenNoSmcPayServiceResolves() throws Exception {
        // Only the package is registered and no service is added, so binding finds nothing and the
        // payment ends failed.
        PackageInfo smc = new PackageInfo();
        smc.packageName = CheckoutService.PACKAGE;
        smc.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(smc);
        assertTrue(pay(activity, new JSONObject().put("orderNo", "A104"), Stage.TEST).isFailed());
    }

    @Test
    public void reportsAFailureWhenTheSmcPayServiceNeverConnects() throws Exception {
        CheckoutService.install(app);
        // The service resolves but refuses binding, so no connection ever arrives.
        shadowOf(app).declareComponentUnbindable(new ComponentName(CheckoutService.PACKAGE, CheckoutService.class.getName()));
        final Result result = new Result();
        SMCPaymentClient.performPay(activity, result, new JSONObject().put("orderNo", "A105"), Stage.TEST);
        // Sleeps thirty seconds of real time so any wait for the connection runs out. No order may
        // reach the service.
        Thread.sleep(30000);
        await(() -> result.json != null);
        assertTrue(result.isFailed());
        assertTrue(CheckoutService.orders.isEmpty());
    }

    @Test
    public void downloadsTheSmcAppWhenMissing() throws Exception {
        // With no cashier installed, a progress dialog shows at once. The version file is fetched,
        // then the APK is downloaded to temp.apk and offered for install.
        SMCPaymentClient.performPay(activity, new Result(), new JSONObject().put("orderNo", "A102"), Stage.PROD);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertInstallPrompt("temp.apk", "/smc/smc.apk");
        assertEquals(Arrays.asList("GET https://smk.payment.example/smc/smc_version.json",
                "GET https://smk.payment.example/smc/smc.apk"), hosts.requests);
    }

    @Test
    public void showsTheFailureDialogWhenTheSmcCheckFails() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        // Points https.proxyPort at a port with no listener. The expected outcome is the failure
        // alert titled 提示.
        System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        SMCPaymentClient.performPay(activity, new Result(), new JSONObject().put("orderNo", "A103"), Stage.PROD);
        AlertDialog failed = awaitDialog(AlertDialog.class, "提示");
        assertEquals("安装盛付通安全支付服务失败,请检查手机联网状态是否良好",
                shadowOf(failed).getMessage().toString());
    }

    @Test
    public void paysThroughYouni() throws Exception {
        PayService.install(app, 1);
        PayService.setPaid(true);
        // The gateway is asked only for trans info for the order. Then the switch list is fetched,
        // and both requests appear in that order.
        Result result = pay(activity, new JSONObject().put("orderNo", "Y200").put("payChannel", "88")
                .put("productName", "Gems"), Stage.TEST);
        assertEquals("true", hosts.lastOrder.get("onlyReturnTransInfo"));
        assertEquals("Y200", hosts.lastOrder.get("orderNo"));
        assertEquals(Arrays.asList("POST http://smctest.payment.example/html5-gateway-general/hybridpay.htm",
                "GET http://temp.app.example/services/switch/list?v=0.01&key=sdp_sdk_jdw_ver_chk&from=sdp_sdk"),
                hosts.requests);
        JSONObject sent = new JSONObject(PayService.requests.get(0)[0]);
        // The wallet receives the transNo the gateway returned, and the result reports it as
        // orderNo.
        assertEquals("TY200", sent.getString("transNo"));
        assertEquals("Gems", sent.getString("productName"));
        // The second value sent to the wallet is the calling app's package name.
        assertEquals(app.getPackageName(), PayService.requests.get(0)[1]);
        assertTrue(result.isSuccess());
        assertEquals("TY200", new JSONObject(result.json).getString("orderNo"));
        assertEquals("付款成功", result.getMsg());
    }

    @Test
    public void reportsTheOrderGatewayError() throws Exception {
        PayService.install(app, 1);
        // Without orderNo, the gateway's error follows the 生成订单失败: prefix and the wallet is never
        // called.
        Result result = pay(activity, new JSONObject().put("payType", "PT052"), Stage.TEST);
        assertTrue(result.isFailed());
        assertEquals("生成订单失败:订单号不能为空", result.getMsg());
        assertTrue(PayService.requests.isEmpty());
    }

    @Test
    public void guidesTheUserToInstallYouni() throws Exception {
        final Result result = new Result();
        // No wallet is installed, so a DownloadWebPage opens on the guide URL.
        SMCPaymentClient.performPay(activity, result, new JSONObject().put("orderNo", "Y201").put("payType", "PT052"), Stage.TEST);
        DownloadWebPage page = awaitDialog(DownloadWebPage.class, null);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(YouniPay.guideUrl, shadowOf(web).getLastLoadedUrl());

        String apkUrl = "http://app.example/download/android?net=web";
        // A walletdownload link carrying an encoded url makes the page download that APK to
        // jdw_tmp.apk.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "walletdownload://download?url=" + URLEncoder.encode(apkUrl, "UTF-8"));
        assertInstallPrompt("jdw_tmp.apk", "/download/android");
        assertTrue(hosts.requests.contains("GET " + apkUrl));

        // Dismissing the guide ends the payment as PROCESSING with 用户已取消, not as a failure.
        page.dismiss();
        await(() -> result.json != null);
        assertEquals(TransStatus.PROCESSING, result.getTransStatus());
        assertEquals("用户已取消", result.getMsg());
    }

    @Test
    public void offersARetryWhenTheYouniGuidePageFails() throws Exception {
        DownloadWebPage page = new DownloadWebPage(activity);
        page.show();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // A host lookup error on the guide URL must leave a visible retry button labelled 重试.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", YouniPay.guideUrl);
        Button retry = find(page.getWindow().getDecorView(), Button.class);
        assertEquals("重试", retry.getText().toString());
        assertTrue(retry.isShown());
    }

    /**
     * The component every wallet bind targets; bindWallet registers the binder for it.
     */
    private static final ComponentName WALLET = new ComponentName(PayService.PACKAGE, PayService.class.getName());
    private static final String ORDER = "{\"transNo\":\"T1\",\"tokenId\":\"k1\"}";
    private final List<String> answers = new ArrayList<String>();
    /**
     * Collects each msg.obj string posted to the main looper as a YouniPay answer, in arrival
     * order.
     */
    private final Handler answer = new Handler(Looper.getMainLooper(), msg -> answers.add((String) msg.obj));

    /** The wallet's pay service as the game's process holds it: each call fails once the wallet's process is gone. */
    static class WalletBinder extends Binder {
        /**
         * A null value means the wallet's process is gone. A test can set it to null mid-run to
         * kill a live wallet.
         */
        volatile IBinder live;
        /**
         * Counts every transact, failed ones included, so a test can wait for the first call.
         */
        volatile int calls;

        WalletBinder(IBinder live) {
            this.live = live;
        }

        /**
         * Forwards to the live binder, or throws DeadObjectException once it is gone, as a call
         * into a dead process does.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            calls++;
            if (live == null) {
                throw new DeadObjectException();
            }
            return live.transact(code, data, reply, flags);
        }
    }

    /**
     * Enables test mode, installs the wallet and registers the binder for its bind, all before
     * YouniPay is created.
     */
    private YouniPay youni(IBinder wallet) {
        YouniPay.setTEST(true);
        PayService.install(app, 1);
        bindWallet(wallet);
        return new YouniPay(activity);
    }

    private void bindWallet(IBinder wallet) {
        // Any later bind to WALLET gets this binder, and a second call replaces it for later
        // binds.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(WALLET), WALLET, wallet);
    }

    @Test
    public void paysThroughYouniAgainAfterTheWalletDied() throws Exception {
        final WalletBinder dead = new WalletBinder(null);
        YouniPay youni = youni(dead);
        youni.pay(ORDER, 1, answer);
        await(() -> dead.calls > 0);
        // After the dead binder has been called once, the test sends the disconnect that a dying
        // process would cause.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(WALLET);
        // Binds a freshly set-up PayService as the restarted wallet.
        bindWallet(Robolectric.setupService(PayService.class).onBind(null));
        youni.pay(ORDER, 1, answer);
        await(() -> answers.size() == 2);
        // The first answer reports that the wallet exited. The second comes from the new service,
        // which leaves the order unpaid.
        assertEquals("有你客户端已退出", new JSONObject(answers.get(0)).getString("msg"));
        assertEquals("未付款", new JSONObject(answers.get(1)).getString("msg"));
    }

    @Test
    public void aSecondYouniPayWaitsForTheRestartedWallet() throws Exception {
        WalletBinder wallet = new WalletBinder(Robolectric.setupService(PayService.class).onBind(null));
        YouniPay youni = youni(wallet);
        youni.pay(ORDER, 1, answer);
        await(() -> answers.size() == 1);
        // Kills the wallet with no disconnect sent. The next pay still has to reach the newly
        // bound service.
        wallet.live = null;
        bindWallet(Robolectric.setupService(PayService.class).onBind(null));
        youni.pay(ORDER, 1, answer);
        await(() -> answers.size() == 2);
        assertEquals("未付款", new JSONObject(answers.get(1)).getString("msg"));
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The instanceof test in the loop condition makes a non-group view end the search at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
