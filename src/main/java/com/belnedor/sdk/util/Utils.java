/*
 * Builds the JSON body of platform requests and converts text to and from the Base64 form used on
 * the wire, leaving logging, number parsing and hashing to the inherited helpers.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.util.Base64;

import com.belnedor.sdk.data.RegionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台SDK工具类：日志、取值检查与MD5沿用插件的 Utils，这里补充平台接口的参数封装与编解码
 */
public class Utils extends com.belnedor.sdk.plugin.Utils {

	public static void logDebug(final String msg) {
		D(msg);
	}

	/**
	 * 渠道号转为合作方id
	 */
	public static int checkCoopId(final String channel) {
		return checkInt(channel);
	}

	/**
	 * 平台接口的请求参数(JSON)
	 */
	public static String getJsonInfo(String action, Context context, String user, String pwd, RegionInfo info) {
		// Passes null as the third-party id, so the thirdpartid key is left out of the JSON.
		return getJsonInfo(action, context, user, pwd, info, null);
	}

	public static String getJsonInfo(String action, Context context, String user, String pwd, RegionInfo info,
			String thirdPartId) {
		JSONObject json = new JSONObject();
		try {
			json.put("ac", action);
			json.put("appid", info.getAmount());
			json.put("coopid", info.getCount());
			json.put("username", checkEmpty(user));
			json.put("password", checkEmpty(pwd));
			json.put("package", context.getPackageName());
			json.put("sdkversion", "5.1");
			if (thirdPartId != null) {
				json.put("thirdpartid", thirdPartId);
			}
		} catch (JSONException e) {
			// A failed put is only logged, and the method still returns the keys added before it.
			E("getJsonInfo " + e.getMessage());
		}
		return json.toString();
	}

	/**
	 * 请求参数编码(UTF-8, Base64)
	 */
	public static String toEncode(String str) {
		// NO_WRAP keeps the output on one line, where the default flag would break long results
		// with newlines.
		return Base64.encodeToString(getUTF8Bytes(str), Base64.NO_WRAP);
	}

	/**
	 * 服务端返回数据解码(Base64, UTF-8)
	 */
	public static String jsonDecoder(String str) {
		// Trims first, so surrounding whitespace or a trailing newline in the reply does not reach
		// the decoder.
		return getUTF8String(Base64.decode(str.trim(), Base64.DEFAULT));
	}

	public static String getMD5Str(String str) {
		return getMD5(str);
	}
}
