/*
 * Tests PluginCenter end to end under Robolectric, with a local PluginApiServer whose domain goes
 * into the app's meta-data and the U8Platform singleton preset with a signed-in account and a pay
 * result. The test class is itself every listener: each callback appends a short text to events,
 * and next() takes them off in arrival order while idling the main looper, so each test asserts
 * the callbacks one by one. setUp builds a fresh PluginCenter through start(), runs onCreate and
 * init, captures the splash dialog and consumes the "init 1" event, so each test begins
 * initialised with an empty event queue.
 */
package com.belnedor.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.belnedor.sdk.plugin.listen.GameExitListener;
import com.belnedor.sdk.plugin.listen.LastServerListener;
import com.belnedor.sdk.plugin.listen.PInitListener;
import com.belnedor.sdk.plugin.listen.PLoginListener;
import com.belnedor.sdk.plugin.listen.PPayListener;
import com.belnedor.sdk.plugin.listen.ServerListListener;
import com.belnedor.sdk.plugin.util.ExitDialog;
import com.belnedor.sdk.plugin.util.MResource;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Implementing every listener interface lets PluginCenter report straight back into this object,
 * whose callbacks all feed the same events list.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginCenterTest implements PInitListener, PLoginListener, PPayListener,
        ServerListListener, LastServerListener, GameExitListener {

    /**
     * Callback texts in arrival order; next() removes from the front, so a test that skips an
     * event sees it at its next assertion.
     */
    private final List<String> events = new ArrayList<>();
    private final U8Platform u8 = U8Platform.getInstance();
    private PluginApiServer api;
    private Bundle metaData;
    private Activity activity;
    private PluginCenter pc;
    /**
     * Dialog shown by init in setUp, kept so tests can wait for it to close or check it reopens.
     */
    private Dialog splash;

    @Before
    public void setUp() throws Exception {
        api = new PluginApiServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granting READ_PHONE_STATE and setting the device id lets init read it; the id reappears
        // inside the sid checked by the login test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860001");
        metaData = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        // PluginCenter reads its API domain from this meta-data key, so all its requests reach the
        // local server and can be inspected through api.requests.
        metaData.putString("BELNEDOR_PLUGIN_API_DOMAIN", api.domain());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        u8.signIn("1001", "alice");
        // Pay result 11 is the default for every test, and the pay tests show it maps to a "pay -1
        // " failure; tests that want success set 10 first.
        u8.setPayResult(11);
        pc = start(activity);
        pc.onCreate(activity);
        pc.init();
        splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals("init 1", next());
    }

    @After
    public void tearDown() throws Exception {
        api.stop();
    }

    private PluginCenter start(Object context) throws Exception {
        Field f = PluginCenter.class.getDeclaredField("pCenter");
        f.setAccessible(true);
        // Clearing the static pCenter field makes getInstance build a new PluginCenter with this
        // context; otherwise the instance, its context and listeners would carry over from an
        // earlier call.
        f.set(null, null);
        PluginCenter center = PluginCenter.getInstance((android.content.Context) context);
        center.setpInitListener(this);
        center.setLoginListener(this);
        return center;
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        // Polls at most 500 times with a 10 ms sleep, about five seconds, idling the main looper
        // each round so callbacks posted from background requests get delivered.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The final check runs once more after the loop, and the failure message lists the pending
        // events to show what arrived instead.
        assertTrue("timed out, events " + events, done.call());
    }

    private String next() throws Exception {
        waitFor(() -> !events.isEmpty());
        return events.remove(0);
    }

    private void login() throws Exception {
        pc.checkLogin();
        assertEquals("login 1", next());
    }

    private void pay(float money, String productId, String cpOrderId) throws Exception {
        // Zeroing lastOrderTime before each order lets a test place several orders in a row
        // without PluginCenter refusing them for coming too soon.
        Field throttle = PluginCenter.class.getDeclaredField("lastOrderTime");
        throttle.setAccessible(true);
        throttle.setLong(pc, 0);
        pc.pay(activity, "10", productId, money, "Gems", "2", "c1", cpOrderId, "ext", this);
    }

    @Test
    public void initShowsTheSplashReportsAndClosesIt() throws Exception {
        waitFor(() -> !splash.isShowing());

        // U8 answers failure when no Activity reached it
        metaData.putString("_SHOWSPLASH", "0");
        // The Application is passed as context here, so init does not get the Activity that U8
        // needs.
        start(RuntimeEnvironment.getApplication()).init();
        assertEquals("init -1", next());
    }

    @Test
    public void initGoesOnWhenTheDeviceIdsAreRefused() throws Exception {
        // With the permission refused, reading the device ids fails, yet init must still report
        // code 1.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        start(activity).init();
        assertEquals("init 1", next());
    }

    @Test
    public void loginBuildsTheIdsFromTheToken() throws Exception {
        login();
        assertEquals("1001", pc.getCuid());
        assertEquals("alice", pc.getUsername());
        assertEquals("1051001", pc.getUid());
        // The sid has two parts split by "|||": the first is 36 characters long, and the second
        // joins the cuid, channel and setUp's device id with "@@@".
        String[] sid = pc.getSid().split("\\|\\|\\|");
        assertEquals(36, sid[0].length());
        assertEquals("1001@@@5@@@860001@@@null@@@robolectric@@@35@@@1.0", sid[1]);

        // With no signed-in account, checkLogin answers -1 instead of building ids.
        u8.signIn(null, null);
        pc.checkLogin();
        assertEquals("login -1", next());
    }

    @Test
    public void logoutAndAccountSwitchReportLogout() throws Exception {
        login();
        pc.logout();
        assertEquals("logout 1", next());
        u8.switchAccount("1002", "bob");
        assertEquals("logout 1", next());
    }

    @Test
    public void payBooksTheOrderThenPaysThroughU8() throws Exception {
        login();
        // Creating a role before paying lets the role name, level and server name reach the
        // PayParams checked below.
        pc.createRoleInfo("12", "S12", "r1", "Hero", "7", "0", "0", "0", 0);
        u8.setPayResult(10);
        pay(6f, "p1", "cp1");
        assertEquals("pay 1 支付成功", next());
        Map<String, String> order = api.requests("orderinfo").get(0);
        assertEquals("6.0", order.get("money"));
        // The order asks for ten times the money as gold: 6.0 yields 60.0.
        assertEquals("60.0", order.get("gold"));
        assertEquals("1051001", order.get("uid"));
        assertEquals("1001", order.get("cuid"));
        assertEquals("5", order.get("channelid"));
        assertEquals("cp1", order.get("cporderid"));
        PayParams p = u8.getLastPayParams();
        assertEquals("1-1", p.getExtension());
        assertEquals(6, p.getPrice());
        assertEquals("p1", p.getProductId());
        assertEquals("c1", p.getRoleId());
        assertEquals("Hero", p.getRoleName());
        assertEquals(7, p.getRoleLevel());
        assertEquals("2", p.getServerId());
        assertEquals("S12", p.getServerName());
        assertEquals("http://127.0.0.1:8080/paynotify.php", p.getPayNotifyUrl());

        // Each U8 result code maps to its own callback: 11 fails with an empty message, 33 calls
        // payGoBack and 34 reports code 2; each order gets its own cporderid.
        int[] codes = {11, 33, 34};
        String[] results = {"pay -1 ", "payGoBack", "pay 2 订单已经提交，支付结果未知"};
        for (int i = 0; i < codes.length; i++) {
            u8.setPayResult(codes[i]);
            pay(6f, "p1", "cp-" + i);
            assertEquals(results[i], next());
        }
    }

    @Test
    public void payRoundsTheAmountAndRefusesZero() throws Exception {
        login();
        // 0.004 is refused before any request is sent, so the server log stays empty.
        pay(0.004f, "p1", "cp1");
        assertEquals("pay -1 支付金额不合法", next());
        assertEquals(0, api.requests().size());

        pay(6.006f, "p1", "cp2");
        // The result is still 11 from setUp, so this order fails on the U8 side after being
        // booked: the server got the amount unrounded, while U8 got a whole price of 6.
        assertEquals("pay -1 ", next());
        assertEquals("6.006", api.requests("orderinfo").get(0).get("money"));
        assertEquals(6, u8.getLastPayParams().getPrice());
    }

    @Test
    public void ordersWithinThreeSecondsAreRefused() throws Exception {
        login();
        pay(6f, "p1", "cp1");
        // Called directly, without pay() resetting lastOrderTime, so this second order falls
        // inside the throttle window and only a toast results.
        pc.pay(activity, "10", "p2", 6f, "Gems", "2", "c1", "cp2", "ext", this);
        assertEquals("您下单过于频繁,请稍后重试.", ShadowToast.getTextOfLatestToast());
        assertEquals("pay -1 ", next());
        // U8 still holds the first order's product, and the server saw a single orderinfo request,
        // so the throttled order went nowhere.
        assertEquals("p1", u8.getLastPayParams().getProductId());
        assertEquals(1, api.requests("orderinfo").size());
    }

    @Test
    public void orderRepliesWithOtherMoneyOrNoOrderIdFail() throws Exception {
        login();
        PayParams before = u8.getLastPayParams();
        // The server now answers p9 with the price "6.00"; the reply must be refused even though
        // both amounts are six.
        api.setPrice("p9", "6.00");
        pay(6f, "p9", "cp1");
        assertEquals("pay -1 生成订单失败", next());

        pay(6f, "p1", "cp1");
        assertEquals("pay -1 生成订单失败", next());
        // Neither failed order reached U8, as the last PayParams object is still the one from
        // before.
        assertSame(before, u8.getLastPayParams());
    }

    @Test
    public void roleReportsReachU8WithConvertedFields() throws Exception {
        login();
        // Earlier reports, such as those from login, are skipped by taking only the entries added
        // from here on.
        int first = u8.getExtraData().size();
        pc.createRoleInfo("12", "S12", "r1", "Hero", "7", "1700000000", "1700000100", "vip3", 50);
        pc.enterGame("12", "S12", "r1", "Hero", "7", "1700000000", "0", "vip3", 50);
        pc.roleUpgrade("12", "S12", "r1", "Hero", "8", "1700000000", "0", "vip3", 50);
        pc.exitGame("12", "S12", "r1", "Hero", "8", "1700000000", "0", "vip3", 50);
        pc.selectServer("s1", "S1", "r1", "Hero", "8", "x", "0", "vip3", 50);
        List<UserExtraData> data = u8.getExtraData().subList(first, first + 5);
        // Data types for create, enter, upgrade, exit and select server, in the order the calls
        // are made.
        int[] types = {2, 3, 4, 5, 1};
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], data.get(i).getDataType());
        }
        UserExtraData created = data.get(0);
        assertEquals(12, created.getServerID());
        assertEquals("S12", created.getServerName());
        assertEquals("r1", created.getRoleID());
        assertEquals("Hero", created.getRoleName());
        assertEquals("7", created.getRoleLevel());
        assertEquals(1700000000L, created.getRoleCreateTime());
        assertEquals(1700000100L, created.getRoleLevelUpTime());
        assertEquals("vip3", created.getVip());
        assertEquals(50, created.getMoneyNum());
        // selectServer got the non-numeric server id "s1" and create time "x", and both fall back
        // to 0 as the number checks in UtilsTest show.
        assertEquals(0, data.get(4).getServerID());
        assertEquals(0L, data.get(4).getRoleCreateTime());

        pc.submitRoleInfo("12", "S12", "r2", "Mage", "3", "1700000000");
        assertEquals(3, u8.getExtraData().get(first + 5).getDataType());
        // submitRoleInfo reports to U8 at once but sends roleinfo to the API in the background, so
        // the test waits for that request.
        waitFor(() -> !api.requests("roleinfo").isEmpty());
        Map<String, String> role = api.requests("roleinfo").get(0);
        assertEquals("r2", role.get("roleid"));
        assertEquals("Mage", role.get("rolename"));
        assertEquals("12", role.get("serverId"));
        assertEquals("1", role.get("appid"));
        assertEquals("1051001", role.get("uid"));
    }

    @Test
    public void serverListComesBackOrFails() throws Exception {
        login();
        pc.setServerListListener(this);
        pc.getServerList();
        assertEquals("servers {\"status\":\"ok\",\"data\":[{\"serverId\":\"1\",\"serverName\":\"1-S1\","
                + "\"isNew\":0,\"isHot\":1},{\"serverId\":\"2\",\"serverName\":\"1-S2\",\"isNew\":1,\"isHot\":0}]}", next());
        assertEquals("1051001", api.requests("server").get(0).get("uid"));
        // With the server stopped the next request cannot connect, and the listener gets onFailure
        // instead of a response.
        api.stop();
        pc.getServerList();
        assertEquals("failure", next());
    }

    @Test
    public void lastServerComesBackOrFails() throws Exception {
        pc.setLastServerListener(this);
        pc.getLastServer();
        assertEquals("last {\"status\":\"ok\",\"data\":{\"serverId\":\"2\",\"serverName\":\"1-S2\",\"isNew\":1,\"isHot\":0}}", next());
        // The last server is fetched from the same "server" action with op set to "recommend".
        assertEquals("recommend", api.requests("server").get(0).get("op"));
        api.stop();
        pc.getLastServer();
        assertEquals("failure", next());
    }

    @Test
    public void gameExitDialogCancelsOrTearsDown() throws Exception {
        pc.GameExit(this);
        ExitDialog dialog = (ExitDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", text(dialog, "game_sdk_plugin_exit_title"));
        assertEquals("退出游戏", text(dialog, "game_sdk_plugin_exit_message"));
        assertEquals("确定", text(dialog, "game_sdk_plugin_exit_positive"));
        // The negative button closes the dialog and reports failure, without tearing anything
        // down.
        dialog.findViewById(id("game_sdk_plugin_exit_negative")).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("exit GAMEEXIT_FAILURE", next());

        pc.GameExit(this);
        // Confirming reports success, posts a debug request flagging the exit, exits U8 and drops
        // the singleton, so getInstance then builds a new PluginCenter.
        ShadowDialog.getLatestDialog().findViewById(id("game_sdk_plugin_exit_positive")).performClick();
        assertEquals("exit GAMEEXIT_SUCCESS", next());
        Map<String, String> debug = api.requests("debug").get(0);
        assertEquals("5", debug.get("cid"));
        assertEquals("true", debug.get("GameExit"));
        assertTrue(u8.isExited());
        assertNotSame(pc, PluginCenter.getInstance(activity));
    }

    private int id(String name) {
        return MResource.getIdByName(activity, "id", name);
    }

    private String text(Dialog dialog, String name) {
        return ((TextView) dialog.findViewById(id(name))).getText().toString();
    }

    @Test
    public void splashPermissionAndLifecycleRelay() throws Exception {
        // The test application is MyApplication, so its setup has run before PluginCenter starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        waitFor(() -> !splash.isShowing());
        pc.showSplash();
        assertTrue(splash.isShowing());
        pc.closeSplash();
        waitFor(() -> !splash.isShowing());

        // Without overlay permission, checkPermission starts the overlay settings screen for a
        // result.
        ShadowSettings.setCanDrawOverlays(false);
        pc.checkPermission();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());

        // U8SDK records each relayed call; only calls after this point are compared, so setUp's
        // calls don't matter.
        List<String> calls = U8SDK.getInstance().getCalls();
        int first = calls.size();
        pc.onStart(activity);
        pc.onResume(activity);
        pc.onPause(activity);
        pc.onStop(activity);
        pc.onRestart(activity);
        pc.onDestroy(activity);
        pc.onNewIntent(new Intent("x"));
        pc.onConfigurationChanged(new Configuration());
        pc.onActivityResult(6816, Activity.RESULT_OK, null);
        pc.onRequestPermissionsResult(7, new String[] {"p"}, new int[] {0});
        // Each lifecycle and result call must reach U8SDK once, in the same order, with its
        // arguments recorded as shown.
        assertEquals(Arrays.asList("onStart", "onResume", "onPause", "onStop", "onRestart", "onDestroy",
                "onNewIntent x", "onConfigurationChanged 0", "onActivityResult 6816 -1",
                "onRequestPermissionResult 7 [p] [0]"), calls.subList(first, calls.size()));
    }

    @Override
    public void initSuccessed(String code) {
        events.add("init " + code);
    }

    @Override
    public void loginSuccessed(String code) {
        events.add("login " + code);
    }

    @Override
    public void loginCancel(String code) {
        events.add("cancel " + code);
    }

    @Override
    public void logoutSuccessed(String code) {
        events.add("logout " + code);
    }

    @Override
    public void paySuccessed(String code, String message) {
        events.add("pay " + code + " " + message);
    }

    @Override
    public void payGoBack() {
        events.add("payGoBack");
    }

    @Override
    public void onSuccess(String response) {
        events.add("servers " + response);
    }

    @Override
    public void OnSuccess(String response) {
        events.add("last " + response);
    }

    @Override
    public void onFailure() {
        events.add("failure");
    }

    @Override
    public void exitSuccessed(String result) {
        events.add("exit " + result);
    }
}
