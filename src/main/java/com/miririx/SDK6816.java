/*
 * Adapts a plugin SDK reached through PluginCenter to the game's NKBaseSDK interface, reporting
 * outcomes to the base listener as 0 for success, -1 for failure and 1 for cancel. sdkInit must
 * run first, because it creates pCenter on the UI thread and every other call uses it. After a
 * successful plugin login, the session id and a seconds timestamp go to NKPlatformRemoteAPI. Its
 * reply supplies the token and uuid, which are stored in NKDataCenter before onLogin is reported.
 * Role events, payment and quit forward role data to the plugin, and activity lifecycle calls are
 * forwarded once pCenter exists.
 */
package com.miririx;

import android.content.Intent;

import com.miririx.nano.PlatformProto;
import com.belnedor.sdk.plugin.PluginCenter;
import com.belnedor.sdk.plugin.listen.PInitListener;
import com.belnedor.sdk.plugin.listen.PLoginListener;
import com.belnedor.sdk.plugin.listen.PPayListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 66玩游戏 6816 平台sdk
 * SDK 版本：SDK5.1.3
 */
public class SDK6816 extends NKBaseSDK {

    @Override
    public int getPlatformID() {
        // Also sent, as a string, in the channel field of the login request that
        // NKPlatformRemoteAPI builds.
        return 66;
    }

    @Override
    public String getVersion() {
        return "5.1.3";
    }

    /**
     * Null until the runnable posted by sdkInit runs. The lifecycle callbacks check for null,
     * while login, logout, quit, pay and the role calls use it directly.
     */
    PluginCenter pCenter = null;
    /**
     * Set false when init succeeds and true in onPause, so onResume forwards only after a pause.
     * For example, after init an onResume does nothing, but after onPause the next onResume calls
     * pCenter.onResume.
     */
    private boolean isOnPause = false;

