/*
 * PluginCenter is a process-wide singleton that sits between the game and the U8 platform SDK.
 * init reads manifest meta-data into a PConfigInfo, may show a splash, and registers one
 * U8InitListener whose init, login, logout, pay and switch callbacks become Message codes on
 * mHandle, which then calls the game's listeners. Payment takes two steps: pay builds a local
 * order and POSTs it with Volley, and only a reply with matching money leads pay_channel to call
 * U8Platform.pay. Role events store a PRoleInfo and pass UserExtraData to U8 with a type code.
 * Most public methods also set a boolean flag, and the exit dialog sends all flags before the
 * plugin releases its state.
 */
package com.belnedor.sdk.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.belnedor.sdk.plugin.data.PConfigInfo;
import com.belnedor.sdk.plugin.data.POrderInfo;
import com.belnedor.sdk.plugin.data.PRoleInfo;
import com.belnedor.sdk.plugin.listen.GameExitListener;
import com.belnedor.sdk.plugin.listen.LastServerListener;
import com.belnedor.sdk.plugin.listen.PInitListener;
import com.belnedor.sdk.plugin.listen.PLoginListener;
import com.belnedor.sdk.plugin.listen.PPayListener;
import com.belnedor.sdk.plugin.listen.ServerListListener;
import com.belnedor.sdk.plugin.util.ExitDialog;
import com.belnedor.sdk.plugin.util.MResource;
import com.belnedor.sdk.plugin.util.OverlayPermissionCompat;
import com.belnedor.sdk.plugin.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The single instance lives in the static pCenter. destoryPlugin clears it, so the next
 * getInstance builds a new instance with a new request queue and empty login state.
 */
public final class PluginCenter implements PCenter {

    /**
     * These static flags are set by the matching static onApp* hooks and are never reset. They are
     * static because the hooks are static and can run before any instance exists. submitDebugInfo
     * sends each one as the string "true" or "false".
     */
    static boolean onAppConfigurationChanged;
    static boolean onAppCreate;
    static boolean onAppAttachBaseContext;
    static boolean onAppLowMemory;
    static boolean onAppTerminate;
    static boolean onAppTrimMemory;
    static boolean onAppRegisterActivityLifecycleCallbacks;
    static boolean onAppRegisterComponentCallbacks;
    static boolean onAppRegisterOnProvideAssistDataListener;
    static boolean onAppUnregisterActivityLifecycleCallbacks;
    static boolean onAppUnregisterComponentCallbacks;
    static boolean onAppUnregisterOnProvideAssistDataListener;
    /**
     * Every call to getInstance sets this flag, including calls that return an existing instance.
     */
    private static boolean getInstance;
    /**
     * Each instance flag from here on is set only by the method with the same name (exitGame also
     * sets enterGame), and none is cleared. Together they record which entry points were ever
     * called on this instance, and the exit dialog reports them.
     */
    private boolean init;
    boolean showtoolbar;
    boolean disstoolbar;
    boolean checkLogin;
    boolean logout;
    boolean setLastServerListener;
    boolean setServerListListener;
    boolean getLastServer;
    boolean getServerList;
    boolean GameExit;
    boolean getSid;
    boolean onCreate;
    boolean onNewIntent;
    boolean onResume;
    boolean onPause;
    boolean onStop;
    boolean onStart;
    boolean onRestart;
    boolean onDestroy;
    boolean onSaveInstanceState;
    boolean onConfigurationChanged;
    boolean onActivityResult;
    boolean submitRoleInfo;
    boolean enterGame;
    boolean createRoleInfo;
    boolean roleUpgrade;
    boolean pay;
    boolean setpInitListener;
    boolean setLoginListener;
    boolean showSplash;
    boolean closeSplash;

    /***
     * SHOW_SPLASH为1说明使用闪屏，否则不是用
     */
    private int SHOW_SPLASH = Constants.SPLASH_SHOW;
    // 单例实例
    private static PluginCenter pCenter;
    /**
     * The splash dialog. showSplash builds it on the first call and reuses it after that,
     * closeSplash only dismisses it, and destoryPlugin drops the reference.
     */
    private Dialog dialog = null;
    private U8Platform platform = U8Platform.getInstance();
    /**
     * configInfo stays null until init has read the meta-data. getUid, getSid, saveRoleInfo,
     * saveOrderInfoLocal and every request parameter builder dereference it, so init must run
     * before any of them.
     */
    private PConfigInfo configInfo;
    /**
     * The latest role snapshot. Each saveRoleInfo(String...) call replaces the whole object, and
     * submitExtraData and pay_channel read its level, name and server name from it.
     */
    private PRoleInfo proleInfo = new PRoleInfo();
    // 初始化监听器
    private PInitListener pInitListener;
    // 登录监听器
    private PLoginListener ploginListener;
    // 支付监听器
    private PPayListener ppayListener;
    // 获取服务器列表
    private ServerListListener serverListListener;
    // 上次登录得服务器
    private LastServerListener lastServerListener;
    /**
     * GameExit sets this listener. Cancelling the exit dialog reports failure to it, and
     * destoryPlugin reports success to it.
     */
    private GameExitListener gameExitListener;
    /**
     * The raw user id from the U8 login token. getUid returns it behind a prefix derived from the
     * channel id.
     */
    private String uid;
    /**
     * The login callback stores the same token user id here as in uid.
     */
    private String cuid;
    private String username;
    private String nickname;
    /**
     * The session token from the login callback. getSid places it as the first field of its
     * string.
     */
    private String sid;
    /**
     * The order being sent or paid. SaveOrderInfo's parameter builder, its reply handler and
     * pay_channel all read this field at the moment they run, not a captured copy. pay assigns it
     * only when an order actually passes the throttle.
     */
    private POrderInfo mOrderInfo;
    /**
     * The constructor creates this Volley queue, and destoryPlugin stops it and sets it to null.
     */
    private RequestQueue mQueue;
    /**
     * Wall-clock milliseconds at which the last order request was queued. It starts at 0.
     */
    private long lastOrderTime;
    /**
     * Set from the integer "sid" in the order reply. pay_channel sends this value to U8 as the
     * server id, not the serverId string the game passed to pay.
     */
    private int serverId;
    /**
     * Read from meta-data in init and handed to U8 as the pay notify URL.
     */
    private String PM_NOTIFY_URL;
    /**
     * The context given to the first getInstance call; contexts passed to later calls are ignored.
     * getCurrentActivity falls back to it when it is an Activity.
     */
    private Context mContext;
    private LinearLayout viewContainer;
    /**
     * checkPermission sets this flag. The next onActivityResult then runs the overlay check once
     * and clears it.
     */
    private boolean getPermission;
    private ImageView splashView;
    /**
     * onCreate sets this, or onResume if it is still null. getCurrentActivity prefers it over
     * mContext.
     */
    private Activity mActivity;

