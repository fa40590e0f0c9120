// Stand-in for the U8 channel SDK's entry point (com.u8.sdk.platform.U8Platform): a sign-in and
// billing service. Init needs an Activity. Login answers a new token for the signed-in account (a run
// signs one in with signIn), or failure when none is. Pay answers unpaid (11) unless a run's own
// setPayResult call says otherwise. Role reports, the last payment and the exit are kept so a run
// can read them.
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.PayParams;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.verify.UToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class U8Platform {
    public static final int INIT_SUCCESS = 1;
    public static final int INIT_FAIL = 2;
    public static final int LOGIN_SUCCESS = 4;
    public static final int LOGIN_FAIL = 5;
    public static final int PAY_SUCCESS = 10;
    public static final int PAY_FAIL = 11;
    public static final int PAY_CANCEL = 33;
    public static final int PAY_UNKNOWN = 34;

    private static U8Platform instance;
    private U8InitListener listener;
    private String userId;
    private String username;
    private int payResult = PAY_FAIL;
    private PayParams lastPayParams;
    private boolean exited;
    private final List<UserExtraData> extraData = new ArrayList<UserExtraData>();

    public static synchronized U8Platform getInstance() {
        if (instance == null) {
            instance = new U8Platform();
        }
        return instance;
    }

    public void init(Activity activity, U8InitListener listener) {
        this.listener = listener;
        if (activity == null) {
            listener.onInitResult(INIT_FAIL, "init needs an Activity");
        } else {
            listener.onInitResult(INIT_SUCCESS, "init success");
        }
    }

    /** The account the user has signed in to the channel with; null signs out. */
    public void signIn(String userId, String username) {
        this.userId = userId;
        this.username = username;
    }

    public void login(Activity activity) {
        if (userId == null || activity == null) {
            listener.onLoginResult(LOGIN_FAIL, null);
        } else {
            listener.onLoginResult(LOGIN_SUCCESS, newToken());
        }
    }

    public void logout() {
        userId = null;
        username = null;
        listener.onLogout();
    }

    /** The user changes account inside the channel's own screens. */
    public void switchAccount(String userId, String username) {
        signIn(userId, username);
        listener.onSwitchAccount(newToken());
    }

    /** What the next payment answers: 10 paid, 11 failed, 33 cancelled, 34 unknown. */
    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }

    public void pay(Activity activity, PayParams params) {
        lastPayParams = params;
        if (userId == null) {
            listener.onPayResult(PAY_FAIL, "not logged in");
        } else {
            listener.onPayResult(payResult, "pay result " + payResult);
        }
    }

    public PayParams getLastPayParams() {
        return lastPayParams;
    }

    public void submitExtraData(UserExtraData data) {
        extraData.add(data);
    }

    public List<UserExtraData> getExtraData() {
        return extraData;
    }

    public void exitSDK(U8ExitListener exitListener) {
        exited = true;
        exitListener.onGameExit();
    }

    public boolean isExited() {
        return exited;
    }

    private UToken newToken() {
        return new UToken(userId, "u8_" + userId, username, username, UUID.randomUUID().toString());
    }
}
