package com.miririx;

import org.json.JSONObject;

/**
 * The game's listener for the adapter's answers. Code 0 is success, -1 failure and 1 a cancel.
 */
public interface NKSDKListener {

    void onInit(int code, JSONObject result);

    void onLogin(int code, JSONObject result);

    void onLogout(int code, JSONObject result);

    void onPay(int code, JSONObject result);
}
