/*
 * Starts each SDK entry point in onCreate: the SDK6816 channel, GMcenter, SYSdk init, an
 * SMCPaymentClient pay, and a C2SModuleNetwork preLogin on its own thread. Every result goes
 * through print, which appends it to answers, so a caller can poll that list to see how many parts
 * have replied. Some callbacks go on to the next step. A channel init with code 0 leads to login,
 * and a successful login leads to a role report and a pay. A GMcenter init success leads to
 * checkLogin, and a login code "1" leads to a pay. answers is a CopyOnWriteArrayList because the
 * preLogin thread adds to it while other threads read it.
 */
package com.belnedor.example;

import android.app.Activity;
import android.os.Bundle;

import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.listener.InitListener;
import com.belnedor.sdk.listener.LoginListener;
import com.belnedor.sdk.listener.PayListener;
import com.daldavel.module.C2SModuleNetwork;
import com.miririx.NKPayInfo;
import com.miririx.NKSDKListener;
import com.miririx.SDK6816;
import com.sy.sdk.SYSdk;
import com.sy.sdk.able.InitCallback;
import com.zaltedex.smc.sdk.callback.AbstractPaymentCallback;
import com.zaltedex.smc.sdk.common.enums.Stage;
import com.zaltedex.smc.sdk.pay.SMCPaymentClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain game Activity doing the host's part: on create it starts each part of the SDK layer from its
 * entry with small made-up values, goes on from their answers, and prints each answer on a line.
 */
public class ExampleGameActivity extends Activity implements NKSDKListener, InitListener, LoginListener,
        PayListener {

    /** The answers printed so far. */
    public final List<String> answers = new CopyOnWriteArrayList<>();
    /**
     * One channel instance is kept for the whole activity, so onInit and onLogin call login,
     * createRole and pay on the same object that was initialised.
     */
    private final SDK6816 channel = new SDK6816();
    /**
     * Assigned in onCreate, and used later by onSuccess and loginSuccessed, so those callbacks
     * depend on onCreate having run first.
     */
    private GMcenter platform;

    private void print(String answer) {
        System.out.println(answer);
        answers.add(answer);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is passed twice: once as the Activity, and once as the NKSDKListener that
        // receives onInit, onLogin, onLogout and onPay.
        channel.init(this, this);

        platform = GMcenter.getInstance(this);
        // The init listener is registered before platform.onCreate, so it is already in place for
        // anything onCreate reports.
        platform.setInitListener(this);
        platform.onCreate(this);
        platform.setLoginListener(this);

        // The result arrives through the InitCallback, which prints either succeed or defeated
        // with its code.
        SYSdk.getInstance().init(this, "100", "key100", "7", new InitCallback() {
            public void initSucceed() {
                print("SYSdk init: succeed");
            }

            public void initDefeated(int code) {
                print("SYSdk init: defeated " + code);
            }
        });

        try {
            // The callback prints getTransStatus and getMsg, which come from the base callback and
            // are not taken from the json argument.
            SMCPaymentClient.performPay(this, new AbstractPaymentCallback() {
                protected void onPaymentFinished(String json) {
                    print("SMCPaymentClient pay: " + getTransStatus() + " " + getMsg());
                }
            }, new JSONObject().put("orderNo", "G-100").put("amount", "6.00"), Stage.PROD);
        } catch (JSONException e) {
            // put declares the checked JSONException, which onCreate cannot throw, so it is
            // wrapped in an unchecked exception.
            throw new IllegalStateException(e);
        }

        // processNetworkTask returns its reply as a value, so the call runs on a separate thread
        // instead of blocking onCreate on the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    print("C2SModuleNetwork preLogin: " + C2SModuleNetwork.processNetworkTask(ExampleGameActivity.this,
                            C2SModuleNetwork.RequestNetworkCmd.LoginCenter_preLogin,
                            new JSONObject().put("appid", "app1").put("gameid", "game1").put("did", "device1")));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }).start();
    }

    // SDK6816: init, then login, then a role report and a pay of 6 yuan
    public void onInit(int code, JSONObject result) {
        print("SDK6816 init: " + code + " " + result);
        // Only code 0 goes on to login. Any other code ends the channel chain after it is printed.
        if (code == 0) {
            channel.login("", "");
        }
    }

    public void onLogin(int code, JSONObject result) {
        print("SDK6816 login: " + code + " " + result);
        if (code == 0) {
            // The creation time is in seconds. For example, 12,345,678 ms divided by 1000 gives
            // 12,345.
            channel.createRole("r1", "Hero", "1", "7", "Line 7", "mage", System.currentTimeMillis() / 1000);
            channel.pay(new NKPayInfo("cp-1", "gem60", "60 gems", 600, 1000, ""));
        }
    }

    public void onLogout(int code, JSONObject result) {
        print("SDK6816 logout: " + code + " " + result);
    }

    public void onPay(int code, JSONObject result) {
        print("SDK6816 pay: " + code + " " + result);
    }

    // GMcenter: init, then auto login or the login screen, then the web cashier for 6 yuan
    public void onSuccess(int code) {
        print("GMcenter init: " + code);
        // The login check runs only after init succeeds, so a failed init ends the platform chain
        // at onFailure.
        platform.checkLogin();
    }

    public void onFailure(int code, String msg) {
        print("GMcenter init: " + code + " " + msg);
    }

    public void loginSuccessed(String code) {
        print("GMcenter login: " + code + " " + platform.getUsername());
        if ("1".equals(code)) {
            // The activity is passed as the PayListener, so payGoBack and paySuccessed for this
            // pay arrive here.
            platform.pay(this, 6f, "gem", "r1", "10", "s1", "vip1", this);
        }
    }

    public void logoutSuccessed(String code) {
        print("GMcenter logout: " + code);
    }

    public void payGoBack() {
        print("GMcenter pay: back to the game");
    }

    public void paySuccessed(String status, String cpOrderId) {
        print("GMcenter pay: " + status + " " + cpOrderId);
    }
}
