/*
 * OnSuccess is capitalised, unlike onFailure, so implementers must use that exact name.
 */
package com.belnedor.sdk.plugin.listen;

/**
 * 上次登录的服务器: 成功时收到接口的原始返回
 */
public interface LastServerListener {
    void OnSuccess(String response);

    void onFailure();
}
