package com.belnedor.sdk.plugin.listen;

/**
 * 支付结果: "1" 成功, "-1" 失败, "2" 结果未知; payGoBack 为取消支付
 */
public interface PPayListener {
    void paySuccessed(String code, String message);

    void payGoBack();
}
