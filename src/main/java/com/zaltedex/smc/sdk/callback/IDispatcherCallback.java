package com.zaltedex.smc.sdk.callback;

/**
 * 支付结果分发回调
 *
 */
public abstract class IDispatcherCallback {

	/**
	 * 支付结束
	 * 
	 * @param json
	 *            支付结果，json格式
	 */
	public abstract void onFinished(String json);
}
