/*
 * A cancelled login has its own callback, separate from a failed login.
 */
package com.belnedor.sdk.plugin.listen;

/**
 * 登录、取消登录和登出结果: "1" 成功, "-1" 失败
 */
public interface PLoginListener {
    void loginSuccessed(String code);

    void loginCancel(String code);

    void logoutSuccessed(String code);
}
