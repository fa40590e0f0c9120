/*
 * Holds one listener of each kind (init, login, logout, pay, exit and GM prop) in static fields
 * shared across the process, so any SDK class can reach the host's callbacks without passing them
 * around. Each setter replaces the previous listener, and each getter returns null until something
 * is set. ThreadManager calls methods on getInitCallback() directly, so the init callback has to
 * be set before init polling starts.
 */
package com.sy.sdk.ui.manager;

import com.sy.sdk.able.ExitCallback;
import com.sy.sdk.able.GMSendPropCallback;
import com.sy.sdk.able.InitCallback;
import com.sy.sdk.able.LoginCallback;
import com.sy.sdk.able.OnLogoutCallback;
import com.sy.sdk.able.PayCallback;

public class CallbackManager {

    /**
     * The fields are public as well as static, so they can also be assigned directly, without
     * going through the setters.
     */
    public static LoginCallback        loginCallback;

    public static ExitCallback         exitCallback;

    public static InitCallback         initCallback;

    public static OnLogoutCallback     logoutCallback;

    public static PayCallback          payCallback;

    public static GMSendPropCallback   gmSendPropCallback;

    public static LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public static void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    public static ExitCallback getExitCallback() {
        return exitCallback;
    }

    public static void setExitCallback(ExitCallback callback) {
        exitCallback = callback;
    }

    public static InitCallback getInitCallback() {
        return initCallback;
    }

    public static void setInitCallback(InitCallback callback) {
        initCallback = callback;
    }

    public static OnLogoutCallback getLogoutCallback() {
        return logoutCallback;
    }

    public static void setLogoutCallback(OnLogoutCallback callback) {
        logoutCallback = callback;
    }

    public static PayCallback getPayCallback() {
        return payCallback;
    }

    public static void setPayCallback(PayCallback callback) {
        payCallback = callback;
    }

    public static GMSendPropCallback getGmSendPropCallback() {
        return gmSendPropCallback;
    }

    public static void setGmSendPropCallback(GMSendPropCallback gmSendPropCallback) {
        CallbackManager.gmSendPropCallback = gmSendPropCallback;
    }

}