    /**
     * This constructor leaves mContext and mQueue null. getInstance uses the Context constructor
     * instead.
     */
    private PluginCenter() {
    }

    /**
     * 处理SDK回调结果并通知监听器
     **/
    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        // The no-argument Handler binds to the looper of the thread that ran the constructor, so
        // these callbacks run on the thread that first called getInstance. The listener fields are
        // called without null checks, so the matching setter must run before its event can arrive.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 支付成功
                case Constants.PAY_SUCCESS:
                    // Pay results reach the game as string codes: "1" for success, "-1" for
                    // failure and "2" when the order was submitted but the result is unknown.
                    ppayListener.paySuccessed("1", "支付成功");
                    break;
                // 支付失败
                case Constants.PAY_FAILURE:
                    // msg.obj holds a reason string only when the message was built with
                    // obtainMessage(PAY_FAILURE, reason). The U8 pay callback sends an empty
                    // message, so obj is null in that case.
                    ppayListener.paySuccessed("-1", Utils.checkEmpty(msg.obj));
                    break;
                // 支付取消
                case Constants.PAY_GOBACK:
                    ppayListener.payGoBack();
                    break;
                // 未知错误
                case Constants.PAY_ACTION_ING:
                    ppayListener.paySuccessed("2", "订单已经提交，支付结果未知");
                    break;
                // 保存订单信息失败
                case Constants.SAVE_ORDER_FAILURE:
                    Utils.E("  SAVE_ORDER_FAILURE  ");
                    ppayListener.paySuccessed("-1", "生成订单失败");
                    break;
                // 保存订单信息成功
                case Constants.SAVE_ORDER_SUCCESS:
                    Utils.E("  SAVE_ORDER_SUCCESS  ");
                    // Only a saved order whose money matches the reply reaches this point, and
                    // pay_channel then starts the U8 payment using mOrderInfo.
                    pay_channel();
                    break;
                // 保存角色信息失败
                case Constants.SAVE_ROLE_FAILURE:
                    Utils.E("  SAVE_ROLE_FAILURE  ");
                    break;
                // 保存角色信息成功
                case Constants.SAVE_ROLE_SUCCESS:
                    Utils.E("  SAVE_ROLE_SUCCESS  ");
                    // submitRoleInfo_channel has an empty body, so a successful role save triggers
                    // nothing further.
                    submitRoleInfo_channel();
                    break;
                case Constants.INIT_FAILURE:
                    Utils.E("  INIT_FAILURE  ");
                    // The splash close is scheduled before the game's init listener is told the
                    // result. The dismissal itself happens about one second later on a Timer
                    // thread.
                    closeSplash();
                    getpInitListener().initSuccessed("-1");
                    break;
                case Constants.INIT_SUCCESS:
                    Utils.E("  INIT_SUCCESS  ");
                    closeSplash();
                    getpInitListener().initSuccessed("1");
                    break;
                case Constants.LOGIN_FAILURE:
                    Utils.E("  LOGIN_FAILURE  ");
                    getLoginListener().loginSuccessed("-1");
                    break;
                case Constants.LOGIN_SUCCESS:
                    Utils.E("  LOGIN_SUCCESS  ");
                    getLoginListener().loginSuccessed("1");
                    break;
                case Constants.LOGOUT_FAILURE:
                    Utils.E("  LOGOUT_FAILURE  ");
                    getLoginListener().logoutSuccessed("-1");
                    break;
                case Constants.LOGOUT_SUCCESS:
                    Utils.E("  LOGOUT_SUCCESS  ");
                    getLoginListener().logoutSuccessed("1");
                    break;
                case Constants.LOGCANCEL_FAILURE:
                    Utils.E("  LOGCANCEL_FAILURE  ");
                    getLoginListener().loginCancel("-1");
                    break;
                case Constants.LOGCANCEL_SUCCESS:
                    Utils.E("  LOGCANCEL_SUCCESS  ");
                    getLoginListener().loginCancel("1");
                    break;
                // 获取服务器列表
                case Constants.GET_SERVER_LIST_SUCCESS:
                    // The raw response text from getServerList is passed on without parsing, and
                    // the listener must interpret it.
                    getServerListListener().onSuccess(Utils.checkEmpty(msg.obj));
                    break;
                case Constants.GET_SERVER_LIST_FAILURE:
                    getServerListListener().onFailure();
                    break;
                // 获取上次登录的服务器
                case Constants.GET_LAST_SERVER_SUCCESS:
                    getLastServerListener().OnSuccess(Utils.checkEmpty(msg.obj));
                    break;
                case Constants.GET_LAST_SERVER_FAILURE:
                    getLastServerListener().onFailure();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 构造函数
     */
    private PluginCenter(Context context) {
        // Only getInstance calls this constructor. mQueue is always null at this point, so each
        // new instance creates its own Volley queue from the given context.
        this.mContext = context;
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
    }

    /**
     * Uses double-checked creation under the class lock. The context only matters on the first
     * call after process start or after destoryPlugin; later calls ignore it and return the stored
     * instance.
     */
    public static PluginCenter getInstance(Context context) {
        getInstance = true;
        if (pCenter == null) {
            synchronized (PluginCenter.class) {
                if (pCenter == null) {
                    pCenter = new PluginCenter(context);
                }
            }
        }
        return pCenter;
    }

    /**
     * Each static app hook from here on only sets its flag. Its arguments are not used and nothing
     * is forwarded to U8.
     */
    public static void onAppConfigurationChanged(Configuration newConfig) {
        onAppConfigurationChanged = true;
    }

    public static void onAppCreate() {
        onAppCreate = true;
    }

    public static void onAppAttachBaseContext(Context context) {
        onAppAttachBaseContext = true;
    }

    public static void onAppAttachBaseContext(Application application, Context context) {
        onAppAttachBaseContext = true;
    }

    public static void onAppLowMemory() {
        onAppLowMemory = true;
    }

    public static void onAppTerminate() {
        onAppTerminate = true;
    }

    /**
     * The lint suppressions only cover API-level warnings for these hooks, which do nothing but
     * set flags.
     */
    @SuppressLint("NewApi")
    public static void onAppTrimMemory(int level) {
        onAppTrimMemory = true;
    }

