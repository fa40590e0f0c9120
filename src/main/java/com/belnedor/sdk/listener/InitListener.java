package com.belnedor.sdk.listener;

/**
 * 初始化回调
 */
public interface InitListener {
	/** @param code 总是 0 */
	void onSuccess(int code);

	/** @param code 1 AppId有误, 408 网络超时, 500 服务端数据错误 */
	void onFailure(int code, String msg);
}
