/*
 * Drives SDK6816 through init, login, logout, pay, role reports, quit and lifecycle calls. It runs
 * against a local PlatformLoginServer and PluginApiServer and reads back the calls and settings
 * recorded by U8SDK and U8Platform. Each listener callback appends "kind code result" to answers,
 * so a test compares, as strings, the order of what the game was told. Work that ends on other
 * threads is waited for with awaitAnswers, which keeps idling the main looper. tearDown stops both
 * servers and clears NKPlatformRemoteAPI.instance, so an instance from one test, including the
 * override in aRefusedOrUnreadableConvertGivesOneFailure, is not reused by the next.
 */
package com.miririx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.belnedor.sdk.plugin.PluginApiServer;
import com.belnedor.sdk.plugin.PluginCenter;
import com.miririx.nano.PlatformProto;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8Platform;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDK6816Test {

    /**
     * Shared between the listener and the test body; after setUp its first entry is always the
     * init answer.
     */
    private final List<String> answers = new ArrayList<>();
    private PlatformLoginServer server;
    private PluginApiServer api;
    private Activity activity;
    private SDK6816 sdk;

    @Before
    public void setUp() throws Exception {
        server = new PlatformLoginServer();
        api = new PluginApiServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        setPort(server.getPort());
        // The plugin API domain is written into the metadata before init, as the port is above.
        meta().putString("BELNEDOR_PLUGIN_API_DOMAIN", api.domain());
        // a fresh PluginCenter for each run of the game
        Field f = PluginCenter.class.getDeclaredField("pCenter");
        f.setAccessible(true);
        f.set(null, null);
        sdk = new SDK6816();
        sdk.init(activity, new NKSDKListener() {
            public void onInit(int code, JSONObject result) { answers.add("init " + code + " " + result); }
            public void onLogin(int code, JSONObject result) { answers.add("login " + code + " " + result); }
            public void onLogout(int code, JSONObject result) { answers.add("logout " + code + " " + result); }
            public void onPay(int code, JSONObject result) { answers.add("pay " + code + " " + result); }
        });
        // Runs what init posted to the main looper, so the init answer is already in answers when
        // a test starts.
        idle();
        // Signs in channel user u1, whose id comes back as extra.uuid in the login result.
        U8Platform.getInstance().signIn("u1", "player");
    }

    @After
    public void tearDown() {
        server.stop();
        api.stop();
        NKPlatformRemoteAPI.instance = null;
    }

    private Bundle meta() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData;
    }

    private void setPort(int port) {
        meta().putInt("NK_PLATFORM_PORT", port);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the game has had n answers, then a little longer. */
    private void awaitAnswers(int n) throws InterruptedException {
        // Polls for up to 1000 rounds of 20 ms, about 20 s, and stops early once n answers exist;
        // the extra 200 ms and idle let any later answer arrive, so tests can also check that none
        // came.
        for (int i = 0; i < 1000 && answers.size() < n; i++) {
            Thread.sleep(20);
            idle();
        }
        Thread.sleep(200);
        idle();
    }

    /**
     * Throws on an empty list, so callers must have at least one entry.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void initAnswersTheGameAndStartsTheChannel() {
        // Init answers exactly once, with code 0, and starts the channel, whose last recorded call
        // is onStart.
        assertEquals(Arrays.asList("init 0 {\"result\":0}"), answers);
        assertEquals("onStart", last(U8SDK.getInstance().getCalls()));
    }

    @Test
    public void loginConvertsTheChannelSessionOnThePlatform() throws Exception {
        sdk.login("", "");
        awaitAnswers(2);
        assertEquals(2, answers.size());
        // Drops the "login 0 " prefix to parse the result JSON; uuid and token must equal what
        // NKDataCenter stored.
        JSONObject result = new JSONObject(answers.get(1).substring("login 0 ".length()));
        assertEquals(NKDataCenter.getInstance().getStringData("uuid"), result.getString("uuid"));
        assertEquals(NKDataCenter.getInstance().getStringData("token"), result.getString("token"));
        assertEquals(36, result.getString("token").length());
        assertEquals("u1", result.getJSONObject("extra").getString("uuid"));
        assertTrue(sdk.isLogged);
    }

    @Test
    public void loginIsTriedThreeTimesThenAlertsWhenTheServerIsDown() throws Exception {
        // With the server stopped before login, the game gets one "login -1 {}".
        server.stop();
        ShadowLog.clear();
        sdk.login("", "");
        awaitAnswers(2);
        assertEquals(Arrays.asList("init 0 {\"result\":0}", "login -1 {}"), answers);
        int tries = 0;
        // Each try writes a gRPC log line starting with "count", so counting those lines gives
        // three tries; the alert shown afterwards is still open.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gRPC")) {
            tries += item.msg.startsWith("count") ? 1 : 0;
        }
        assertEquals(3, tries);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aRefusedOrUnreadableConvertGivesOneFailure() throws Exception {
        final PlatformProto.LoginReply reply = new PlatformProto.LoginReply();
        // The override calls back at once with the shared reply, so no server is involved and a
        // single idle is enough for the answer.
        NKPlatformRemoteAPI.instance = new NKPlatformRemoteAPI() {
            @Override
            public void loginConvert(Activity a, String uUID, String token, LoginConvertCallback callback) {
                callback.loginConvert(reply);
            }
        };
        sdk.login("", "");
        idle();
        // The first login got the default reply, whose result is false. The second is accepted,
        // but its extra is {"User":1}, and the game still gets exactly one failure for it.
        reply.result = true;
        reply.extra = "{\"User\":1}";
        sdk.login("", "");
        idle();
        assertEquals(Arrays.asList("init 0 {\"result\":0}", "login -1 {}", "login -1 {}"), answers);
    }

    @Test
    public void logoutAndAccountSwitchReachTheGame() throws Exception {
        sdk.login("", "");
        awaitAnswers(2);
        sdk.logout();
        idle();
        U8Platform.getInstance().switchAccount("u2", "other");
        idle();
        // Skips the init and login answers; both an explicit logout and a channel account switch
        // reach the game as "logout 0 {}".
        assertEquals(Arrays.asList("logout 0 {}", "logout 0 {}"), answers.subList(2, answers.size()));
    }

    @Test
    public void payHandsThePluginYuanAndRateAndReportsEachOutcome() throws Exception {
        // The role is created first, so the order sent to the plugin carries charId r1.
        sdk.createRole("r1", "hero", "3", "7", "line seven", "mage", 1000L);
        // The pay result set on the channel decides the answer: 10 gives code 0 with the order id,
        // 11 gives -1 and 33 gives 1.
        U8Platform.getInstance().setPayResult(10);
        sdk.pay(new NKPayInfo("cp-1", "gem65", "65 gems", 650, 1000, "ext"));
        awaitAnswers(2);
        assertEquals("pay 0 {\"orderID\":\"cp-1\",\"result\":0}", answers.get(1));
        Map<String, String> order = api.requests("orderinfo").get(0);
        // With 650 and 1000 in NKPayInfo, the plugin order gets money 6.5 and gold 65.0, and the
        // channel's PayParams price is 6.
        assertEquals("6.5 65.0 gem65 r1 cp-1 ext", order.get("money") + " " + order.get("gold") + " "
                + order.get("productId") + " " + order.get("charId") + " " + order.get("cporderid") + " "
                + order.get("extinfo"));
        PayParams paid = U8Platform.getInstance().getLastPayParams();
        assertEquals(6, paid.getPrice());

        // lastOrderTime is zeroed before each later pay, so the previous order's time does not
        // affect the next one.
        Field throttle = PluginCenter.class.getDeclaredField("lastOrderTime");
        throttle.setAccessible(true);
        U8Platform.getInstance().setPayResult(11);
        throttle.setLong(sdk.pCenter, 0);
        sdk.pay(new NKPayInfo("cp-2", "gem65", "65 gems", 650, 1000, ""));
        awaitAnswers(3);
        U8Platform.getInstance().setPayResult(33);
        throttle.setLong(sdk.pCenter, 0);
        sdk.pay(new NKPayInfo("cp-3", "gem65", "65 gems", 650, 1000, ""));
        awaitAnswers(4);
        assertEquals(Arrays.asList("pay -1 {}", "pay 1 {}"), answers.subList(2, answers.size()));
    }

    @Test
    public void rolesAreKeptAndQuitReportsTheKeptRole() {
        // The list is read again after each call, so last(reports) is always the newest report.
        List<UserExtraData> reports = U8Platform.getInstance().getExtraData();
        sdk.createRole("r1", "hero", "1", "7", "line seven", "mage", 1000L);
        // Data types: 2 on create, 4 on level-up, 3 on role login and 5 on quit.
        assertEquals(2, last(reports).getDataType());
        sdk.roleLevelup("r1", "hero", "2", "7", "line seven", "mage", 1000L);
        assertEquals(4, last(reports).getDataType());
        sdk.roleLoggedIn("r1", "hero", "3", "8", "line eight", "mage", 1000L, false);
        assertEquals(3, last(reports).getDataType());
        sdk.quit();
        UserExtraData exit = last(reports);
        assertEquals(5, exit.getDataType());
        // The exit report carries the role as last kept: the level and server from roleLoggedIn
        // and the create time given to every call.
        assertEquals("r1 hero 3 1000 8 line eight", exit.getRoleID() + " " + exit.getRoleName() + " "
                + exit.getRoleLevel() + " " + exit.getRoleCreateTime() + " " + exit.getServerID() + " "
                + exit.getServerName());
    }

    @Test
    public void lifecycleIsRelayedToTheChannel() {
        List<String> calls = U8SDK.getInstance().getCalls();
        // Only calls made after this index are compared, leaving out those made during setUp.
        int before = calls.size();
        sdk.onNewIntent(new Intent("game.NEW"));
        sdk.onActivityResult(1, 2, null);
        sdk.onPause();
        sdk.onRestart();
        sdk.onResume();
        sdk.onStop();
        sdk.onDestroy();
        assertEquals(Arrays.asList("onNewIntent game.NEW", "onActivityResult 1 2", "onPause", "onRestart",
                "onResume", "onStop", "onDestroy"), calls.subList(before, calls.size()));
    }
}