    @SuppressLint("NewApi")
    public static void onAppRegisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        onAppRegisterActivityLifecycleCallbacks = true;
    }

    @SuppressLint("NewApi")
    public static void onAppRegisterComponentCallbacks(ComponentCallbacks callback) {
        onAppRegisterComponentCallbacks = true;
    }

    @SuppressLint("NewApi")
    public static void onAppRegisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {
        onAppRegisterOnProvideAssistDataListener = true;
    }

    @SuppressLint("NewApi")
    public static void onAppUnregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        onAppUnregisterActivityLifecycleCallbacks = true;
    }

    @SuppressLint("NewApi")
    public static void onAppUnregisterComponentCallbacks(ComponentCallbacks callback) {
        onAppUnregisterComponentCallbacks = true;
    }

    @SuppressLint("NewApi")
    public static void onAppUnregisterOnProvideAssistDataListener(Application.OnProvideAssistDataListener callback) {
        onAppUnregisterOnProvideAssistDataListener = true;
    }

    /**
     * Reads the manifest meta-data, builds configInfo and starts U8. Only NameNotFoundException is
     * caught, so missing meta-data leaves the method. Device ids the phone refuses stay empty.
     */
    public void init() {
        // Calling init twice registers a second U8 init listener and overwrites configInfo and
        // SHOW_SPLASH with freshly read values.
        init = true;

        ApplicationInfo appInfo = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            appInfo = pm.getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);

            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            // The splash setting is overwritten from meta-data. A splash is shown only when the
            // value equals Constants.SPLASH_SHOW, and only when pCenter is set, which is true when
            // init is called on the instance getInstance returned.
            SHOW_SPLASH = Utils.checkInt(appInfo.metaData.get("_SHOWSPLASH")) ;
            if (pCenter != null && SHOW_SPLASH==Constants.SPLASH_SHOW) {
                pCenter.showSplash();
            }

            // checkInt and checkEmpty turn the raw meta-data objects into an int or a String
            // before they go into PConfigInfo.
            int appid = Utils.checkInt(appInfo.metaData.get("BELNEDOR_PLUGIN_APPID"));
            int cid = Utils.checkInt(appInfo.metaData.get("BELNEDOR_PLUGIN_CHANNELID"));
            int coopid = Utils.checkInt(appInfo.metaData.get("BELNEDOR_PLUGIN_COOPID"));
            String domain = Utils.checkEmpty(appInfo.metaData.get("BELNEDOR_PLUGIN_API_DOMAIN"));
            PM_NOTIFY_URL = Utils.checkEmpty(appInfo.metaData.get("BELNEDOR_PLUGIN_PM_NOTIFY_URL"));
            String PM_ORIENTION = Utils.checkEmpty(appInfo.metaData.get("BELNEDOR_PLUGIN_ORIENTION"));

            String imei = "";
            String imsi = "";
            try {
                imei = tm.getDeviceId();
                imsi = tm.getSubscriberId();
            } catch (SecurityException e) {
                // Android 10 and later refuse the device ids to apps; they stay empty.
            }
            String model = Build.MODEL;
            // The SDK level becomes a decimal string, for example 29 becomes "29", and getSid
            // later sends it as the version field.
            String version = "" + Build.VERSION.SDK_INT;
            // Spaces in the model name become underscores, for example "A B C" becomes "A_B_C".
            // The first constructor argument is always an empty string here.
            configInfo = new PConfigInfo("", appid, coopid, cid, imei, imsi, model.replace(" ", "_"), version, domain);
            Utils.E("appid " + appid + " cid " + cid + " coopid " + coopid + " domain " + domain + " PM_ORIENTION " + PM_ORIENTION + "   PM_NOTIFY_URL  " + PM_NOTIFY_URL);

            Utils.E("U8SDK  init  " + getCurrentActivity());

            // The activity comes from getCurrentActivity, so onCreate must have run, or the
            // context must be an Activity. This one listener also receives the login, logout, pay
            // and switch results for the rest of the session.
            U8Platform.getInstance().init(getCurrentActivity(), new U8InitListener() {
                @Override
                public void onInitResult(int result, String msg) {
                    Utils.E("U8SDK" + "init result.code:" + result + ";msg:" + msg);
                    switch (result) {
                        // Result 1 posts INIT_SUCCESS and result 2 posts INIT_FAILURE. Any other
                        // value posts nothing, so the game's init listener is never called for it.
                        case 1:
                            Utils.E("初始化成功");
                            mHandle.sendMessage(mHandle.obtainMessage(Constants.INIT_SUCCESS));
                            break;
                        case 2:
                            Utils.E("初始化失败");
                            mHandle.sendMessage(mHandle.obtainMessage(Constants.INIT_FAILURE));
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLoginResult(int result, UToken token) {
                    Utils.E("U8SDK" + "onLoginResult.code: " + result + ";data: " + Utils.checkEmpty(token));
                    //data为UToken对象
                    switch (result) {
                        // Result 4 with a token stores the session and posts LOGIN_SUCCESS. Result
                        // 4 with a null token and result 5 both post LOGIN_FAILURE, and any other
                        // result is dropped.
                        case 4:
                            if (token != null) {
                                String uid = token.getUserID();
                                String sdkUid = token.getSdkUserID();
                                String sessionToken = token.getToken();
                                String userName = token.getUsername();
                                String sdkUserName = token.getSdkUsername();
                                // cuid and uid both receive the token's user id. The SDK user id
                                // and SDK username are only logged.
                                setCuid(uid);
                                setUid(uid);
                                setUsername(userName);
                                setSid(sessionToken);
                                Utils.E(" uid  " + uid + "  userName  " + userName + "  sdkUid  " + sdkUid + "  sdkUserName  "
                                        + sdkUserName);
                                mHandle.sendEmptyMessage(Constants.LOGIN_SUCCESS);
                            } else {
                                mHandle.sendEmptyMessage(Constants.LOGIN_FAILURE);
                            }
                            break;
                        case 5:
                            Utils.E("登录失败");
                            mHandle.sendEmptyMessage(Constants.LOGIN_FAILURE);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onLogout() {
                    // The stored uid, cuid, sid and username are not cleared on logout, so getSid
                    // and getUid keep returning the old values until the next login.
                    Utils.E("U8SDK onLogout ");
                    // 退出登录回调
                    mHandle.sendEmptyMessage(Constants.LOGOUT_SUCCESS);
                }

                @Override
                public void onPayResult(int result, String msg) {
                    Utils.E("U8SDK" + "pay result. code:" + result + ";msg:" + msg);
                    switch (result) {
                        // Result 10 maps to PAY_SUCCESS, 11 to PAY_FAILURE, 33 to PAY_GOBACK and
                        // 34 to PAY_ACTION_ING. Any other code reaches no listener.
                        case 10:
                            Utils.E("支付成功");
                            mHandle.sendEmptyMessage(Constants.PAY_SUCCESS);
                            break;
                        case 11:
                            Utils.E("支付失败");
                            mHandle.sendEmptyMessage(Constants.PAY_FAILURE);
                            break;
                        case 33:
                            Utils.E("支付取消");
                            mHandle.sendEmptyMessage(Constants.PAY_GOBACK);
                            break;
                        case 34:
                            Utils.E("未知错误");
                            mHandle.sendEmptyMessage(Constants.PAY_ACTION_ING);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onSwitchAccount(UToken token) {
                    // An account switch is reported to the game as a logout. The new token's ids
                    // are not stored here, so uid and sid keep their previous values.
                    Utils.E("U8SDK  onSwitchAccount " + token.getSdkUsername());
                    // 退出登录回调
                    mHandle.sendEmptyMessage(Constants.LOGOUT_SUCCESS);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Only a missing package is reported as an init failure. Any other exception in the
            // try block leaves the method without notifying the listener, after the finally block
            // has run.
            mHandle.sendMessage(mHandle.obtainMessage(Constants.INIT_FAILURE));
        } finally {
            // The finally block schedules a splash close even when the U8 init callback has not
            // arrived yet. The splash therefore closes about one second after init returns,
            // whatever the SDK does.
            if (pCenter != null) {
                pCenter.closeSplash();
            }
        }
    }

    @Override
    public void showtoolbar() {
        // This only records the call; this class shows no toolbar.
        showtoolbar = true;
    }

    @Override
    public void disstoolbar() {
        // This only records the call; this class hides no toolbar.
        disstoolbar = true;
    }

    @Override
    public void checkLogin() {
        checkLogin = true;
        Utils.E(" checkLogin  " + U8Platform.getInstance().toString() + "  current  " + getCurrentActivity());
        // The login result does not come back from this call. It arrives later through
        // onLoginResult on the listener registered in init.
        U8Platform.getInstance().login(getCurrentActivity());
    }

    @Override
    public void logout() {
        logout = true;
        // The logout result arrives through onLogout on the init listener, which posts
        // LOGOUT_SUCCESS.
        U8Platform.getInstance().logout();
        Utils.E(" logout  " + U8Platform.getInstance().toString());
    }

    public void setLastServerListener(LastServerListener listener) {
        setLastServerListener = true;
        this.lastServerListener = listener;
    }

    public void setServerListListener(ServerListListener listener) {
        setServerListListener = true;
        this.serverListListener = listener;
    }

    public void getLastServer() {
        getLastServer = true;
        // POSTs appid, channelid and the prefixed uid. The raw response goes to the last-server
        // listener and a network error goes to its onFailure, both through mHandle.
        StringRequest request = new StringRequest(Request.Method.POST,
                PConfigInfo.getLastServerUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.E("getLastServer = " + response);
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = Constants.GET_LAST_SERVER_SUCCESS;
                mHandle.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandle.sendEmptyMessage(Constants.GET_LAST_SERVER_FAILURE);
                Utils.E("getLastServer  error  " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Appending the id to an empty StringBuilder gives its decimal text, for example
                // 12 becomes "12".
                params.put("appid", new StringBuilder().append(configInfo.getAPPID()).toString());
                params.put("channelid", new StringBuilder().append(configInfo.getCHANNELID()).toString());
                // getUid adds the channel prefix, so the server receives the prefixed id and not
                // the raw token user id.
                params.put("uid", Utils.checkEmpty(getUid()));
                return params;
            }
        };
        mQueue.add(request);
    }

    public void getServerList() {
        getServerList = true;
        // Same request shape as getLastServer, posted to the server-list URL. The response is
        // delivered to the server-list listener.
        StringRequest request = new StringRequest(Request.Method.POST,
                PConfigInfo.getServerListUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.E("getServerList = " + response);
                Message msg = Message.obtain();
                msg.obj = response;
                msg.what = Constants.GET_SERVER_LIST_SUCCESS;
                mHandle.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandle.sendEmptyMessage(Constants.GET_SERVER_LIST_FAILURE);
                Utils.E("getServerList  error  " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("appid", new StringBuilder().append(configInfo.getAPPID()).toString());
                params.put("channelid", new StringBuilder().append(configInfo.getCHANNELID()).toString());
                params.put("uid", Utils.checkEmpty(getUid()));
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * With a null listener no dialog is shown and nothing else happens. Confirming sends the debug
     * flags and then tears the plugin down; cancelling reports GAMEEXIT_FAILURE.
     */
    @Override
    public void GameExit(GameExitListener listener) {
        GameExit = true;
        this.gameExitListener = listener;
        if (gameExitListener != null) {
            ExitDialog.Builder builder = new ExitDialog.Builder(getCurrentActivity());
            builder.setTitle("温馨提示");
            builder.setMessage("退出游戏");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // submitDebugInfo calls destoryPlugin on both a reply and an error, so
                    // confirming always ends in GAMEEXIT_SUCCESS and a U8 exit once the request
                    // finishes.
                    submitDebugInfo();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    gameExitListener.exitSuccessed("GAMEEXIT_FAILURE");
                }
            });
            ExitDialog exitDialog = builder.create();
            // A touch outside the dialog cancels it without running either button handler, so the
            // listener receives no result in that case.
            exitDialog.setCanceledOnTouchOutside(true);
            exitDialog.show();
        }
    }

    @Override
    public String getSid() {
        // The result has the form sid|||cuid@@@channelid@@@imei@@@imsi@@@model@@@version@@@1.0,
        // with every part passed through checkNull. It reads configInfo, so init must run first.
        getSid = true;
        StringBuffer result = new StringBuffer();
        result.append(Utils.checkNull(sid));
        result.append("|||");
        result.append(Utils.checkNull(getCuid()));
        result.append("@@@");
        result.append(Utils.checkNull(configInfo.getCHANNELID()));
        result.append("@@@");
        result.append(Utils.checkNull(configInfo.getIMEI()));
        result.append("@@@");
        result.append(Utils.checkNull(configInfo.getIMSI()));
        result.append("@@@");
        result.append(Utils.checkNull(configInfo.getMODEL()));
        result.append("@@@");
        result.append(Utils.checkNull(configInfo.getVERSION()));
        result.append("@@@");
        result.append(Utils.checkNull("1.0"));
        return result.toString();
    }

    @Override
    public void onCreate(Activity activity) {
        // Any non-null activity replaces the stored one. Unlike the other lifecycle hooks, this
        // one forwards nothing to U8SDK.
        onCreate = true;
        if (activity != null) {
            this.mActivity = activity;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        onNewIntent = true;
        // This only forwards to U8SDK. The plugin itself keeps nothing from the intent.
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onResume(Activity activity) {
        onResume = true;
        U8SDK.getInstance().onResume();
        // mActivity is filled here only while it is still null, so a later activity's onResume
        // never replaces an activity stored earlier.
        if ((mActivity == null) && (activity != null)) {
            this.mActivity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {
        onStart = true;
        // These lifecycle hooks forward to U8SDK and ignore their activity argument.
        U8SDK.getInstance().onStart();
    }

    @Override
    public void onPause(Activity activity) {
        onPause = true;
        U8SDK.getInstance().onPause();
    }

    @Override
    public void onStop(Activity activity) {
        onStop = true;
        U8SDK.getInstance().onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        onRestart = true;
        U8SDK.getInstance().onRestart();
    }

    @Override
    public void onDestroy(Activity activity) {
        onDestroy = true;
        U8SDK.getInstance().onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Only the flag is recorded. The bundle is neither forwarded nor written to.
        onSaveInstanceState = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        onConfigurationChanged = true;
        U8SDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult = true;
        // U8SDK sees every result first. The overlay check runs only for the first result after
        // checkPermission, whatever its request code, and then getPermission is cleared.
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        if (getPermission) {
            if (OverlayPermissionCompat.isGranted(mContext, requestCode)) {
                Utils.E(" Permission Alert Success");
            } else {
                Utils.E(" not has setting permission");
            }
            getPermission = false;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This forwards to U8SDK and sets no debug flag.
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * This is the only path in the class that also POSTs the role to the role URL. The URL request
     * and the U8 type 3 data both use the proleInfo just built.
     */
    @Deprecated
    public void submitRoleInfo(String serverid, String servername,
                               String roleid, String rolename, String rolelevel,
                               String rolecreatetime) {
        submitRoleInfo = true;
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel,
                rolecreatetime);
        saveRoleInfo(proleInfo);
        submitExtraData(3, 0, 0, "0");
    }

    @Deprecated
    public void enterGame(String serverid, String servername, String roleid,
                          String rolename, String rolelevel) {
        // The creation time is an empty string here, and submitExtraData passes it through
        // checkLong.
        enterGame = true;
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel, "");
        submitExtraData(3, 0, 0, "0");
    }

    /**
     * The data type is 3, as in submitRoleInfo. The level-up time is parsed from rolelevelmtime
     * with checkLong, and a result of 0 is sent as 0.
     */
    public void enterGame(String serverid, String servername, String roleid,
                          String rolename, String rolelevel, String rolecreatetime,
                          String rolelevelmtime, String vip, int money) {
        enterGame = true;
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel,
                rolecreatetime);
        submitExtraData(3, Utils.checkLong(rolelevelmtime), money, vip);
    }

    public void exitGame(String serverid, String servername, String roleid,
                         String rolename, String rolelevel, String rolecreatetime,
                         String rolelevelmtime, String vip, int money) {
        // exitGame sets the enterGame flag, since it has no flag of its own, and sends type 5.
        enterGame = true;
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel,
                rolecreatetime);
        submitExtraData(5, Utils.checkLong(rolelevelmtime), money, vip);
    }

    public void createRoleInfo(String serverid, String servername,
                               String roleid, String rolename, String rolelevel,
                               String rolecreatetime, String rolelevelmtime, String vip,
                               int money) {
        // Role creation sends type 2 with the level and time the caller provides.
        createRoleInfo = true;
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel,
                rolecreatetime);
        submitExtraData(2, Utils.checkLong(rolelevelmtime), money, vip);
    }

    @Deprecated
    public void createRoleInfo(String serverid, String servername,
                               String roleid, String rolename, String rolecreatetime) {
        createRoleInfo = true;
        // The deprecated overload always records level "1" and sends zero money, zero level-up
        // time and vip "0".
        saveRoleInfo(serverid, servername, roleid, rolename, "1",
                rolecreatetime);
        submitExtraData(2, 0, 0, "0");
    }

    public void roleUpgrade(String serverid, String servername, String roleid,
                            String rolename, String rolelevel, String rolecreatetime,
                            String rolelevelmtime, String vip, int money) {
        // A role upgrade sends type 4 and refreshes the whole role snapshot, not just the level.
        roleUpgrade = true;
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel,
                rolecreatetime);
        submitExtraData(4, Utils.checkLong(rolelevelmtime), money, vip);
    }

    @Deprecated
    public void roleUpgrade(String serverid, String servername, String roleid,
                            String rolename, String rolelevel) {
        roleUpgrade = true;
        // The creation time is fixed at "0", and the level-up time is the current time in
        // milliseconds, passed through a string and parsed back by checkLong.
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel, "0");

        submitExtraData(4, Utils.checkLong(System.currentTimeMillis() + ""), 0, "0");
    }

    /**
     * selectServer sends type 1 and sets no debug flag, so the exit report cannot show whether it
     * was called.
     */
    public void selectServer(String serverid, String servername, String roleid,
                             String rolename, String rolelevel, String rolecreatetime,
                             String rolelevelmtime, String vip, int money) {
        saveRoleInfo(serverid, servername, roleid, rolename, rolelevel,
                rolecreatetime);
        submitExtraData(1, Utils.checkLong(rolelevelmtime), money, vip);
    }

    /**
     * The value is accepted and nothing is stored.
     */
    public void setDebug(boolean debug) {
    }

    /**
     * The listener is stored as given, including null, and is called from mHandle on init results.
     */
    public void setpInitListener(PInitListener listener) {
        setpInitListener = true;
        pInitListener = listener;
    }

    /**
     * The login listener receives login, logout and login-cancel results, and mHandle calls it
     * without a null check.
     */
    public void setLoginListener(PLoginListener listener) {
        setLoginListener = true;
        this.ploginListener = listener;
    }

    @Override
    public String getUsername() {
        return username;
    }

    /* (non-Javadoc)
     * @see com.belnedor.sdk.plugin.PCenter#getUid()
     */
    @Override
    public String getUid() {
        // The prefix is the channel id plus 100, and the parentheses make that an int sum before
        // concatenation. With channel 7 and uid "5012" the result is "107" + "5012" = "1075012";
        // before login uid is null and the result is "107null".
        return new StringBuilder().append(
                (configInfo.getCHANNELID() + 100) + uid).toString();
    }

    @Override
    public String getCuid() {
        return cuid;
    }

    /**
     * The listener is replaced even when the order is later throttled or rejected.
     */
    @Override
    public void pay(Context context, String changeRate, String productId, float money,
                    String productName, String serverId, String charId, String cpOrderId,
                    String extInfo,PPayListener listener) {
        pay = true;
        this.ppayListener = listener;
        // The amount is converted to cents and rounded. 19.99 becomes 1999, while 0.004 becomes 0
        // and is rejected below, as is any negative amount.
        int realMoney =  Utils.checkInt(Math.round(money * 100));
        Utils.E(" pay  realMoney  " + realMoney);
        if (realMoney > 0) {
            // The local order is built before the throttle check, but only a sent order replaces
            // mOrderInfo, so a pending reply is still matched against its own order.
            POrderInfo orderInfo = saveOrderInfoLocal(changeRate, productId, money, productName,
                    serverId, charId, cpOrderId, extInfo, configInfo);

            long now = System.currentTimeMillis();
            Utils.E(" now " + now + "  old   " + lastOrderTime + "   "
                    + (now - lastOrderTime));
            // Orders less than 3000 ms after the last submitted one only show a toast and send no
            // request. lastOrderTime starts at 0, so the first order always passes. It is only
            // updated when a request is actually sent.
            if (now - lastOrderTime < 3000) {
                // A throttled call reports nothing to the listener, which this call has already
                // replaced with its own.
                ToastUtil.showLongToast(context,"您下单过于频繁,请稍后重试.");
            } else {
                mOrderInfo = orderInfo;
                SaveOrderInfo();
                // The timestamp is taken after the request has been queued, so the 3000 ms window
                // counts from queueing, not from the start of the call.
                lastOrderTime = System.currentTimeMillis();
            }
        } else {
            // The reason string travels in msg.obj, which mHandle passes to paySuccessed with code
            // "-1".
            mHandle.sendMessage(mHandle.obtainMessage(Constants.PAY_FAILURE, "支付金额不合法"));
        }
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Builds a full-screen image from the belnedor_splash drawable inside a dialog with the splash
     * style.
     */
    @Override
    public void showSplash() {
        // A new ImageView and container are built on every call. An existing dialog keeps the
        // content view set on its first call, so the new views are not shown.
        showSplash = true;
        splashView = new ImageView(getCurrentActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(layoutParams);
        // The background is looked up by resource name at run time through MResource, so the
        // drawable must exist in the app's resources under that name.
        splashView.setBackgroundResource(MResource.getIdByName(mContext, "drawable", "belnedor_splash"));
        splashView.setVisibility(View.VISIBLE);
        viewContainer = new LinearLayout(getCurrentActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewContainer.setLayoutParams(lp);
        viewContainer.addView(splashView);

        if (dialog == null) {
            dialog = new Dialog(getCurrentActivity(),MResource.getIdByName(mContext, "style", "game_sdk_plugin_splash"));
            dialog.setContentView(viewContainer);
        }
        // The window attributes are set after show so the dialog fills the screen and is anchored
        // at the top.
        if (dialog.getWindow() != null) {
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.TOP;
            dialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Dismisses the dialog after 1000 ms on a new Timer thread. Each call starts its own Timer,
     * which ends after its task, and a dialog that is already gone is skipped.
     */
    @Override
    public void closeSplash() {
        closeSplash = true;
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (dialog != null) {
                    if (dialog.getWindow() != null) {
                        dialog.dismiss();
                    }
                }
                timer.cancel();
            }
        };
        // init usually schedules two of these, one from its finally block and one from the init
        // result. The second finds the dialog already without a window, or dismisses it again.
        timer.schedule(timerTask, 1000);
    }

    // 设置用户名
    private void setUsername(String username) {
        this.username = username;
    }

    // 设置用户ID
    private void setUid(String uid) {
        this.uid = uid;
    }

    // 设置渠道用户id
    private void setCuid(String cuid) {
        this.cuid = cuid;
    }

    // 设置渠道昵称
    private void setNickname(String nickname) {
        this.nickname = nickname;
    }

    // 设置渠道用户sid
    private void setSid(String sid) {
        this.sid = sid;
    }

    // 获取初始化监听器
    private PInitListener getpInitListener() {
        // Returns the stored listener, which is null until setpInitListener has run.
        return pInitListener;
    }

    // 获取登录监听器
    private PLoginListener getLoginListener() {
        return ploginListener;
    }

    // 获取服务器列表监听器
    private ServerListListener getServerListListener() {
        return serverListListener;
    }

    // 获取上次登录服务器监听器
    private LastServerListener getLastServerListener() {
        return lastServerListener;
    }

    // 保存角色信息到本地
    private void saveRoleInfo(String serverid, String servername,
                                String roleid, String rolename, String rolelevel,
                                String rolecreatetime) {
        // Builds a fresh PRoleInfo, so no value from an earlier role survives. cuid and the
        // prefixed uid are taken from the login state at call time, and configInfo must already
        // exist.
        proleInfo = new PRoleInfo();
        proleInfo.setAppid(configInfo.getAPPID());
        proleInfo.setChannelid(configInfo.getCHANNELID());
        proleInfo.setCuid(getCuid());
        proleInfo.setUid(getUid());
        proleInfo.setServerid(serverid);
        proleInfo.setServername(servername);
        proleInfo.setRoleid(roleid);
        proleInfo.setRolelevel(rolelevel);
        proleInfo.setRolename(rolename);
        proleInfo.setRolectime(rolecreatetime);

    }

    // 提交角色信息到渠道
    private void submitRoleInfo_channel() {
    }

    // 保存角色信息
    private void saveRoleInfo(final PRoleInfo axuRoleinfo) {
        // The reply must be JSON with "status" equal to "ok" to give SAVE_ROLE_SUCCESS. A missing
        // key, a body that is not JSON, or a network error all give SAVE_ROLE_FAILURE, which
        // mHandle only logs.
        StringRequest request = new StringRequest(Request.Method.POST, PConfigInfo.getRoleUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jobj = new JSONObject(response);
                    if (jobj.getString("status").equals("ok")) {
                        mHandle.sendMessage(mHandle.obtainMessage(Constants.SAVE_ROLE_SUCCESS));
                    } else {
                        mHandle.sendMessage(mHandle.obtainMessage(Constants.SAVE_ROLE_FAILURE));
                    }
                } catch (Exception e) {
                    mHandle.sendMessage(mHandle.obtainMessage(Constants.SAVE_ROLE_FAILURE));
                    Utils.E("submitRoleInfo error  " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandle.sendMessage(mHandle.obtainMessage(Constants.SAVE_ROLE_FAILURE));
                Utils.E("submitRoleInfo error  " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ac", "roleinfo");
                // HashMap keeps the last value put under a key, so "appid" is sent as the numeric
                // app id set further down, not as the server id.
                params.put("appid", axuRoleinfo.getServerid());
                params.put("serverId", axuRoleinfo.getServerid());
                params.put("servername", axuRoleinfo.getServername());
                params.put("roleid", axuRoleinfo.getRoleid());
                params.put("cuid", axuRoleinfo.getCuid());
                params.put("rolename", axuRoleinfo.getRolename());
                params.put("rolelevel", axuRoleinfo.getRolelevel());
                params.put("rolectime", axuRoleinfo.getRolectime());
                params.put("uid", axuRoleinfo.getUid());
                params.put("appid", "" + axuRoleinfo.getAppid());
                params.put("channelid", "" + axuRoleinfo.getChannelid());
                return params;
            }
        };
        mQueue.add(request);
    }

    // 提交角色扩展数据到渠道SDK
    private void submitExtraData(int type, long levelUpTime, int money, String vipID) {
        // The callers use type 1 for selectServer, 2 for createRoleInfo, 3 for enterGame and
        // submitRoleInfo, 4 for roleUpgrade and 5 for exitGame. The role fields come from
        // proleInfo, so saveRoleInfo must run first.
        UserExtraData data = new UserExtraData();
        data.setDataType(type);
        data.setMoneyNum(money);
        data.setVip(vipID);
        data.setRoleCreateTime(Utils.checkLong(proleInfo.getRolectime()));
        data.setRoleID(proleInfo.getRoleid());
        data.setRoleName(proleInfo.getRolename());
        data.setRoleLevel(proleInfo.getRolelevel());

        if (levelUpTime != 0) {
            data.setRoleLevelUpTime(levelUpTime);
        } else {
            data.setRoleLevelUpTime(0);
        }
        // The server id string is parsed with checkInt before it goes to U8, while the server name
        // is passed as given.
        data.setServerID(Utils.checkInt(proleInfo.getServerid()));
        data.setServerName(proleInfo.getServername());

        Utils.E(" dataType " + type + " moneyNum " + money + " vip " + vipID + " CreateTime " + Utils.checkLong(proleInfo.getRolectime())
                + " RoleID " + proleInfo.getRoleid() + " RoleName " + proleInfo.getRolename() + " levelUpTime " + levelUpTime + " ServerID " + Utils.checkInt(proleInfo.getServerid())
                + " ServerName " + proleInfo.getServername());

        U8Platform.getInstance().submitExtraData(data);
    }

    // 保存提交订单信息
    private void SaveOrderInfo() {
        // Success depends only on the returned money matching the order; status is read but does
        // not decide the outcome. A missing "status", "money", "sid" or "orderid" key throws, and
        // the catch turns it into SAVE_ORDER_FAILURE.
        StringRequest request = new StringRequest(Request.Method.POST, PConfigInfo.getOrderUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.E(" SaveOrderInfo  result  " + response);
                try {
                    JSONObject jobjresponse = new JSONObject(response);
                    String resCode = jobjresponse.getString("status");
                    String moneyStr = jobjresponse.getString("money");
                    // serverId is stored before the money check, so it changes even when the reply
                    // is then rejected.
                    serverId = jobjresponse.getInt("sid");
                    // The comparison is textual against the float's string form. An order of 6.0
                    // matches a returned "6.0" but not "6" or "6.00".
                    if (moneyStr != null && moneyStr.length() > 0 && moneyStr.equals(mOrderInfo.getMoney()+"")) {
                        String orderid = jobjresponse.getString("orderid");
                        // The server's order id is stored on mOrderInfo, and pay_channel later
                        // sends it to U8 as the extension.
                        mOrderInfo.setOrderid(orderid);
                        mHandle.sendEmptyMessage(Constants.SAVE_ORDER_SUCCESS);
                    } else {
                        mHandle.sendEmptyMessage(Constants.SAVE_ORDER_FAILURE);
                    }
                } catch (Exception e) {
                    mHandle.sendEmptyMessage(Constants.SAVE_ORDER_FAILURE);
                    Utils.E("saveOrderInfo  error  " + e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mHandle.sendEmptyMessage(Constants.SAVE_ORDER_FAILURE);
                Utils.E("saveOrderInfo  error  " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ac", "orderinfo");
                // The values come from mOrderInfo at the moment Volley builds the body, not at the
                // moment the request was queued.
                params.put("uid", Utils.checkEmpty(mOrderInfo.getUid()));
                params.put("cuid", Utils.checkEmpty(mOrderInfo.getCuid()));
                params.put("money", Utils.checkEmpty(mOrderInfo.getMoney()));
                params.put("productId", Utils.checkEmpty(mOrderInfo.getProductId()));
                params.put("productName", Utils.checkEmpty(mOrderInfo.getProductname()));
                params.put("appid", Utils.checkEmpty(mOrderInfo.getAppid()));
                params.put("channelid", Utils.checkEmpty(mOrderInfo.getChannelid()));
                params.put("extinfo", Utils.checkEmpty(mOrderInfo.getExtinfo()));
                params.put("charId", Utils.checkEmpty(mOrderInfo.getCharId()));
                params.put("serverId", Utils.checkEmpty(mOrderInfo.getServerId()));
                params.put("gold", Utils.checkEmpty(mOrderInfo.getGold()));
                params.put("cporderid", Utils.checkEmpty(mOrderInfo.getCporderid()));
                return params;
            }
        };
        mQueue.add(request);
    }

    // 计费点
    private void pay_channel() {
        Utils.E(" money  " + mOrderInfo.getMoney() + "  realMoney"
                + ((float) Math.round(mOrderInfo.getMoney() * 100) / 100));

        // The amount is rounded to two decimals, for example 6.999 becomes 7.0, and an amount that
        // rounds to 0 or below is reported as a failure.
        float realMoney = (float) Math.round(mOrderInfo.getMoney() * 100) / 100;
        if (realMoney > 0) {
            String orderId = mOrderInfo.getOrderid();
            // The order id must be a non-empty value set by SaveOrderInfo's reply; otherwise the
            // payment stops with a PAY_FAILURE message.
            if(orderId !=null && orderId.length()>0) {
                PayParams params = new PayParams();
                params.setBuyNum(1);//购买数量
                params.setCoinNum(100);//虚拟货币步进
                params.setVip("vip1");
                params.setExtension(orderId);
                params.setPrice((int) realMoney);
                params.setProductId(mOrderInfo.getProductId());
                params.setProductName(mOrderInfo.getProductname());
                params.setProductDesc(mOrderInfo.getProductId());
                params.setRoleId(mOrderInfo.getCharId());
                params.setRoleLevel(Utils.checkInt(proleInfo.getRolelevel()));
                params.setRoleName(proleInfo.getRolename());
                // This uses the integer from the order reply, turned into a string, not the
                // order's own serverId.
                params.setServerId("" + serverId);
                params.setServerName(proleInfo.getServername());
                params.setPayNotifyUrl(PM_NOTIFY_URL);
                Utils.E(" 185ServerId  " + serverId + "  PM_NOTIFY_URL  " + PM_NOTIFY_URL);
                // The payment outcome arrives later through onPayResult on the init listener.
                U8Platform.getInstance().pay(getCurrentActivity(), params);
            }else {
                mHandle.sendMessage(mHandle.obtainMessage(Constants.PAY_FAILURE, "CP订单号不合法"));
            }
        } else {
            mHandle.sendMessage(mHandle.obtainMessage(Constants.PAY_FAILURE, "支付金额不合法"));
        }
    }

    // 保存订单信息到本地
    private POrderInfo saveOrderInfoLocal(String changeRate, String productId,
                                          float money, String productName, String serverId, String charId,
                                          String cpOrderId, String extInfo, PConfigInfo conf) {
        // uid and cuid are copied from the login state when the order is made, so a later login
        // does not change an order that is still pending.
        POrderInfo res = new POrderInfo();
        res.setChangeRate(changeRate);
        res.setCharId(charId);
        res.setChannelid(conf.getCHANNELID());
        res.setAppid(conf.getAPPID());
        res.setMoney(money);
        res.setProductId(productId);
        res.setProductname(productName);
        res.setServerId(serverId);
        res.setUid(getUid());
        res.setExtinfo(extInfo);
        res.setCporderid(cpOrderId);
        // Float.parseFloat throws on a null or non-numeric changeRate, and pay does not catch it.
        // For example, changeRate "10" with money 6.0 gives a gold value of 60.0.
        res.setGold(Float.parseFloat(changeRate) * money);
        res.setCuid(getCuid());
        return res;
    }

    /**
     * Only the exit path reaches this method, so gameExitListener is set: GameExit shows no dialog
     * for a null listener. After it runs, mQueue and mContext are null on this old instance, so
     * callers must call getInstance again for a fresh one.
     */
    private void destoryPlugin() {
        if (splashView != null) {
            splashView = null;
        }

        if (dialog != null) {
            dialog = null;
        }

        if (mActivity != null) {
            mActivity = null;
        }

        if (mContext != null) {
            mContext = null;
        }

        if (viewContainer != null) {
            viewContainer = null;
        }

        if (mQueue != null) {
            mQueue.stop();
            mQueue = null;
        }

        gameExitListener.exitSuccessed("GAMEEXIT_SUCCESS");
        // U8's exit callback only logs. The game has already been told of success on the line
        // before.
        U8Platform.getInstance().exitSDK(new U8ExitListener() {
            @Override
            public void onGameExit() {
                Utils.E("  onGameExit()  ");
            }
        });

        if (pCenter != null) {
            Utils.E("pCenter  start  ");
            // Clearing the static reference lets the next getInstance call build a new instance.
            pCenter = null;
            Utils.E("pCenter  end  ");
        }
    }

    /**
     * POSTs ac=debug with the app id, channel id and every flag to the order URL. Teardown runs on
     * both the reply and an error, so exiting does not depend on the server answering.
     */
    private void submitDebugInfo() {
        StringRequest request = new StringRequest(Request.Method.POST, PConfigInfo.getOrderUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.E(" submitDebugInfo  result  " + response);
                destoryPlugin();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                destoryPlugin();
                Utils.E("submitDebugInfo  error  " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ac", "debug");
                params.put("appid", Utils.checkEmpty(configInfo.getAPPID()));
                params.put("cid", Utils.checkEmpty(configInfo.getCHANNELID()));

                params.put("getInstance", getInstance + "");
                params.put("onAppConfigurationChanged", onAppConfigurationChanged + "");
                params.put("onAppCreate", onAppCreate + "");
                params.put("onAppAttachBaseContext", onAppAttachBaseContext + "");
                params.put("onAppLowMemory", onAppLowMemory + "");
                params.put("onAppTerminate", onAppTerminate + "");
                params.put("onAppTrimMemory", onAppTrimMemory + "");
                params.put("onAppRegisterActivityLifecycleCallbacks", onAppRegisterActivityLifecycleCallbacks + "");
                params.put("onAppRegisterComponentCallbacks", onAppRegisterComponentCallbacks + "");
                params.put("onAppRegisterOnProvideAssistDataListener", onAppRegisterOnProvideAssistDataListener + "");
                params.put("onAppUnregisterActivityLifecycleCallbacks", onAppUnregisterActivityLifecycleCallbacks + "");
                params.put("onAppUnregisterComponentCallbacks", onAppUnregisterComponentCallbacks + "");
                params.put("onAppUnregisterOnProvideAssistDataListener", onAppUnregisterOnProvideAssistDataListener + "");
                params.put("init", init + "");
                params.put("showtoolbar", showtoolbar + "");
                params.put("disstoolbar", disstoolbar + "");

                params.put("checkLogin", checkLogin + "");
                params.put("logout", logout + "");
                params.put("setGetLastServerListener", setLastServerListener + "");
                params.put("setGetServerListListener", setServerListListener + "");
                params.put("getLastServer", getLastServer + "");
                params.put("getServerList", getServerList + "");
                params.put("GameExit", GameExit + "");
                params.put("getSid", getSid + "");

                params.put("onCreate", onCreate + "");
                params.put("onNewIntent", onNewIntent + "");
                params.put("onResume", onResume + "");
                params.put("onPause", onPause + "");
                params.put("onStop", onStop + "");
                params.put("onStart", onStart + "");
                params.put("onRestart", onRestart + "");
                params.put("onDestroy", onDestroy + "");
                params.put("onSaveInstanceState", onSaveInstanceState + "");
                params.put("onConfigurationChanged", onConfigurationChanged + "");
                params.put("onActivityResult", onActivityResult + "");

                params.put("submitRoleInfo", submitRoleInfo + "");
                params.put("onActivityResult", onActivityResult + "");
                params.put("enterGame", enterGame + "");
                params.put("createRoleInfo", createRoleInfo + "");
                params.put("roleUpgrade", roleUpgrade + "");
                params.put("pay", pay + "");
                params.put("setpInitListener", setpInitListener + "");
                params.put("setLoginListener", setLoginListener + "");
                params.put("showSplash", showSplash + "");
                params.put("closeSplash", closeSplash + "");
                // Logs the form body built from the parameters before Volley sends it.
                Utils.E(Utils.generateGetRequestBody(params));
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * Returns mActivity first, then mContext if it is an Activity, otherwise null. With an
     * application context and no onCreate call, callers receive null.
     */
    private Activity getCurrentActivity() {
        Activity activity = null;
        if (mActivity != null) {
            activity = mActivity;
            Utils.E("getCurrentActivity  " + activity.toString());
        } else if (mContext != null
                && (mContext instanceof Activity)) {
            activity = (Activity) mContext;
            Utils.E("getCurrentActivity  " + activity.toString());
        } else {
            Utils.E("getCurrentActivity  error ");
        }

        return activity;
    }

    /**
     * The request is sent without waiting: the reply and any error are only logged, and no
     * listener is notified.
     */
    private void saveLastServer(final String serverId) {
        StringRequest request = new StringRequest(Request.Method.POST, PConfigInfo.getSaveServerUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utils.E("saveLastServer  success  ");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Utils.E("saveLastServer  error  " + error.getLocalizedMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("appid", Utils.checkEmpty(configInfo.getAPPID() + ""));
                params.put("channelid", configInfo.getCHANNELID() + "");
                params.put("uid", Utils.checkEmpty(getUid()));
                params.put("serverId", Utils.checkEmpty(serverId));
                return params;
            }
        };
        mQueue.add(request);
    }

    /**
     * getPermission is set before the check, so even when permission is already granted, the next
     * onActivityResult runs the overlay check once.
     */
    public void checkPermission() {
        getPermission = true;
        if (OverlayPermissionCompat.check(mContext)) {
            Utils.E("checkPermission = granted");
        } else {
            Utils.E("checkPermission = denied");
            // The permission request is started from the current activity, and its outcome is
            // checked in onActivityResult.
            OverlayPermissionCompat.inquire(getCurrentActivity());
        }
    }
}
