/*
 * Shows a full-screen web page inside a dialog fragment and turns the page's navigations into
 * native actions: payment orders, QQ and Weibo OAuth logins, APK downloads, logout and closing.
 * The start page comes from buildUrl, which uses the pageType and order values given to setParams,
 * so setParams must run before the fragment is shown. shouldOverrideUrlLoading looks for marker
 * substrings in each URL and posts messages to the handler, so native work runs on the handler's
 * thread. Order and token requests go out through NetRequest with this fragment as the callback,
 * and onSuccess or onError clears the matching in-flight flag and posts the next step. Payment
 * outcomes reach the game through GMcenter's static pay listener in onPayResult.
 */
package com.belnedor.sdk.webdialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;
import com.zaltedex.smc.sdk.vo.OrderInfo;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.belnedor.sdk.HeePayActivity;
import com.belnedor.sdk.alipay.AlipayResult;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.center.ResourceFinder;
import com.belnedor.sdk.util.ApiCallbacks;
import com.belnedor.sdk.util.ApkDownloader;
import com.belnedor.sdk.util.NetRequest;
import com.belnedor.sdk.util.ToastUtil2;
import com.belnedor.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements NetCallback so that NetRequest results come back into onSuccess and onError, keyed by
 * an int request code: 17 to 22 for Weibo tokens and payment orders, 31 and 32 for the QQ lookups,
 * 34 for the order query.
 */
public class PayWebDialog extends DialogFragment implements ApiCallbacks.NetCallback {
    /**
     * Each *OrderSent flag guards one order request. It is set when the request is sent and
     * cleared in onSuccess or onError for that request code, so repeated navigations to the same
     * marker URL while a request is pending send only one order.
     */
    private boolean alipayOrderSent;
    /**
     * Starts true so that only the first doUpdateVisitedHistory call clears the WebView history.
     * Later history entries are kept, so the back button can move through them.
     */
    private boolean clearHistoryPending = true;
    private String extraText = "";
    private final String notFoundMessage = "Page not found !";
    private boolean pageActive = true;
    private WebView webView;
    /**
     * Selects the start URL in buildUrl, the title in setTitleByType, and what the back and close
     * buttons do. The values qqlogin and sinalogin mark OAuth login pages, and the close button
     * calls equals on this field, so it must be set before that button is tapped.
     */
    private String pageType;
    /**
     * Refreshed from the shared preferences file abc on every buildUrl call, so it holds whatever
     * session id the last login stored.
     */
    private String sessionId;
    /**
     * Captured in onCreateView and used for every intent, preference file, toast and network
     * request. Any use before onCreateView sees null.
     */
    private Activity activity;
    private GMcenter gmCenter;
    private ProgressBar progressBar;
    private PopupWindow.OnDismissListener dismissListener;
    private TextView titleView;
    private int isUse;
    /**
     * Appended to the pay URL through string concatenation, so a value of 6 is sent as 6.0.
     */
    private float money;
    private String productName;
    private String serverId;
    private String charId;
    private String callbackInfo;
    /**
     * The game's order id. It is passed to the pay page, signed in queryOrder, and reported to the
     * pay listener on success, including when a response only says SUCCESS.
     */
    private String cpOrderId;
    private boolean zaltedexOrderSent;
    private boolean heepayWxOrderSent;
    private boolean heepayZfbOrderSent;
    private boolean wx18zfOrderSent;
    /**
     * Guards the QQ authorization-code exchange (request 31), so a code seen by both
     * onLoadResource and shouldOverrideUrlLoading is exchanged only once until a response arrives.
     */
    private boolean qqCodeSent;
    /**
     * Guards the QQ openid lookup (request 32), which request 31 starts after it extracts the
     * access token.
     */
    private boolean qqTokenSent;
    /**
     * Holds the QQ access token between the token response (31) and the openid response (32),
     * which pairs it with the openid for loginWithQq.
     */
    private String accessToken;
    private boolean sinaCodeSent;

    /**
     * Because this constructor takes nothing, all page parameters arrive through setParams. They
     * live only in fields, so a fragment the framework recreates has none of them.
     */
    public PayWebDialog() {
        //必须提供空构造方法
    }

