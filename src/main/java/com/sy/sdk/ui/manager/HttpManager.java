/*
 * Builds the SDK backend's form requests and sends them through HttpUtl. Each is signed by sign,
 * with either a caller-given app key or BTSDKConstants.appKey. getUrlMap is the only GET, and it
 * refreshes HttpUrls. The POST methods read their addresses from HttpUrls at call time, so their
 * endpoints follow the last map applied.
 */
package com.sy.sdk.ui.manager;

import android.content.Context;
import android.text.TextUtils;

import com.sy.sdk.able.RequestCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.HttpUrls;
import com.sy.sdk.model.PayParams;
import com.sy.sdk.model.ResultItem;
import com.sy.sdk.utls.EncryptionUtils;
import com.sy.sdk.utls.HttpUtl;
import com.sy.sdk.utls.UIStringBuilder;

import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The SDK backend's requests. Each hands its request code back unchanged with the reply, on the
 * main thread. Forms are signed as init is: lower(MD5("k1=v1&k2=v2..." + appKey)).
 */
public class HttpManager {

	/**
	 * Fetches the URL map; a reply with status 1 fills HttpUrls from its data before the callback.
	 */
	public static void getUrlMap(int what, Context context, final RequestCallback callback) {
		HttpUtl.getHttpNoLoading(context, what, HttpUrls.getUrl_map(context), new RequestCallback() {
			@Override
			public void onSuccess(int what, ResultItem resultItem) {
				// Only status 1 updates HttpUrls; a reply with any other status still reaches the
				// callback, so callers must check status themselves.
				if (1 == resultItem.getIntValue("status")) {
					HttpUrls.setUrls(resultItem.getItem("data"));
				}
				callback.onSuccess(what, resultItem);
			}

			@Override
			public void onError(int what, String msg) {
				callback.onError(what, msg);
			}
		});
	}

	/**
	 * Signs with the caller's appKey but always sends BTSDKConstants.appId, while initGM takes
	 * both the id and the key as arguments.
	 */
	public static void payQuery(int what, Context context, RequestCallback callback, String orderId, String appKey) {
		HttpUtl.postHttpNoLoading(context, what, HttpUrls.getPay_query(),
				sign(appKey, "appid", BTSDKConstants.appId, "order_id", orderId), callback);
	}

	public static void initGM(int what, Context context, RequestCallback callback, String serverId,
			String channelId, String appId, String appKey) {
		HttpUtl.postHttpNoLoading(context, what, HttpUrls.getGm_init(),
				sign(appKey, "appid", appId, "channel", channelId, "server_id", serverId), callback);
	}

	public static void login(int what, Context context, RequestCallback callback, String username, String password) {
		HttpUtl.postHttpNoLoading(context, what, HttpUrls.getLogin(), sign(BTSDKConstants.appKey,
				"appid", BTSDKConstants.appId, "username", username, "password", password), callback);
	}

	/**
	 * amount, pay_way and pay_mode become text through String.valueOf, and the sign covers that
	 * same text, so changing the formatting changes form and sign together.
	 */
	public static void createOrder(int what, Context context, RequestCallback callback, PayParams payParams,
			int payWay, int payMode) {
		HttpUtl.postHttpNoLoading(context, what, HttpUrls.getCreate_order(), sign(BTSDKConstants.appKey,
				"appid", BTSDKConstants.appId, "channel", BTSDKConstants.channelId,
				"product_name", payParams.getProductName(), "amount", String.valueOf(payParams.getAmount()),
				"cp_order_id", payParams.getCpOrderId(), "pay_way", String.valueOf(payWay),
				"pay_mode", String.valueOf(payMode)), callback);
	}

	/**
	 * The form of the name and value pairs, with their sign added.
	 */
	private static RequestBody sign(String appKey, String... pairs) {
		FormBody.Builder form = new FormBody.Builder();
		UIStringBuilder text = new UIStringBuilder();
		// pairs alternate name and value, so their count must be even; an odd count reads past the
		// end and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < pairs.length; i += 2) {
			// Null and empty values both become "" in the form and in the signed text, keeping the
			// two equal.
			String value = TextUtils.isEmpty(pairs[i + 1]) ? "" : pairs[i + 1];
			form.add(pairs[i], value);
			// Pairs are joined in argument order, not sorted. For example, login signs
			// "appid=A&username=U&password=P" followed directly by the key.
			text.append((i == 0 ? "" : "&") + pairs[i] + "=" + value);
		}
		// The key is appended with no separator and is never added to the form itself.
		text.append(appKey);
		try {
			form.add("sign", EncryptionUtils.getMD5(text.toString()).toLowerCase());
		} catch (NoSuchAlgorithmException e) {
			// If MD5 is unavailable, the request is still built, with an empty sign.
			form.add("sign", "");
		}
		return form.build();
	}
}
