/*
 * NetRequest passes a fixed id per request, so one callback can tell replies apart.
 */
package com.belnedor.sdk.util;

/**
 * 网络请求回调，在主线程上按请求编号回调
 */
public class ApiCallbacks {

	public interface NetCallback {
		void onSuccess(int id, Object result);

		void onError(int id, int errCode);
	}
}