    /**
     * Passes the URL to whatever app handles ACTION_VIEW. startActivity throws if no app does; the
     * only caller, request 22 in onSuccess, catches that and reports an order failure.
     */
    private void openExternalUrl(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);
    }

    /**
     * These values are used as msg.what for handler messages. Code 1 is used directly for the
     * Alipay SDK result. The rest are posted through sendResult, which attaches a two-element
     * list, or through sendEmptyMessage, which attaches nothing.
     */
    final int MSG_HEEPAY_WX_PAY = 1001;
    final int MSG_HEEPAY_START = 1002;
    final int MSG_SINA_LOGIN = 2001;
    final int MSG_QQ_LOGIN = 2002;
    final int MSG_HEEPAY_ZFB_PAY = 3001;
    final int MSG_PAY_SUCCESS = 4001;
    final int MSG_PAY_FAIL = 4002;
    final int MSG_ALIPAY_PAY = 5001;
    final int MSG_ALIPAY_APP = 5002;
    final int MSG_18ZF_PAY = 5003;
    final int MSG_ZALTEDEX_PAY = 6001;
    final int MSG_SMC_PAY = 6002;
    final int MSG_PAY_BACK = 7001;
    final int MSG_ORDER_OK = 8001;
    final int MSG_ORDER_FAIL = 8002;
    final int MSG_LOGOUT = 9001;
    final int MSG_OPEN_PAY_APP = 10001;
    final int MSG_LOGIN_FAILED = 2003;
    final int MSG_QUERY_ORDER = 11001;
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment. Posting
     * here moves network callbacks and the Alipay worker thread's result back onto that thread
     * before views or the pay listener are touched.
     */
    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by payWithAlipay's worker thread, with msg.obj holding the raw PayTask
                // result string. Only a resultStatus of 9000 is reported as success, together with
                // the cpOrderId from setParams; every other status is reported as failure.
                case 1:
                    // 支付宝SDK支付结果
                    String resultStatus = new AlipayResult((String) msg.obj).resultStatus;
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onPayResult("1", cpOrderId);
                    } else {
                        onPayResult("-1", null);
                    }
                    break;
                case MSG_QUERY_ORDER:
                    queryOrder();
                    break;
                // The payment cases below receive the whole marker URL at index 0. Each pay method
                // strips its own prefix before sending the order.
                case MSG_ZALTEDEX_PAY:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> zaltedexList = (ArrayList<String>) msg.obj;
                    payZaltedex(zaltedexList.get(0));
                    break;

                case MSG_HEEPAY_ZFB_PAY:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> heepayZfbList = (ArrayList<String>) msg.obj;
                    payHeepayZfb(heepayZfbList.get(0));
                    break;
                case MSG_18ZF_PAY:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> wx18zfList = (ArrayList<String>) msg.obj;
                    pay18zfwx(wx18zfList.get(0));
                    break;
                // Reached from order responses 18 and 19. Index 0 is the response body, which
                // startHeePay parses as JSON.
                case MSG_HEEPAY_START:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> heepayList = (ArrayList<String>) msg.obj;
                    startHeePay(heepayList.get(0));
                    break;
                case MSG_HEEPAY_WX_PAY:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> heepayWxList = (ArrayList<String>) msg.obj;
                    String heepayWxJson = heepayWxList.get(0);
                    payHeepayWx(heepayWxJson);
                    break;
                // Posted by onSuccess for request 17. Index 0 holds the Weibo uid and index 1
                // holds the access token.
                case MSG_SINA_LOGIN:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> strings = (ArrayList<String>) msg.obj;
                    String uid = strings.get(0);
                    String token = strings.get(1);
                    loginWithSina(uid, token);

                    break;
                case MSG_LOGIN_FAILED:
                    showLoginFailed();
                    break;
                // Posted by onSuccess for request 32. Index 0 holds the QQ openid and index 1
                // holds the access token kept in accessToken.
                case MSG_QQ_LOGIN:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> qq = (ArrayList<String>) msg.obj;
                    String openid = qq.get(0);
                    String qqToken = qq.get(1);
                    loginWithQq(openid, qqToken);
                    break;
                // Index 0 holds the cpOrderId that onSuccess passed as the first sendResult
                // argument.
                case MSG_PAY_SUCCESS:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> paidList = (ArrayList<String>) msg.obj;
                    onPayResult("1", paidList.get(0));
                    break;
                case MSG_PAY_FAIL:
                    onPayResult("-1", null);
                    break;
                case MSG_ALIPAY_APP:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> alipayApp = (ArrayList<String>) msg.obj;
                    String orderInfoApp = alipayApp.get(0);
                    payWithAlipay(orderInfoApp);
                    break;
                case MSG_ALIPAY_PAY:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> alipay = (ArrayList<String>) msg.obj;
                    String orderInfo = alipay.get(0);
                    payAlipayUrl(orderInfo);
                    break;
                // Posted when a URL contains op=close. It closes with type payback, which also
                // calls dismissListener.
                case MSG_PAY_BACK:
                    closeWithType("payback");
                    break;
                case MSG_SMC_PAY:
                    @SuppressWarnings("unchecked")
                    ArrayList<String> smcList = (ArrayList<String>) msg.obj;
                    String json = smcList.get(0);
                    payWithSmc(json);
                    break;
                case MSG_ORDER_FAIL:
                    onPayResult("-1", null);
                    break;
                // Posted by the SMC payment callback when the transaction status means success.
                // The order id reported is the one from setParams.
                case MSG_ORDER_OK:
                    onPayResult("1", cpOrderId);
                    break;
                // Logs the user out through GMcenter, then closes without calling dismissListener.
                case MSG_LOGOUT:
                    gmCenter.logout();
                    closeWithType("");
                    break;
                // Index 0 is the raw app-scheme URL. openPayApp launches it only when it does not
                // start with http.
                case MSG_OPEN_PAY_APP:

                    @SuppressWarnings("unchecked")
                    ArrayList<String> apps = (ArrayList<String>) msg.obj;
                    String wxOrder = apps.get(0);
                    openPayApp(wxOrder);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Clears the in-flight flag of the failed request so that a later navigation can send it
     * again. For order requests (18 to 22) and the order query (34), it also reports the payment
     * as failed through MSG_ORDER_FAIL, which ends in onPayResult with status -1. The QQ lookups
     * (31, 32) only reset their flags, so no login failure is shown. The error argument is not
     * inspected.
     */
    @Override
    public void onError(int requestMethod, int error) {
        switch (requestMethod) {
            case 18: // 汇付宝微信下单
                this.heepayWxOrderSent = false;
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
                break;
            case 19: // 汇付宝支付宝下单
                this.heepayZfbOrderSent = false;
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
                break;
            case 20: // 盛付通下单
                this.zaltedexOrderSent = false;
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
                break;
            case 21: // 支付宝下单
                this.alipayOrderSent = false;
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
                break;
            case 22: // 18ZF微信下单
                this.wx18zfOrderSent = false;
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
                break;
            case 31: // QQ access_token
                this.qqCodeSent = false;
                break;
            case 32: // QQ openid
                this.qqTokenSent = false;
                break;
            // A failed order query also clears zaltedexOrderSent and reports failure, as a failed
            // order request does.
            case 34: // 订单查询
                this.zaltedexOrderSent = false;
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Each order branch first clears its flag. An empty or null body counts as failure. The
     * literal body SUCCESS means the order is already paid and reports success with cpOrderId. Any
     * other body is passed on as order data to the native flow for that payment type. Exceptions
     * in a branch become MSG_ORDER_FAIL, or MSG_LOGIN_FAILED for QQ.
     */
    @Override
    public void onSuccess(int requestMethod, Object resObject) {
        switch (requestMethod) {
            case 34: // 订单查询
                try {
                    // Expects a JSON object with code and orderid. Code 1 reports success; any
                    // other code reports failure. Because get throws for a missing key, a body
                    // without either key, or one that is not JSON, takes the catch path and closes
                    // the dialog without telling the pay listener anything.
                    JSONObject json = new JSONObject(resObject.toString());
                    final int code = Utils.checkInt(json.get("code"));

                    final String orderId = json.get("orderid").toString();
                    if (code == 1) {
                        sendResult(MSG_PAY_SUCCESS, cpOrderId, null);
                    } else {
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    closeWithType("");
                }
                break;
            // For 18ZF a body other than SUCCESS must be JSON. Code 200 with a url opens that url
            // in an external app, and no result is reported yet. Any other code, or a url that
            // Utils.checkEmpty returns as null, reports order failure.
            case 22: // 18ZF微信下单
                this.wx18zfOrderSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    try {
                        if (null != resObject.toString()) {
                            if (resObject.toString().equals("SUCCESS")) {
                                sendResult(MSG_PAY_SUCCESS, cpOrderId, null);
                            } else {
                                JSONObject json = new JSONObject(resObject.toString());
                                if (null != json) {
                                    int code = Utils.checkInt(json.get("code"));
                                    String wx18Url = Utils.checkEmpty(json.get("url"));
                                    if (code == 200 && null != wx18Url) {
                                        openExternalUrl(activity, wx18Url);
                                    } else {
                                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                                    }
                                } else {
                                    handler.sendEmptyMessage(MSG_ORDER_FAIL);
                                }
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_ORDER_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ORDER_FAIL);
                }
                break;
            // A body other than SUCCESS is taken as the Alipay order string and handed to
            // payWithAlipay through MSG_ALIPAY_APP.
            case 21: // 支付宝下单
                this.alipayOrderSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    try {
                        if (null != resObject.toString()) {
                            if (resObject.toString().equals("SUCCESS")) {
                                sendResult(MSG_PAY_SUCCESS, cpOrderId, null);
                            } else {
                                sendResult(MSG_ALIPAY_APP, resObject.toString(), null);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_ORDER_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ORDER_FAIL);
                }
                break;
            // A body other than SUCCESS is taken as the SMC order JSON and handed to payWithSmc
            // through MSG_SMC_PAY.
            case 20: // 盛付通下单
                this.zaltedexOrderSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    try {
                        if (null != resObject.toString()) {
                            if (resObject.toString().equals("SUCCESS")) {
                                sendResult(MSG_PAY_SUCCESS, cpOrderId, null);
                            } else {
                                sendResult(MSG_SMC_PAY, resObject.toString(), null);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_ORDER_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ORDER_FAIL);
                }
                break;
            // Requests 18 and 19 both lead to startHeePay, which reads token_id, agent_id, billno,
            // paytype and cporderid from the body.
            case 18: // 汇付宝微信下单
                this.heepayWxOrderSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    try {
                        if (null != resObject.toString()) {
                            if (resObject.toString().equals("SUCCESS")) {
                                sendResult(MSG_PAY_SUCCESS, cpOrderId, null);
                            } else {
                                sendResult(MSG_HEEPAY_START, resObject.toString(), null);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_ORDER_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ORDER_FAIL);
                }
                break;
            case 19: // 汇付宝支付宝下单
                this.heepayZfbOrderSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    try {
                        if (null != resObject.toString()) {
                            if (resObject.toString().equals("SUCCESS")) {
                                sendResult(MSG_PAY_SUCCESS, cpOrderId, null);
                            } else {
                                sendResult(MSG_HEEPAY_START, resObject.toString(), null);
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_ORDER_FAIL);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_ORDER_FAIL);
                }
                break;
            // The body is form-encoded and parsed by position. For
            // access_token=T&expires_in=60&refresh_token=R, tokenIndex is 0; adding 13 skips
            // "access_token=" and gives the token T up to "&expires_in=". Adding 12 to
            // expiresIndex skips that marker and gives 60 up to "&refresh_token=". If either later
            // marker is missing, its index is -1, substring throws, and the catch reports a login
            // failure.
            case 31: // QQ access_token
                this.qqCodeSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    try {
                        String response = resObject.toString();
                        if (null != response) {
                            int tokenIndex = response.indexOf("access_token");
                            int expiresIndex = response.indexOf("&expires_in=");
                            int refreshIndex = response.indexOf("&refresh_token=");
                            if (tokenIndex != -1) {
                                accessToken = response.substring(tokenIndex + 13, expiresIndex);
                                String expires_in = response.substring(expiresIndex + 12, refreshIndex);
                                // The openid lookup is sent once per token response. Its result
                                // arrives as request 32, which then completes the login.
                                if (!qqTokenSent) {
                                    NetRequest.getQqOpenId(activity, this, accessToken);
                                    qqTokenSent = true;
                                }
                                String openid = null;
                                SharedPreferences sp = activity.getSharedPreferences("qq_" + openid, Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("access_token", accessToken);
                                edit.putString("expires_in", expires_in);
                                edit.putString("openid", openid);
                                edit.commit();
                            } else {
                                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                            }

                        } else {
                            handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
                break;
            // The openid response is JSONP, such as callback( {"client_id":"1","openid":"O"} );.
            // Removing "callback(", ");" and every space leaves plain JSON, so openid O is read.
            // getString throws when the key is absent, and that path reports a login failure.
            case 32: // QQ openid
                this.qqTokenSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    String response = resObject.toString();
                    if (response.indexOf("callback") != -1) {
                        String json = response.replace("callback(", "").replace(");", "").replace(" ", "");
                        try {
                            String openid = new JSONObject(json).getString("openid");
                            if (null != openid) {
                                sendResult(MSG_QQ_LOGIN, openid, accessToken);
                            } else {
                                handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                            }
                        } catch (JSONException e) {
                            handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                            e.printStackTrace();
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
                break;
            // The Weibo token response is JSON with access_token, expires_in and uid. These are
            // stored in a private preference file named after the uid before the login is
            // completed. A JSONException here is only printed, so a body that contains the text
            // access_token but lacks one of the keys posts neither a login nor a failure.
            case 17: // 微博 access_token
                this.sinaCodeSent = false;
                if (null != resObject && resObject.toString().length() > 0) {
                    String response = resObject.toString();
                    if (null != response) {
                        if (response.indexOf("access_token") != -1) {
                            try {
                                String access_token = new JSONObject(response).getString("access_token");
                                String expires_in = new JSONObject(response).getString("expires_in");
                                String uid = new JSONObject(response).getString("uid");

                                SharedPreferences sp = activity.getSharedPreferences(uid + "_sina", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("access_token", access_token);
                                edit.putString("expires_in", expires_in);
                                edit.putString("uid", uid);
                                edit.commit();

                                if (uid != null) {
                                    sendResult(MSG_SINA_LOGIN, uid, access_token);
                                } else {
                                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                        }
                    } else {
                        handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Closes the dialog before showing the toast, so the message appears over the game.
     */
    private void showLoginFailed() {
        dismissDialog();
        ToastUtil2.show(activity, "登录失败,请联系网站");
    }

    /**
     * 第三方登录成功
     *
     * @param sina_uid
     * @param sina_access_token
     */
    private void loginWithSina(String sina_uid, String sina_access_token) {
        if (sina_uid != null) {
            gmCenter.setLoginType("2");
            gmCenter.setUsername("s_" + sina_uid);
            SharedPreferences sp = activity.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("p", sina_access_token);
            editor.putString("sessionid", sina_access_token);
            editor.putString("u", "sina_" + sina_uid);
            editor.putString("logintype", "2");
            editor.putString("sina_" + sina_uid + "_logintype", "2");
            editor.commit();
            dismissDialog();
            gmCenter.checkLogin();
        }
    }


    /**
     * 第三方登录成功
     *
     * @param qq_openid
     * @param qq_access_token
     */
    private void loginWithQq(String qq_openid, String
            qq_access_token) {
        // Same steps as the Weibo login, with type 3. The stored user key keeps only the first 12
        // characters of the openid, so substring throws for an openid shorter than 12. Here the
        // full openid goes into the GMcenter username and the shortened one into the preferences.
        if (qq_openid != null) {
            gmCenter.setLoginType("3");
            gmCenter.setUsername("qq_" + qq_openid);
            SharedPreferences sp = activity.getSharedPreferences("abc", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("p", qq_access_token);
            editor.putString("sessionid", qq_access_token);
            editor.putString("u", "qq_" + qq_openid.substring(0, 12));
            editor.putString("logintype", "3");
            editor.putString("qq_" + qq_openid.substring(0, 12) + "_logintype", "3");
            editor.commit();
            dismissDialog();
            gmCenter.checkLogin();
        }
    }


    /*
     *
     * 初始化布局组件
     */
    private void initViews(View view) {
        // Views are found by resource name through ResourceFinder rather than generated ids. The
        // layout must therefore define rl_top, fl_back, tv_title, iv_dismiss, web_view and
        // progress_bar, because each is used without a null check.
        RelativeLayout rlTop = (RelativeLayout) view.findViewById(ResourceFinder.getId(activity, "rl_top"));
        FrameLayout fl_back = (FrameLayout) view.findViewById(ResourceFinder.getId(activity, "fl_back"));
        titleView = (TextView) view.findViewById(ResourceFinder.getId(activity, "tv_title"));
        ImageView iv_dismiss = (ImageView) view.findViewById(ResourceFinder.getId(activity, "iv_dismiss"));
        webView = (WebView) view.findViewById(ResourceFinder.getId(activity, "web_view"));
        progressBar = (ProgressBar) view.findViewById(ResourceFinder.getId(activity, "progress_bar"));
        rlTop.setBackgroundColor(Color.parseColor("#0086ff"));
        // The back area does not always close. handleBack first steps back through WebView history
        // on portal pages.
        fl_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleBack();
            }

        });
        //关闭按钮监听
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            // Login pages re-run GMcenter.checkLogin, so the game learns the current login state
            // even when OAuth was abandoned. Other pages tell the pay listener the user backed
            // out, if a listener is set. Unlike handleBack and payback closes, this path never
            // calls dismissListener.
            @Override
            public void onClick(View view) {
                if (pageType.equals("qqlogin") || pageType.equals("sinalogin")) {
                    gmCenter.checkLogin();
                } else {
                    if (GMcenter.getPayListener() != null) {
                        GMcenter.getPayListener().payGoBack();
                    }
                }
                dismissDialog();
            }
        });
    }

    /**
     * 设置WebView的初始化,加载链接Url,添加QQ登录成功之后的回调方法等等;
     */
    private void initWebView() {
        // JavaScript, script-opened windows and DOM storage are enabled because the portal and
        // payment pages are scripted. Wide viewport with overview mode fits desktop-width pages to
        // the dialog.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // buildUrl runs here, so the session id is read from preferences at the moment the
        // dialog's activity is created.
        webView.loadUrl(buildUrl());
        // The progress callback is empty. The progress bar is only shown and hidden in
        // onPageStarted and onPageFinished.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

                Utils.logDebug("doUpdateVisitedHistory:" + url);

                super.doUpdateVisitedHistory(view, url, isReload);
                // The flag is cleared before clearHistory so that this block runs only once, on
                // the first history update after the dialog opens.
                if (clearHistoryPending == true) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Subresource loads are also checked for a QQ redirect carrying both code= and
                // state=. Here the code is the text from just after code= up to where state=
                // begins. The exchange is sent only when no QQ token request is already in flight.
                Utils.logDebug("onLoadResource:" + url);

                int codeIndex = url.indexOf("code=");
                int stateIndex = url.indexOf("state=");
                if (codeIndex != -1) {
                    if (stateIndex != -1) {
                        String code = url.substring(codeIndex + 5, stateIndex);
                        if (!qqCodeSent) {
                            try {
                                NetRequest.getQqAccessToken(activity, PayWebDialog.this, URLEncoder.encode(GMcenter.getConfigInfo().getQqAppId(), "UTF-8"),
                                        GMcenter.getConfigInfo().getQqAppSecret(), URLEncoder.encode("authorization_code", "UTF-8"),
                                        URLEncoder.encode("http://api.portal.example/sdkapi.php?sdkversion=5.1?ac=qqlogin", "UTF-8"), code);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            qqCodeSent = true;
                        }
                    } else {
                        super.onLoadResource(view, url);
                    }
                } else {
                    super.onLoadResource(view, url);

                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Utils.logDebug("onPageFinished:" + url);
                // Hidden on every finished load and shown again in onPageStarted, so it tracks the
                // latest navigation.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Utils.logDebug("onPageStarted:" + url);
                // A page start whose URL contains both ac=zfb_callback and op-close closes with
                // type payback, which also notifies dismissListener.
                if ((url.indexOf("ac=zfb_callback") != -1)) {
                    if (url.indexOf("op-close") != -1) {
                        closeWithType("payback");
                    }
                }
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // Replaces the failing page with an empty HTML document, so the engine's own error
                // page is not shown.
                view.loadData("", "text/html", "UTF-8");
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is intercepted, and the method always returns true, so the
                // WebView never follows a link by itself. The marker checks below are separate
                // ifs, so one URL can post several messages. After them, a single chain decides
                // what happens to the URL: an APK download, an OAuth code exchange, a marker or
                // app-scheme URL that is dropped, a tenpay page loaded with a Referer, or a plain
                // reload.
                Utils.logDebug("WebView: " + url);
                int apkIndex = url.indexOf(".apk");
                int codeIndex = url.indexOf("code=");
                int stateIndex = url.indexOf("state=");
                int cpOrderCallbackIndex = url.indexOf("zfb_callback-cporderid");
                int pureLoginIndex = url.indexOf("wapcashier_pure_login");
                int successIndex = url.indexOf("result=success");
                int closeIndex = url.indexOf("op=close");
                int logoutIndex = url.indexOf("op=logout");
                int sdkIndex = url.indexOf("http://api.portal.example/sdkapi.php?sdkversion=5.1");
                int zfbIndex = url.indexOf("_alipay");
                int quickIndex = url.indexOf("quickpay_alipay");
                int zaltedexIndex = url.indexOf("quickpay_zaltedex");
                int heepayWxIndex = url.indexOf("quickpay_heepaywx");
                int heepayZfbIndex = url.indexOf("quickpay_heepayzfb");
                int zfwxIndex = url.indexOf("http://quickpay_18zfwx:");
                int wxPayIndex = url.indexOf("weixin://wap/pay");
                int aliPayIndex = url.indexOf("alipays://platformapi/startApp");
                int qqAppIndex = url.indexOf("mqqapi://forward");
                int qqPayIndex = url.indexOf("weixin://wap/pay?");
                int tenpayIndex = url.indexOf("https://wx.tenpay.com/");

                if (heepayWxIndex != -1) {
                    sendResult(MSG_HEEPAY_WX_PAY, url, null);
                }
                if (heepayZfbIndex != -1) {
                    sendResult(MSG_HEEPAY_ZFB_PAY, url, null);
                }
                if (zaltedexIndex != -1) {
                    sendResult(MSG_ZALTEDEX_PAY, url, null);
                }
                if (quickIndex != -1) {
                    sendResult(MSG_ALIPAY_PAY, url, null);
                }
                if (closeIndex != -1) {
                    handler.sendEmptyMessage(MSG_PAY_BACK);
                }
                if (logoutIndex != -1) {
                    sendResult(MSG_LOGOUT, url, null);
                }
                if (zfwxIndex != -1) {
                    sendResult(MSG_18ZF_PAY, url, null);
                }
                // App-scheme URLs for WeChat, Alipay and QQ are handed to openPayApp, which
                // launches the installed app through ACTION_VIEW.
                if (wxPayIndex != -1) {
                    sendResult(MSG_OPEN_PAY_APP, url, null);
                }
                if (aliPayIndex != -1) {
                    sendResult(MSG_OPEN_PAY_APP, url, null);
                }
                if (qqAppIndex != -1) {
                    sendResult(MSG_OPEN_PAY_APP, url, null);
                }
                // The checks here use > 0, so a match at position 0 does not count. A WeChat H5
                // order check with result=success queries the server for the final status, then
                // dismisses. One with result=fail just dismisses. In every case the dialog is also
                // hidden.
                if (url.indexOf("ac=chkwxh5order") > 0) {
                    if (url.indexOf("result=success") > 0) {
                        handler.sendEmptyMessage(MSG_QUERY_ORDER);
                        dismissDialog();
                    } else if (url.indexOf("result=fail") > 0) {
                        dismissDialog();
                    }
                    hideDialog();
                }
                // A portal callback naming cporderid that is not a quick-pay or pure-login URL is
                // handled here. result=success is confirmed through queryOrder (request 34) before
                // the game is told. Otherwise, a URL that starts with the SDK base address reports
                // failure.
                if (cpOrderCallbackIndex != -1 && quickIndex == -1 && zaltedexIndex == -1 && (pureLoginIndex == -1)) {
                    if (successIndex != -1) {
                        handler.sendEmptyMessage(MSG_QUERY_ORDER);
                    } else if (sdkIndex == 0) {
                        sendResult(MSG_PAY_FAIL, null, null);
                    }
                }
                // enqueueDownload returns -1 when the download cannot be queued. The listener is
                // empty, so progress and completion only show up outside this dialog.
                if (apkIndex != -1) {
                    ApkDownloader downloader = ApkDownloader.getInstance(activity);
                    downloader.setListener(new ApkDownloader.DownloadListener() {
                        @Override
                        public void onProgress(int pro) {

                        }

                        @Override
                        public void onDownloadComplete() {
                        }
                    });
                    long reqId = downloader.enqueueDownload(url);
                    if (reqId == -1) {
                        ToastUtil2.show(activity, "下载失败");
                    } else {
                        // The shown file name is the text between the last slash and .apk. For
                        // .../files/game.apk the toast reads "开始下载 game.apk".
                        String filename = url.substring(url.lastIndexOf("/") + 1, url.indexOf(".apk"));
                        ToastUtil2.show(activity, "开始下载 " + filename + ".apk");
                    }
                } else if (codeIndex != -1) {
                    if (stateIndex != -1) {
                        // QQ redirects end the code one character before state= to drop the
                        // separator. For ...?code=ABC&state=1, codeIndex+5 starts at A, and
                        // stateIndex-1 stops before &, giving ABC.
                        String code = url.substring(codeIndex + 5, stateIndex - 1);
                        if (!qqCodeSent) {
                            try {
                                NetRequest.getQqAccessToken(activity, PayWebDialog.this,
                                        URLEncoder.encode(GMcenter.getConfigInfo().getQqAppId(), "UTF-8"),
                                        GMcenter.getConfigInfo().getQqAppSecret(),
                                        "authorization_code",
                                        URLEncoder.encode("http://api.portal.example/sdkapi.php?sdkversion=5.1?ac=qqlogin", "UTF-8"),
                                        code
                                );
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            qqCodeSent = true;
                        }
                    } else {//微博登录
                        // A redirect with code= but no state= is treated as Weibo, and everything
                        // after code= is the code. sinaCodeSent is set even if building the
                        // request throws, and it is cleared only by a response to request 17.
                        if (!sinaCodeSent) {
                            try {
                                String code = url.substring(codeIndex + 5);
                                NetRequest.getSinaAccessToken(activity, PayWebDialog.this,
                                        URLEncoder.encode(GMcenter.getConfigInfo().getSinaAppId(), "UTF-8"),
                                        URLEncoder.encode(GMcenter.getConfigInfo().getSinaAppSecret(), "UTF-8"),
                                        URLEncoder.encode("authorization_code", "UTF-8"),
                                        "http://api.portal.example/sdkapi.php?sdkversion=5.1",
                                        URLEncoder.encode(code, "UTF-8"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            sinaCodeSent = true;
                        }
                    }
                } else if (quickIndex != -1 || zaltedexIndex != -1 || heepayWxIndex != -1 || heepayZfbIndex != -1 || zfwxIndex != -1 || wxPayIndex != -1 || aliPayIndex != -1 || qqAppIndex != -1) {

                } else if (tenpayIndex != -1) {
                    // Tenpay pages are loaded with an explicit Referer header naming the portal
                    // domain.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://portal.example");
                    view.loadUrl(url, extraHeaders);
                } else {
                    // Any other URL is loaded again in the same WebView, which keeps navigation
                    // inside the dialog.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    /**
     * The body must be JSON. A token_id of "error", a missing key or bad JSON reports an order
     * failure. Otherwise HeePayActivity is started with the five values, and
     * FLAG_ACTIVITY_NEW_TASK is set. The dialog is dismissed in every case.
     */
    private void startHeePay(String jsonString) {

        try {
            JSONObject mJson = new JSONObject(jsonString);
            Intent intent = new Intent(activity, HeePayActivity.class);
            if (mJson.getString("token_id").equals("error")) {
                handler.sendEmptyMessage(MSG_ORDER_FAIL);
            } else {
                intent.putExtra("token_id", mJson.getString("token_id"));
                intent.putExtra("agent_id", mJson.getString("agent_id"));
                intent.putExtra("billno", mJson.getString("billno"));
                intent.putExtra("paytype", mJson.getString("paytype"));
                intent.putExtra("cporderid", mJson.getString("cporderid"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            handler.sendEmptyMessage(MSG_ORDER_FAIL);
        }
        dismissDialog();
    }

    /**
     * 支付回调
     *
     * @param status
     * @param cpOrderId
     */
    private void onPayResult(String status, String cpOrderId) {
        // Status "1" means success and "-1" means failure. The pay listener is called before the
        // dialog closes and the toast is shown. This path calls getPayListener without the null
        // check the close button uses, so a listener must be registered on GMcenter before any
        // payment finishes.
        GMcenter.getPayListener().paySuccessed(status, cpOrderId);
        dismissDialog();
        if (status.equals("1")) {
            ToastUtil2.show(activity, "支付成功");
        } else {
            ToastUtil2.show(activity, "支付失败");
        }
    }

    /**
     * 根据分类,构造URL;
     *
     * @return url
     */
    private String buildUrl() {
        // sessionid comes from the abc preferences the login methods write; a missing value is
        // appended as the text null. For pageType bbs the result is the base URL plus
        // &ac=bbs&sessionid=S&appid=<getAmount()>&coopid=<getCount()>&sdkversion=5.1. payorder
        // maps to ac=paylog. The two login types replace the whole URL with the Weibo or QQ
        // authorize page. An unknown or null pageType returns the base URL unchanged.
        sessionId = activity.getSharedPreferences("abc", Context.MODE_PRIVATE).getString("sessionid", null);
        String url = "http://api.portal.example/sdkapi.php?sdkversion=5.1";
        if ("moreapp".equals(pageType)) {
            url += "&ac=" + pageType;
            url += "&sessionid=" + sessionId;
            url += "&appid=" + GMcenter.getConfigInfo().getAmount();
            url += "&coopid=" + GMcenter.getConfigInfo().getCount();
            url += "&sdkversion=5.1";
        } else if ("payorder".equals(pageType)) {
            url += "&ac=" + "paylog";
            url += "&sessionid=" + sessionId;
            url += "&appid=" + GMcenter.getConfigInfo().getAmount();
            url += "&coopid=" + GMcenter.getConfigInfo().getCount();
            url += "&sdkversion=5.1";
        } else if ("pack".equals(pageType)) {
            url += "&ac=" + pageType;
            url += "&sessionid=" + sessionId;
            url += "&appid=" + GMcenter.getConfigInfo().getAmount();
            url += "&coopid=" + GMcenter.getConfigInfo().getCount();
            url += "&sdkversion=5.1";
        } else if ("manage".equals(pageType)) {
            url += "&ac=" + pageType;
            url += "&sessionid=" + sessionId;
            url += "&appid=" + GMcenter.getConfigInfo().getAmount();
            url += "&coopid=" + GMcenter.getConfigInfo().getCount();
            url += "&sdkversion=5.1";
        } else if ("bbs".equals(pageType)) {
            url += "&ac=" + pageType;
            url += "&sessionid=" + sessionId;
            url += "&appid=" + GMcenter.getConfigInfo().getAmount();
            url += "&coopid=" + GMcenter.getConfigInfo().getCount();
            url += "&sdkversion=5.1";
        } else if ("sinalogin".equals(pageType)) {
            url = "https://api.weibo.com/oauth2/authorize?client_id=" + GMcenter.getConfigInfo().getSinaAppId()
                    + "&response_type=code&redirect_uri=http://api.portal.example/sdkapi.php?sdkversion=5.1";
        } else if ("qqlogin".equals(pageType)) {
            // The one-argument encode uses the platform default charset. The encoded redirect must
            // match the one sent with the QQ token request in the WebView client.
            String redirect_uri = URLEncoder.encode("http://api.portal.example/sdkapi.php?sdkversion=5.1?ac=qqlogin");
            url = "https://graph.qq.com/oauth2.0/authorize?client_id=" + GMcenter.getConfigInfo().getQqAppId()
                    + "&response_type=code&redirect_uri=" + redirect_uri + "&state=1";
        } else if ("pay".equals(pageType)) {
            url += "&ac=" + pageType;
            url += "&sessionid=" + sessionId;
            url += "&appid=" + GMcenter.getConfigInfo().getAmount();
            url += "&isuse=" + isUse;
            url += "&money=" + money;
            // String.valueOf turns a null productName or callbackInfo into the text null before
            // encoding. charId, serverId and cpOrderId are appended without encoding.
            url += "&productname=" + URLEncoder.encode(String.valueOf(productName));
            url += "&charId=" + charId;
            url += "&serverId=" + serverId;
            url += "&callbackInfo=" + URLEncoder.encode(String.valueOf(callbackInfo));
            url += "&cporderid=" + cpOrderId;
            url += "&coopid=" + GMcenter.getConfigInfo().getCount();
            url += "&sdkversion=5.1";
        }
        return url;
    }

    /**
     * 盛付通SMC支付
     */
    private void payWithSmc(String smcOrder) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setSignFromClient(false);
        try {
            // The SMC order JSON from request 20 is passed to SMCPaymentClient.performPay for the
            // production stage. The callback later maps transStatus 01 to MSG_ORDER_OK and
            // anything else, or unreadable JSON, to MSG_ORDER_FAIL. The dialog is dismissed right
            // away, and the result arrives afterwards through the handler.
            JSONObject json = new JSONObject(smcOrder);
            AbstractPaymentCallback callback = new AbstractPaymentCallback() {
                @Override
                protected void onPaymentFinished(String transResponse) {
                    try {
                        JSONObject jsonObject = new JSONObject(transResponse);
                        final String statusckOrderStatus = "01"; //交易成功
                        if (jsonObject.get("transStatus").equals(statusckOrderStatus)) {
                            handler.sendEmptyMessage(MSG_ORDER_OK);
                        } else {
                            handler.sendEmptyMessage(MSG_ORDER_FAIL);
                        }
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(MSG_ORDER_FAIL);
                    }
                }
            };
            SMCPaymentClient.performPay(activity, callback, json, Stage.PROD);
        } catch (JSONException e) {
            handler.sendEmptyMessage(MSG_ORDER_FAIL);
        }
        dismissDialog();
    }

    /**
     * 支付宝支付
     */
    private void payWithAlipay(final String orderinfo) {

        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and sends its
        // result string back as message 1. The second argument asks the SDK to show its loading
        // view. The instanceof test is also false when activity is null, and then nothing is paid
        // or posted.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity instanceof Activity) {
                    PayTask alipay = new PayTask(activity);
                    Utils.logDebug(activity.toString());
                    String result = alipay.pay(orderinfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        // Dismisses the fragment itself rather than only its dialog. The handler is a field, not a
        // view, so message 1 is still handled afterwards.
        dismiss();
    }

    /**
     * 微信H5支付
     */
    private void payHeepayWx(String wxJson) {
        String mJson = wxJson.replace("http://quickpay_heepaywx:", "");
        if (!heepayWxOrderSent) {
            NetRequest.orderHeepayWx(activity, this, "pay_order&" + mJson);
            heepayWxOrderSent = true;
        }
    }

    /**
     * 查询订单接口
     */
    private void queryOrder() {
        // The signature is the MD5 of cpOrderId, then the app id from getAmount(), then a fixed
        // key string, joined with no separators. For order A1 and app id 100, the hashed text is
        // A1100 followed by the key. There is no in-flight guard, so each trigger sends a query,
        // and each result arrives as request 34.
        String cpId = cpOrderId;
        String cpKey = GMcenter.getConfigInfo().getAmount() + "";
        String md5String = cpId + cpKey + "YOUR_SIGN_KEY";
        String sign = Utils.getMD5Str(md5String);
        String url = "chkorder" + "&cporderid=" + cpOrderId + "&appid=" + GMcenter.getConfigInfo().getAmount() + "&sign=" + sign + "&ostype=android";
        NetRequest.checkOrder(activity, this, url);
    }

    /**
     * 汇付宝支付宝H5支付
     */
    private void payHeepayZfb(String zfbJson) {
        // Same prefix stripping as the WeChat flow. The response comes back as request 19, which
        // also goes to startHeePay.
        String mJson = zfbJson.replace("http://quickpay_heepayzfb:", "");
        if (!heepayZfbOrderSent) {
            NetRequest.orderHeepayZfb(activity, this, "pay_order&" + mJson);
            heepayZfbOrderSent = true;
        }
    }

    /**
     * 根据不同页面类型,改变标题;
     *
     * @param str
     */
    private void setTitleByType(String str) {
        // The checks are separate ifs over fixed values, so at most one matches. An unknown type
        // leaves whatever title the layout provides.
        if ("moreapp".equals(str)) {
            titleView.setText("更多游戏");
        }

        if ("payorder".equals(str)) {
            titleView.setText("充值查询");
        }
        if ("bbs".equals(str)) {
            titleView.setText("游戏专区");
        }
        if ("pack".equals(str)) {
            titleView.setText("游戏礼包");
        }
        if ("manage".equals(str)) {
            titleView.setText("账户中心");
        }
        if ("sinalogin".equals(str)) {
            titleView.setText("微博登录");
        }
        if ("qqlogin".equals(str)) {
            titleView.setText("QQ登录");
        }
        if ("pay".equals(str)) {
            titleView.setText("充值");

        }
    }

    public void show(FragmentManager fragmentManager) {
        // Uses commitAllowingStateLoss so that showing after the activity has saved its state does
        // not throw, at the cost of the transaction being lost on restore. The tag is the
        // instance's toString, so each instance gets its own tag.
        fragmentManager.beginTransaction().add(this, this.toString()).commitAllowingStateLoss();
    }

    private void handleBack() {
        // Login pages close at once. Portal pages step back through WebView history first. Only
        // when no history remains are dismissListener notified and the dialog closed, so
        // dismissListener must be non-null on portal pages.
        if ("qqlogin".equals(pageType) || "sinalogin".equals(pageType)) {
            dismissDialog();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismissListener.onDismiss();
            dismissDialog();

            pageActive = false;
        }
    }

    /**
     * 盛付通H5支付
     *
     * @param strings
     */
    private void payZaltedex(String strings) {
        // Response comes back as request 20, and a body other than SUCCESS goes to payWithSmc.
        String mJson = strings.replace("http://quickpay_zaltedex:", "");
        if (!zaltedexOrderSent) {
            NetRequest.orderZaltedex(activity, this, "pay_order&" + mJson);
            zaltedexOrderSent = true;
        }
    }

    /**
     * 支付宝H5支付
     */
    private void payAlipayUrl(String callbackJson) {
        // Response comes back as request 21, and a body other than SUCCESS is the order string for
        // the Alipay SDK.
        String mJson = callbackJson.replace("http://quickpay_alipay:", "");
        if (!alipayOrderSent) {
            NetRequest.orderAlipay(activity, this, "pay_order&" + mJson);
            alipayOrderSent = true;
        }

    }

    /**
     * 18ZF微信支付
     *
     * @param json
     */
    private void pay18zfwx(String json) {
        // Response comes back as request 22, which may open the returned url in an external app.
        String mJson = json.replace("http://quickpay_18zfwx:", "");
        if (!wx18zfOrderSent) {
            NetRequest.order18zfWx(activity, this, "pay_order&" + mJson);
            wx18zfOrderSent = true;
        }
    }

    /**
     * 打开支付宝或微信
     */
    private void openPayApp(String wxOrder) {
        if (TextUtils.isEmpty(wxOrder)) {
            return;
        }
        if (!(wxOrder.startsWith("http") || wxOrder.startsWith("https"))) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wxOrder));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            } catch (Exception e) {
                ToastUtil2.showLong(activity, "手机没有安装支付宝或者微信,或者安装支付宝或者微信的版本过低.");
            }
        }
    }

    /**
     * 关闭窗口
     *
     * @param type
     */
    private void closeWithType(String type) {
        // Only payback also notifies dismissListener. "pay" and every other value just close the
        // dialog and mark the page inactive.
        if (type.equals("pay")) {
            dismissDialog();
            pageActive = false;
        } else if (type.equals("payback")) {
            dismissDialog();
            dismissListener.onDismiss();
            pageActive = false;
        } else {
            dismissDialog();
            pageActive = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run in onResume because the dialog window exists and can be resized by then. It makes
        // the window transparent and full screen. A dimAmount of 0 together with FLAG_DIM_BEHIND
        // leaves the content behind undimmed.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        windowLayoutParams.dimAmount = 0.0f;
        windowLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowLayoutParams);

    }

    public void dismissDialog() {
        // getDialog is null before the dialog is created and after the fragment is torn down, so
        // this null check makes closing safe to call from any callback.
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    protected void sendResult(int resultCode, String status, String cpOrderId) {
        // Always sends a two-element list, even when both values are null. The handler reads index
        // 0 for payloads and index 1 only for the login cases. obtainMessage reuses a pooled
        // Message.
        Message msg = handler.obtainMessage();
        msg.what = resultCode;
        List<String> data = new ArrayList<String>();
        data.add(status);
        data.add(cpOrderId);
        msg.obj = data;
        handler.sendMessage(msg);
    }

    /**
     * 设置dialog的参数
     */

    public void setParams(String pageType, int isUse, float money, String productName, String serverId, String charId, String cpOrderId, String callbackInfo, PopupWindow.OnDismissListener dismissListener) {
        // Stores values only in fields, so it must be called before show and before
        // onActivityCreated reads pageType. Nothing is saved in instance state.
        this.pageType = pageType;
        this.isUse = isUse;
        this.money = money;
        this.productName = productName;
        this.serverId = serverId;
        this.charId = charId;
        this.cpOrderId = cpOrderId;
        this.callbackInfo = callbackInfo;
        this.dismissListener = dismissListener;
    }

    /**
     * hidden diaLog
     */
    public void hideDialog() {
        // Hides the window without dismissing, so the fragment stays attached and can still
        // receive handler messages.
        if (getDialog() != null) {
            getDialog().hide();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so the views and activity exist. gmCenter is fetched before
        // initWebView because WebView callbacks and handler cases use it.
        super.onActivityCreated(savedInstanceState);
        gmCenter = GMcenter.getInstance(activity);
        setTitleByType(pageType);
        initWebView();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The activity is captured first because ResourceFinder needs it to resolve the layout and
        // view ids.
        activity = this.getActivity();
        View v = inflater.inflate(ResourceFinder.getLayout(activity, "game_sdk_dialog_webview"), null);
        initViews(v);
        // requestWindowFeature must run before the dialog's content is set. DialogFragment sets
        // that content from this view after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loads an empty URL before destroy so that the current page stops running before the
        // WebView is released.
        webView.loadUrl("");
        webView.destroy();
    }

}
