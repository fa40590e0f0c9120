/*
 * Robolectric tests of GMcenter against the local PortalApiServer. They cover init and its failure
 * codes, the one-time self check, the login screen, and QQ, Weibo and WeChat logins. They also
 * cover auto login by stored session and login type, role submission and logout, the float button
 * menu, the splash, and the bar URLs. Server replies are steered through server.flags and
 * server.loginFlags before init. Where one test inits again, the GMcenter singleton is reset
 * first, and clickTime is set to 0 before each repeated login attempt.
 */
package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnedor.sdk.GameHarness;

import android.widget.EditText;

import com.belnedor.sdk.data.SessionStore;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GMcenterTest extends GameHarness {

    @Test
    public void initAsksTheLoginKeyFillsTheFlagsAndShowsTheFloatButton() throws Exception {
        init();
        // events[0] holds the init result, since init raises the first callback in a fresh test.
        assertEquals("init 0", events.get(0));
        // getloginkey's data field is JSON text carrying the app id and the coop id.
        JSONObject sent = new JSONObject(server.last("getloginkey").get("data"));
        assertEquals(1001, sent.getInt("appid"));
        assertEquals(1, sent.getInt("coopid"));
        // The QQ secret is filled from the init reply.
        assertEquals("qqsecret", GMcenter.getConfigInfo().getQqAppSecret());
        // The float button is added to the game Activity itself, not to a dialog.
        assertNotNull(game.findViewById(id("game_sdk_float_view_icon")));
    }

    @Test
    public void initFailsWith500OnABadReply408WithNoAnswerAnd1WithoutAppId() throws Exception {
        // Without gonggaourl, the reply makes init report 500.
        server.flags.remove("gonggaourl");
        init();
        set(GMcenter.class, null, "mCenter", null);
        // Nothing listens on port 1, so the request gets no answer and init reports 408.
        proxy(1);
        init();
        set(GMcenter.class, null, "mCenter", null);
        // Zeroing the 6816_APPID metadata makes the third init report 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putInt("6816_APPID", 0);
        init();
        // Each init adds one event, in the order of the three cases.
        assertEquals("[init 500, init 408, init 1]", events.toString());
    }

    @Test
    public void onCreateRunsTheSelfCheckOnce() {
        init();
        // A second onCreate and a checkLogin must not repeat the self check, whose log line is
        // counted below.
        center.onCreate(game);
        center.checkLogin();
        long checks = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("SdkChecker appid=1001 OK")).count();
        assertEquals(1, checks);
    }

    @Test
    public void loginScreenSignsInThroughGMcenterThenWelcomesOrShowsTheNotice() throws Exception {
        // With ischeck 0, a successful login ends on the welcome dialog.
        server.loginFlags.put("ischeck", 0);
        init();
        center.login(game, this);
        idle();
        // The default flags show the QQ button.
        assertEquals(View.VISIBLE, view("btn_qq_login").getVisibility());
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("secret1");
        view("btn_login").performClick();
        // await returns the first unread event starting with "login", so a failed code fails this
        // assert instead of timing out.
        assertEquals("login 1", await("login"));
        assertEquals("欢迎回来,\r\nplayer01", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The stored session id is the one the server issued for player01.
        assertEquals(SessionStore.getSessionId(app), server.sessionOf("player01"));

        // The notice and Weibo flags only apply after a new init, hence the singleton reset that
        // follows.
        server.flags.put("gonggaostatus", 1);
        server.flags.put("gonggaourl", "http://api.portal.example/notice");
        server.flags.put("weibologin", 0);
        set(GMcenter.class, null, "mCenter", null);
        init();
        center.login(game, this);
        idle();
        // weibologin 0 hides the Sina button.
        assertEquals(View.GONE, view("btn_sina_login").getVisibility());
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("wrong");
        view("btn_login").performClick();
        assertEquals("login -1", await("login"));
        // A wrong password reports -1 with a toast; the screen is opened again for the retry.
        assertEquals("账号或密码有误", ShadowToast.getTextOfLatestToast());
        center.login(game, this);
        idle();
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("secret1");
        view("btn_login").performClick();
        await("login 1");
        // With the notice flag on, a successful login shows the notice dialog instead of the
        // welcome.
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void loginAndCheckLoginBeforeOnCreateRunOnTheGameActivity() throws Exception {
        // No init or onCreate here: login and checkLogin still run on the game Activity.
        center = GMcenter.getInstance(game);
        center.setLoginListener(this);
        center.login(game, this);
        idle();
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("secret1");
        view("btn_login").performClick();
        assertEquals("login 1", await("login"));
        set(GMcenter.class, null, "mCenter", null);
        center = GMcenter.getInstance(game);
        center.setLoginListener(this);
        // A new GMcenter signs in again from what the first login stored.
        center.checkLogin();
        assertEquals("login 1", await("login"));
    }

    @Test
    public void closeloginBlocksTheLoginScreenAndAutoLogin() {
        // closelogin 1 in the init reply blocks both the login screen and auto login.
        server.flags.put("closelogin", 1);
        init();
        center.login(game, this);
        center.checkLogin();
        idle();
        assertEquals("抱歉,您当前版本不支持登录，请安装最新版或联系客服", ShadowToast.getTextOfLatestToast());
        // Two toasts, one per blocked call, and no dialog opened.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void autoLoginSignsInWithTheStoredSessionClearsItOnWrongCredentialsElseOpensTheLoginScreen()
            throws Exception {
        signIn();
        assertEquals(server.sessionOf("player01"), SessionStore.getSessionId(app));
        // With a wrong stored password, auto login reports -1 and clears the session id.
        prefs().edit().putString("p", "wrong").commit();
        set(GMcenter.class, center, "clickTime", 0L);
        center.checkLogin();
        assertEquals("login -1", await("login"));
        assertEquals("", SessionStore.getSessionId(app));
        set(GMcenter.class, center, "clickTime", 0L);
        // With no session left, checkLogin opens the login screen instead of sending a request.
        center.checkLogin();
        idle();
        assertNotNull(view("btn_login"));
    }

    @Test
    public void theStoredLoginTypePicksTheRequest() throws Exception {
        init();
        // logintype 2, 3, 4 and 1 are expected to select sinalogin, qqlogin, wxlogin and login,
        // read from the ac field of the request data.
        String[] types = {"2", "3", "4", "1"};
        String[] actions = {"sinalogin", "qqlogin", "wxlogin", "login"};
        for (int i = 0; i < types.length; i++) {
            // A non-empty session id makes checkLogin send a request for the stored type.
            prefs().edit().putString("sessionid", "s").putString("logintype", types[i])
                    .putString("thirdPartId", "wx0123456789").commit();
            set(GMcenter.class, center, "clickTime", 0L);
            center.checkLogin();
            // Any login code ends the wait; only the request's action is checked.
            await("login");
            assertEquals(actions[i], new JSONObject(server.last("login").get("data")).getString("ac"));
        }
    }

    @Test
    public void qqAndWeiboPagesAndAWeChatResultSignInThroughTheirTokens() throws Exception {
        init();
        center.login(game, this);
        idle();
        view("btn_qq_login").performClick();
        idle();
        // The QQ page is an OAuth authorize URL carrying the client id from init.
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("https://graph.qq.com/oauth2.0/authorize?client_id=101010&"));
        // The redirect carries a second '?' before ac and still yields a successful QQ login.
        open("http://api.portal.example/sdkapi.php?sdkversion=5.1?ac=qqlogin&code=QQCODE&state=1");
        assertEquals("login 1", await("login"));
        // QQ is stored as logintype 3, the same value the auto-login mapping uses.
        assertEquals("3", prefs().getString("logintype", null));
        assertTrue(server.sessionOf(prefs().getString("u", null)).equals(SessionStore.getSessionId(app)));

        // Clearing the session makes login open the screen again for the Weibo step.
        SessionStore.clearSessionId(app);
        set(GMcenter.class, center, "clickTime", 0L);
        center.login(game, this);
        idle();
        view("btn_sina_login").performClick();
        idle();
        assertTrue(shadowOf(page()).getLastLoadedUrl().startsWith("https://api.weibo.com/oauth2/authorize?client_id=202020&"));
        open("http://api.portal.example/sdkapi.php?sdkversion=5.1&code=SINACODE");
        assertEquals("login 1", await("login"));
        assertEquals("sinalogin", new JSONObject(server.last("login").get("data")).getString("ac"));

        set(GMcenter.class, center, "clickTime", 0L);
        // A WeChat result arrives as an activity result with request code 1000. For example, uid
        // wx0123456789abc gives u = wx_wx0123456789.
        center.onActivityResult(game, 1000, Activity.RESULT_OK,
                new Intent().putExtra("action", "onComplete").putExtra("uid", "wx0123456789abc"));
        assertEquals("login 1", await("login"));
        assertEquals("wx_wx0123456789", prefs().getString("u", null));
    }

    @Test
    public void roleSubmitAndLogoutReachTheServer() throws Exception {
        signIn();
        // The arguments reach the server as roleid, rolelevel, serverid, rolename, balance and
        // createtime, as the assert below lists.
        center.submitRoleInfo("r1", "30", "s9", "Hero", "Town", "vip2");
        // Role submission raises no listener event, so the test waits on the server's record.
        await(() -> server.last("roleinfo") != null);
        Map<String, String> role = server.last("roleinfo");
        assertEquals("[1001, r1, 30, s9, Hero, Town, vip2]", Arrays.asList(role.get("appid"), role.get("roleid"),
                role.get("rolelevel"), role.get("serverid"), role.get("rolename"), role.get("balance"),
                role.get("createtime")).toString());
        assertEquals(server.sessionOf("player01"), role.get("sessionid"));
        // Logout reports 1 and clears the session; the server request is awaited separately, since
        // it may arrive later.
        center.logout();
        assertEquals("logout 1", await("logout"));
        assertEquals("", SessionStore.getSessionId(app));
        await(() -> server.last("logout") != null);
        assertEquals("player01", server.last("logout").get("username"));
    }

    @Test
    public void floatButtonHidesShowsAndItsMenuOpensThePortalPagesTheFlagsAllow() {
        // With manage 0, the menu holds the four titles asserted below.
        server.flags.put("manage", 0);
        init();
        game.findViewById(id("game_sdk_float_view_icon")).performClick();
        ViewGroup menu = game.findViewById(id("game_sdk_menu"));
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.append(((TextView) menu.getChildAt(i)).getText()).append(' ');
        }
        assertEquals("游戏专区 游戏礼包 更多游戏 充值查询 ", titles.toString());
        // The second entry opens the gift page; its URL carries sessionid=null because no login
        // happened.
        menu.getChildAt(1).performClick();
        idle();
        assertEquals("游戏礼包", ((TextView) view("tv_title")).getText().toString());
        assertTrue(shadowOf(page()).getLastLoadedUrl().contains("&ac=pack&sessionid=null&appid=1001&coopid=1&"));
        center.hideFloatingView(game);
        assertNull(game.findViewById(id("game_sdk_float_view_icon")));
        center.showFloatingView(game);
        // The button is back only after the main looper advances 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNotNull(game.findViewById(id("game_sdk_float_view_icon")));
        // exitGame also removes the button.
        center.exitGame(game);
        assertNull(game.findViewById(id("game_sdk_float_view_icon")));
    }

    @Test
    public void splashClosesAfterASecondAndBarUrlsComeFromTheServer() {
        init();
        center.showSplash();
        final Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The splash is not gone at once; the wait covers its close delay.
        center.closeSplash();
        await(() -> !splash.isShowing());
        // getbarUrl fetches asynchronously, and a non-null paylog URL marks completion.
        center.getbarUrl();
        await(() -> center.getPaylogUrl() != null);
        assertEquals("http://bbs.portal.example/1001 http://api.portal.example/moreapp/1001",
                center.getBbsUrl() + " " + center.getMoreappUrl());
    }
}
