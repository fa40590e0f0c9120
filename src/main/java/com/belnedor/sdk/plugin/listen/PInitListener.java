package com.belnedor.sdk.plugin.listen;

/**
 * 初始化结果: "1" 成功, "-1" 失败
 */
public interface PInitListener {
    void initSuccessed(String code);
}
