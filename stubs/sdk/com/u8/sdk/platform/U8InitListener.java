// Stand-in for the U8 channel SDK's result callback (com.u8.sdk.platform.U8InitListener). Codes: init
// 1 ok / 2 fail; login 4 ok / 5 fail; pay 10 paid / 11 failed / 33 cancelled / 34 unknown.
package com.u8.sdk.platform;

import com.u8.sdk.verify.UToken;

public interface U8InitListener {
    void onInitResult(int code, String msg);

    void onLoginResult(int code, UToken token);

    void onLogout();

    void onPayResult(int code, String msg);

    void onSwitchAccount(UToken token);
}
