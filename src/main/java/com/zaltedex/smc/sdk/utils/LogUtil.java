/*
 * Thin wrappers over android.util.Log at info and error level.
 */
package com.zaltedex.smc.sdk.utils;

import android.util.Log;

/**
 * 日志工具类
 *
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, Throwable t) {
		// String.valueOf turns a null message into "null", and the throwable still logs its stack
		// trace.
		Log.e(tag, String.valueOf(t.getMessage()), t);
	}
}
