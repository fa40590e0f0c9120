package com.zaltedex.smc.sdk.callback;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Activity回调管理器
 *
 */
public class ActivityCallbackManager {
	private static AtomicLong					callbackId	= new AtomicLong(0L);
	private static Map<Long, IDispatcherCallback>	callbackMap	= Collections.synchronizedMap(new HashMap<Long, IDispatcherCallback>());

	/**
	 * 增加一个回调
	 * 
	 * @param callback
	 *            回调
	 * @return 回调ID
	 */
	public static long addCallback(IDispatcherCallback callback) {
		if (null == callback) {
			return 0L;
		}
		long id = callbackId.incrementAndGet();
		callbackMap.put(id, callback);

		return id;
	}

	/**
	 * 回调是否存在
	 * 
	 * @param id
	 *            回调ID
	 * @return 是否存在
	 */
	public static boolean isCallbackExist(long id) {
		return callbackMap.containsKey(id);
	}

	/**
	 * 删除回调
	 * 
	 * @param id
	 *            回调ID
	 * @return 回调接口
	 */
	public static IDispatcherCallback removeCallback(long id) {
		return callbackMap.remove(id);
	}
}
