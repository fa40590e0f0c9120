package com.belnedor.sdk.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belnedor.sdk.GameHarness;

import android.widget.EditText;

import com.belnedor.sdk.data.SessionStore;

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
        assertEquals("init 0", events.get(0));
        JSONObject sent = new JSONObject(server.last("getloginkey").get("data"));
        assertEquals(1001, sent.getInt("appid"));
        assertEquals(1, sent.getInt("coopid"));
        assertEquals("qqsecret", GMcenter.getConfigInfo().getSubtitle());
        assertNotNull(game.findViewById(id("game_sdk_float_view_icon")));
    }

    @Test
    public void initFailsWith500OnABadReply408WithNoAnswerAnd1WithoutAppId() throws Exception {
        server.flags.remove("gonggaourl");
        init();
        set(GMcenter.class, null, "mCenter", null);
        proxy(1);
        init();
        set(GMcenter.class, null, "mCenter", null);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
                .putInt("6816_APPID", 0);
        init();
        assertEquals("[init 500, init 408, init 1]", events.toString());
    }

    @Test
    public void onCreateRunsTheSelfCheckOnce() {
        init();
        center.onCreate(game);
        center.checkLogin();
        long checks = ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("SdkChecker appid=1001 OK")).count();
        assertEquals(1, checks);
    }

    @Test
    public void loginScreenSignsInThroughGMcenterThenWelcomesOrShowsTheNotice() throws Exception {
        server.loginFlags.put("ischeck", 0);
        init();
        center.login(game, this);
        idle();
        assertEquals(View.VISIBLE, view("btn_qq_login").getVisibility());
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("secret1");
        view("btn_login").performClick();
        assertEquals("login 1", await("login"));
        assertEquals("欢迎回来,\r\nplayer01", ShadowToast.getTextOfLatestToast());
        assertEquals("欢迎", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(SessionStore.getSessionId(app), server.sessionOf("player01"));

        server.flags.put("gonggaostatus", 1);
        server.flags.put("gonggaourl", "http://api.portal.example/notice");
        server.flags.put("weibologin", 0);
        set(GMcenter.class, null, "mCenter", null);
        init();
        center.login(game, this);
        idle();
        assertEquals(View.GONE, view("btn_sina_login").getVisibility());
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("wrong");
        view("btn_login").performClick();
        assertEquals("login -1", await("login"));
        assertEquals("账号或密码有误", ShadowToast.getTextOfLatestToast());
        center.login(game, this);
        idle();
        ((EditText) view("et_account")).setText("player01");
        ((EditText) view("et_password")).setText("secret1");
        view("btn_login").performClick();
        await("login 1");
        assertEquals("公告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void closeloginBlocksTheLoginScreenAndAutoLogin() {
        server.flags.put("closelogin", 1);
        init();
        center.login(game, this);
        center.checkLogin();
        idle();
        assertEquals("抱歉,您当前版本不支持登录，请安装最新版或联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
