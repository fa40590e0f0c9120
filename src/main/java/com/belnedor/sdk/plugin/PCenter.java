/*
 * Declares the calls a game makes into the plugin: splash display, reading the current account's
 * session ID, uid, username and cuid, and forwarding of each Activity lifecycle and result
 * callback. It also covers exit, logout, login check, toolbar display and payment. The interface
 * holds no state itself; an implementation keeps whatever the getters return. Exit and pay take a
 * listener argument, while the other methods return void or a string directly.
 */
package com.belnedor.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnedor.sdk.plugin.listen.GameExitListener;
import com.belnedor.sdk.plugin.listen.PPayListener;

/**
 * PCenter 作为插件中另外的统一接口
 */
public interface PCenter {
    /**
     * Paired with closeSplash, which its comment ties to the end of game initialization, so
     * showSplash comes first.
     */
    public void showSplash();

    /**
     * 在游戏初始化完毕后关闭 SPLASH
     */
    public void closeSplash();

    /**
     * 获取用户sessionId
     */
    public String getSid();

    /**
     * 获取用户uid
     */
    public String getUid();

    /**
     * 获取用户用户名
     */
    public String getUsername();

    /**
     * 获取推广的cuid
     */
    public String getCuid();

    /**
     * pcenter压入 playactivity 中执行
     */
    public void onCreate(Activity activity);

    /**
     * Each lifecycle method receives the host Activity, while the saved-state, result, new-intent
     * and configuration methods below receive only that callback's Android object.
     */
    public void onStart(Activity activity);

    public void onPause(Activity activity);

    public void onResume(Activity activity);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void onRestart(Activity activity);

    /**
     * pcenter压入 playactivity applyinstanceState 中执行<br/>
     * 主要用于中间activity被销毁后恢复现场
     */
    public void onSaveInstanceState(Bundle bundle);

    /**
     * pcenter压入 playactivity activityResult 中执行
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * pcenter压入 playactivity newIntent 中执行
     */
    public void onNewIntent(Intent intent);

    /**
     * pcenter压入 playactivity configurationChanged 中执行
     */
    public void onConfigurationChanged(Configuration newConfig);

    /**
     * 游戏退出
     */
    public void GameExit(GameExitListener listener);

    // 账号相关
    /**
     * 账号登出
     */
    public void logout();

    /**
     * 账号网络服务器验证
     */
    public void checkLogin();

    // 视图相关
    /**
     * 移除toolbar
     */
    public void disstoolbar();

    /**
     * 展示toolbar
     */
    public void showtoolbar();

    /**
     * 发起充值
     */
    public void pay(Context context, String changeRate, String productId, float money, String productName, String serverId, String charId, String cpOrderId,
                    String extInfo, PPayListener listener);

}