    @Override
    public void sdkInit() {
        // All of the setup runs inside a UI-thread runnable, so pCenter is assigned when this
        // posted work executes, not when sdkInit returns.
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //实例化PluginCenter
                pCenter = PluginCenter.getInstance(mGameActivity);
                //调用onCreate函数
                pCenter.onCreate(mGameActivity);
                //调用init函数
                pCenter.init();
                //调试模式
                pCenter.setDebug(true);
                //设置初始化监听
                pCenter.setpInitListener(new PInitListener() {
                    @Override
                    public void initSuccessed(String code) {
                        // The plugin reports success with the code string "1"; any other code is
                        // reported to the game as init failure -1.
                        if (code.equals("1")) {
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("result", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onInit(-1, jsonObj);
                            }
                            listener.onInit(0, jsonObj);
                            //调用onStart()
                            pCenter.onStart(mGameActivity);
                            isOnPause = false;
                        } else {
                            NKLog.MiriRix.e("SDK初始化失败");
                            listener.onInit(-1, new JSONObject());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void login(String userName, String password) {
        super.login(userName, password);
        // checkLogin runs on the UI thread, and its outcome comes back through the PLoginListener
        // set below.
        mGameActivity.runOnUiThread(new Runnable() //UI 线程
        {
            @Override
            public void run() {
                pCenter.checkLogin(); //登陆
            }
        });

        NKLog.MiriRix.e("........");

        // 设置监听
        pCenter.setLoginListener(new PLoginListener() {
            @Override
            public void loginSuccessed(String code) {
                if (code.equals("1")) {
                    NKLog.MiriRix.d("SDK登录成功");
                    //开始校验,sid为uid，timestamp为时间戳
                    String sid = pCenter.getSid();
                    // Whole seconds since the epoch: 12345678 ms divided by 1000 gives "12345".
                    String timestamp = String.valueOf(System.currentTimeMillis() / 1000l);
                    // The sid is sent as uUID and the timestamp as token; the callback runs on the
                    // UI thread once the task finishes.
                    NKPlatformRemoteAPI.getIntance().loginConvert(mGameActivity, sid, timestamp, new NKPlatformRemoteAPI.LoginConvertCallback() {

                        @Override
                        public void loginConvert(PlatformProto.LoginReply result) {
                            // A null result means every remote attempt failed, while a reply with
                            // result false means the server rejected the login; both report -1.
                            if (result != null && result.result)  //返回true
                            {
                                NKLog.MiriRix.d("校验成功");
                                /**保存校验返回的token+uuid;*/
                                NKDataCenter.getInstance().putData("token", result.token);
                                NKDataCenter.getInstance().putData("uuid", result.uUID);

                                /**设置用户已登录状态*/
                                NKBaseSDK.getInstance().isLogged = true;

                                JSONObject resultJson = new JSONObject();
                                try {
                                    // result.extra must be a JSON object holding a UserID string.
                                    // If parsing or the lookup throws, onLogin gets -1 with
                                    // whatever resultJson holds so far, and the method returns
                                    // before the success call.
                                    JSONObject extraJson = new JSONObject(result.extra);
                                    String uid = extraJson.getString("UserID");
                                    resultJson.put("uuid", NKDataCenter.getInstance().getStringData("uuid"));
                                    resultJson.put("token", NKDataCenter.getInstance().getStringData("token"));

                                    JSONObject extra = new JSONObject();
                                    extra.put("uuid", uid);
                                    // Resulting shape: {"uuid": stored uuid, "token": stored
                                    // token, "extra": {"uuid": UserID from the reply's extra}}.
                                    resultJson.put("extra", extra);

                                } catch (JSONException e) {
                                    NKLog.MiriRix.e(e);
                                    NKBaseSDK.getInstance().listener.onLogin(-1, resultJson);
                                    return;
                                }
                                /**调用onLogin，成功*/
                                NKBaseSDK.getInstance().listener.onLogin(0, resultJson);
                            } else
                            {
                                //校验失败
                                NKLog.MiriRix.d("校验失败===");
                                NKBaseSDK.getInstance().listener.onLogin(-1, new JSONObject());
                            }
                        }
                    });
                } else {
                    //登陆失败
                    NKLog.MiriRix.d("登陆失败");
                    NKBaseSDK.getInstance().listener.onLogin(-1, new JSONObject());
                }
            }

            @Override
            public void loginCancel(String code) {
                // A cancel with code "1" is reported as onLogin code 1; other codes are only
                // logged and the game gets no callback.
                if (code.equals("1")) {
                    NKLog.MiriRix.e("SDK取消登录");
                    listener.onLogin(1, new JSONObject());
                } else {
                    NKLog.MiriRix.e("SDK取消登录失败");
                }
            }

            @Override
            public void logoutSuccessed(String code) {
                // Logout with code "1" maps to onLogout 0, and any other code maps to -1.
                if (code.equals("1")) {
                    NKLog.MiriRix.e("SDK退出成功");
                    listener.onLogout(0, new JSONObject());
                } else {
                    NKLog.MiriRix.e("SDK退出失败");
                    listener.onLogout(-1, new JSONObject());
                }
            }
        });
    }

    @Override
    public void logout() {
        super.logout();
        // The plugin's logout outcome arrives through logoutSuccessed in the listener set in
        // login.
        pCenter.logout();
    }

    @Override
    public void quit() {
        super.quit();
        // lineID and lineName are inherited fields, and the role id, name, level and creation time
        // are read from NKDataCenter as strings.
        pCenter.exitGame(lineID, lineName, NKDataCenter.getInstance().getStringData("roleID"), NKDataCenter.getInstance().getStringData("roleName"), NKDataCenter.getInstance().getStringData("roleLevel"), NKDataCenter.getInstance().getStringData("roleCreateTime"), "1", "1", 1);
    }

    @Override
    public void sdkPay() {
        // The cast binds before the division in the amount line, so an amount of 648 gives 6.48
        // rather than 6. change_rate is the ratio divided by 100 and turned into a string.
        String change_rate = payInfo.getExchangeRatio() / 100 + "";
        String product_id = payInfo.getProductId();
        Float amount = (float) payInfo.getAmount() / 100;
        String product_name = payInfo.getProductName();
        NKLog.MiriRix.d("roleid:  " + NKDataCenter.getInstance().getStringData("roleID"));
        String role_id = NKDataCenter.getInstance().getStringData("roleID");
        String cp_order_id = payInfo.getOrderID(); // 订单号
        NKLog.MiriRix.e("orderid" + cp_order_id);
        String extra = payInfo.getExtra();
        // The listener maps code "1" to onPay 0 with the order id and result 0, and any other code
        // to -1. Going back from the payment screen maps to 1 with an empty object.
        pCenter.pay(mGameActivity, change_rate, product_id, amount, product_name, "2", role_id, cp_order_id, extra, new PPayListener() {
            @Override
            public void paySuccessed(String code, String message) {
                JSONObject result = new JSONObject();
                if (code.equals("1")) {
                    NKLog.MiriRix.d("仙侠支付成功");
                    try {
                        result.put("orderID", payInfo.getOrderID());
                        result.put("result", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    listener.onPay(0, result);
                } else {
                    NKLog.MiriRix.d("仙侠支付失败");
                    listener.onPay(-1, result);
                }
            }

            @Override
            public void payGoBack() {
                NKLog.MiriRix.e("取消支付");
                listener.onPay(1, new JSONObject());
            }
        });
    }

    @Override
    public void createRole(String roleID, String roleName, String roleLevel,
                           String lineID, String lineName, String roleCategory, long roleCreateTime) {
        super.createRole(roleID, roleName, roleLevel, lineID, lineName,
                roleCategory, roleCreateTime);
        // roleCreateTime is passed as the decimal string of the long, so 1500 becomes "1500".
        pCenter.createRoleInfo(lineID, lineName, roleID, roleName, roleLevel, roleCreateTime + "", "1", "1", 1);
    }

    @Override
    public void roleLevelup(String roleID, String roleName, String roleLevel,
                            String lineID, String lineName, String roleCategory, long roleCreateTime) {
        super.roleLevelup(roleID, roleName, roleLevel, lineID, lineName,
                roleCategory, roleCreateTime);
        // Uses the same argument order as createRoleInfo: line id and name, role id, name, level,
        // creation time string, then the fixed trailing values.
        pCenter.roleUpgrade(lineID, lineName, roleID, roleName, roleLevel, roleCreateTime + "", "1", "1", 1);
    }

    @Override
    public void roleLoggedIn(String roleID, String roleName, String roleLevel,
                             String lineID, String lineName, String roleCategory,
                             long roleCreateTime, boolean isCreateRole) {
        super.roleLoggedIn(roleID, roleName, roleLevel, lineID, lineName,
                roleCategory, roleCreateTime, isCreateRole);
        // Reports entering the game with the same argument layout as the create and level-up
        // calls.
        pCenter.enterGame(lineID, lineName, roleID, roleName, roleLevel, roleCreateTime + "", "1", "1", 1);
    }

    @Override
    public boolean hasQuitPanel() { //是否显示退出界面
        return false;
    }

    @Override
    public boolean hasUserCenter() {
        return false; //目前不支持用户中心
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The null check covers intents and results that arrive before sdkInit's runnable has
        // created pCenter.
        if (pCenter != null) {
            pCenter.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pCenter != null) {
            //调用onActivityResult()
            pCenter.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (pCenter != null) {
            //调用onpause()
            pCenter.onPause(mGameActivity);
            // Recording the pause lets the next onResume forward to the plugin.
            isOnPause = true;
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (pCenter != null) {
            //调用onRestart()
            pCenter.onRestart(mGameActivity);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume after init, because isOnPause stays false until onPause
        // runs.
        if (pCenter != null && isOnPause) {
            //调用onResume()
            pCenter.onResume(mGameActivity);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (pCenter != null) {
            //调用onStop()
            pCenter.onStop(mGameActivity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pCenter != null) {
            //调用onDestroy()
            pCenter.onDestroy(mGameActivity);
        }
    }
}
