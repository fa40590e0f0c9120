package com.miririx;

import android.app.Activity;
import android.content.Intent;

/**
 * Base of the game-side channel adapters. The game creates one adapter, hands it its Activity and
 * listener through init() and each payment through pay(), and relays its role reports and Activity
 * lifecycle to it. getInstance() returns the adapter created last.
 */
public abstract class NKBaseSDK {

    private static NKBaseSDK instance;

    protected Activity mGameActivity;
    protected NKSDKListener listener;
    protected NKPayInfo payInfo;
    protected String lineID;
    protected String lineName;
    protected boolean isLogged;

    protected NKBaseSDK() {
        instance = this;
    }

    public static NKBaseSDK getInstance() {
        return instance;
    }

    public abstract int getPlatformID();

    public abstract String getVersion();

    protected abstract void sdkInit();

    protected abstract void sdkPay();

    public abstract boolean hasQuitPanel();

    public abstract boolean hasUserCenter();

    /** Keeps the game's Activity and listener and starts the channel SDK. */
    public void init(Activity activity, NKSDKListener listener) {
        this.mGameActivity = activity;
        this.listener = listener;
        sdkInit();
    }

    /** Keeps the pay info and starts the channel's payment. */
    public void pay(NKPayInfo payInfo) {
        this.payInfo = payInfo;
        sdkPay();
    }

    /** The game's id on the platform, from the manifest setting NK_GAME_ID. */
    public String getGameID() {
        return NKConfig.getInstatnce().getGameID();
    }

    public void login(String userName, String password) {
    }

    public void logout() {
        isLogged = false;
    }

    public void quit() {
    }

    public void createRole(String roleID, String roleName, String roleLevel,
                           String lineID, String lineName, String roleCategory, long roleCreateTime) {
        keepRole(roleID, roleName, roleLevel, lineID, lineName, roleCreateTime);
    }

    public void roleLevelup(String roleID, String roleName, String roleLevel,
                            String lineID, String lineName, String roleCategory, long roleCreateTime) {
        keepRole(roleID, roleName, roleLevel, lineID, lineName, roleCreateTime);
    }

    public void roleLoggedIn(String roleID, String roleName, String roleLevel,
                             String lineID, String lineName, String roleCategory,
                             long roleCreateTime, boolean isCreateRole) {
        keepRole(roleID, roleName, roleLevel, lineID, lineName, roleCreateTime);
    }

    private void keepRole(String roleID, String roleName, String roleLevel,
                          String lineID, String lineName, long roleCreateTime) {
        NKDataCenter data = NKDataCenter.getInstance();
        data.putData("roleID", roleID);
        data.putData("roleName", roleName);
        data.putData("roleLevel", roleLevel);
        data.putData("roleCreateTime", String.valueOf(roleCreateTime));
        this.lineID = lineID;
        this.lineName = lineName;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
