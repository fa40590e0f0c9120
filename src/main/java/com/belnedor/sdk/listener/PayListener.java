package com.belnedor.sdk.listener;

/**
 * 支付回调
 */
public interface PayListener {
	/** 返回游戏 */
	void payGoBack();

	/** @param status "1" 成功，"-1" 失败 */
	void paySuccessed(String status, String cpOrderId);
}
