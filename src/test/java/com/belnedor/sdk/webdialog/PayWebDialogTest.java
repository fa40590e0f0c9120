/*
 * Tests the web cashier that GMcenter.pay opens, on top of GameHarness, which provides the game
 * activity, the center, the server with its flags and paid orders, the page and helpers such as
 * signIn, open and await. Each test signs in, opens the cashier through cashier(), then feeds the
 * page URLs with open(), as the cashier page would navigate, and awaits the callback text for pay,
 * back or logout. A quickpay URL picks the payment channel by its paytype: Alipay's PayTask, the
 * HeePay activity, the SMC CheckoutService or an external browser page. Whether a payment counts
 * as paid depends on the channel's setPaid switch or on the server having the order marked paid.
 * Control URLs on the API close the cashier, log out or download an APK, and the server's closepay
 * flag stops the cashier from opening.
 */
package com.belnedor.sdk.webdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alipay.sdk.app.PayTask;
import com.belnedor.sdk.GameHarness;
import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.center.GMcenter;
import com.heepay.plugin.api.HeepayPlugin;
import com.zaltedex.smc.CheckoutService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayWebDialogTest extends GameHarness {

    /**
     * Prefix of the cashier page and of the control URLs the tests open.
     */
    private static final String API = "http://api.portal.example/sdkapi.php?sdkversion=5.1";

    /** The game's web cashier call: 6 yuan of "gem" for role r1, level 10, server s1. */
    private void cashier() throws Exception {
        set(GMcenter.class, center, "clickTime", 0L);
        // clickTime is set to 0 just before this call so that repeated cashier calls within one
        // test are not held back; idle then lets the page load.
        center.pay(game, 6f, "gem", "r1", "10", "s1", "vip1", this);
        idle();
    }

    private Intent started() {
        // Waits until an activity has been started, then removes it from the queue so the next
        // call sees only later ones.
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void cashierPageCarriesTheAppAndAlipayAnswersUnpaidThenPaid() throws Exception {
        signIn();
        cashier();
        // The loaded URL must carry the session the server gave player01, the app id and the order
        // fields in this order.
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith(API + "&ac=pay&sessionid="
                + server.sessionOf("player01") + "&appid=1001&isuse=1&money=6.0&productname=gem&"));
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("&coopid=1&"));
        open("http://quickpay_alipay:paytype=alipay&cporderid=s1&money=6.0&productname=gem");
        // PayTask is unpaid and the server has no paid mark, so the order fails with a null
        // message; after setPaid the same order reports code 1.
        assertEquals("pay -1 null", await("pay"));
        PayTask.setPaid(true);
        cashier();
        open("http://quickpay_alipay:paytype=alipay&cporderid=s1&money=6.0&productname=gem");
        assertTrue(await("pay").startsWith("pay 1 "));
    }

    @Test
    public void anOrderTheServerAnswersWithSuccessIsReportedPaid() throws Exception {
        // With the order marked paid on the server first, the result is reported with the
        // cporderid s1.
        server.markPaid("s1");
        signIn();
        cashier();
        open("http://quickpay_alipay:paytype=alipay&cporderid=s1&money=6.0&productname=gem");
        assertEquals("pay 1 s1", await("pay"));
    }

    @Test
    public void aProductNameAndCallbackInfoWithSpacesAndAmpersandsReachTheCashierWhole() throws Exception {
        signIn();
        set(GMcenter.class, center, "clickTime", 0L);
        center.pay(game, 6f, "60 gems & more", "r1", "10", "s1", "vip 1&x=2", this);
        idle();
        Uri url = Uri.parse(shadowOf(page()).getLastLoadedUrl());
        // getQueryParameter decodes, so getting the texts back whole shows that the spaces, "&"
        // and "=" were encoded when the cashier URL was built.
        assertEquals("60 gems & more|vip 1&x=2", url.getQueryParameter("productname") + "|"
                + url.getQueryParameter("callbackInfo"));
    }

    @Test
    public void heepayBillGoesToHeePayActivityWhichReportsWithTheBillsOrderId() throws Exception {
        signIn();
        cashier();
        open("http://quickpay_heepayzfb:paytype=heepayzfb&cporderid=c7&money=6.0");
        Intent bill = started();
        // The heepay bill starts an activity whose intent carries paytype "22"; the HeePayActivity
        // built from that intent then reports the bill's order id c7 and finishes.
        assertEquals("22", bill.getStringExtra("paytype"));
        HeepayPlugin.setPaid(true);
        HeePayActivity heepay = Robolectric.buildActivity(HeePayActivity.class, bill).setup().get();
        assertEquals("pay 1 c7", await("pay"));
        assertTrue(heepay.isFinishing());
    }

    @Test
    public void zaltedexOrderPaysThroughTheSmcCashier() throws Exception {
        CheckoutService.install(app);
        signIn();
        cashier();
        open("http://quickpay_zaltedex:paytype=zaltedex&cporderid=s1&money=6.0&productname=gem");
        assertEquals("pay -1 null", await("pay"));
        // The order sent to CheckoutService is JSON whose amount matches the cashier's 6.0.
        assertEquals("6.0", new JSONObject(CheckoutService.orders.get(0)).getString("amount"));
        CheckoutService.setPaid(true);
        cashier();
        open("http://quickpay_zaltedex:paytype=zaltedex&cporderid=s1&money=6.0&productname=gem");
        assertTrue(await("pay").startsWith("pay 1 "));
    }

    @Test
    public void the18zfOrderOpensTheBrowserAndTheOrderCheckAsksTheServer() throws Exception {
        signIn();
        cashier();
        open("http://quickpay_18zfwx:paytype=18zfwx&cporderid=s1&money=6.0");
        // The 18zf channel opens a browser page for the bill; the result comes only from the later
        // chkwxh5order check, which follows the server's paid mark and not the result parameter in
        // the URL.
        assertTrue(started().getDataString().startsWith("http://pay.portal.example/18zf?billno="));
        open(API + "&ac=chkwxh5order&result=success");
        assertEquals("pay -1 null", await("pay"));
        server.markPaid("s1");
        cashier();
        open(API + "&ac=chkwxh5order&result=success");
        assertTrue(await("pay").startsWith("pay 1 "));
    }

    @Test
    public void closeAndBackGoBackToTheGameLogoutSignsOutAndApkLinksDownload() throws Exception {
        signIn();
        cashier();
        // op=close and the fl_back button both return to the game through the back callback.
        open(API + "&ac=pay&op=close");
        assertEquals("back", await("back"));
        cashier();
        view("fl_back").performClick();
        assertEquals("back", await("back"));
        cashier();
        open("http://api.portal.example/download/game.apk");
        // A link ending in .apk is handed to DownloadManager with a toast naming the file, instead
        // of being loaded in the page.
        assertEquals("开始下载 game.apk", ShadowToast.getTextOfLatestToast());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://api.portal.example/download/game.apk", shadowOf(downloads.getRequest(0)).getUri().toString());
        open(API + "&ac=pay&op=logout");
        assertEquals("logout 1", await("logout"));
        // Logout is reported to the game and also sent to the server, which the test waits to see.
        await(() -> server.last("logout") != null);
    }

    @Test
    public void closepayBlocksTheCashier() throws Exception {
        server.flags.put("closepay", 1);
        signIn();
        cashier();
        assertEquals("抱歉,您当前版本不支持充值，请安装最新版或联系客服", ShadowToast.getTextOfLatestToast());
        // With closepay set, the cashier shows only the toast and no dialog is ever created.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
