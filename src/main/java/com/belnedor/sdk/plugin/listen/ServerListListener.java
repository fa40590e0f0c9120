/*
 * onFailure carries no detail, so the listener never learns why the request failed.
 */
package com.belnedor.sdk.plugin.listen;

/**
 * 服务器列表: 成功时收到接口的原始返回
 */
public interface ServerListListener {
    void onSuccess(String response);

    void onFailure();
}
