/*
 * Each public method picks a fixed request id and builds a URL, either for the platform API or for
 * the QQ and Weibo OAuth endpoints, then hands it to send. send makes one HTTP request on a new
 * thread and posts the outcome to the main looper. api appends "&ac=" and the action with its
 * parameters to API_URL. Only requestRoleInfo encodes its values; every other method concatenates
 * its arguments unchanged. A reply counts as success only for HTTP 200.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belnedor.sdk.data.RoleInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 平台接口请求。请求在子线程发出，结果按请求编号在主线程回调；字符串参数由调用方编码后原样拼接
 */
public class NetRequest {

	/**
	 * The base URL already carries a query, so every action is appended with "&".
	 */
	private static final String API_URL = "http://api.portal.example/sdkapi.php?sdkversion=5.1";
	private static final String QQ_TOKEN_URL = "http://graph.qq.com/oauth2.0/token";
	private static final String QQ_OPENID_URL = "http://graph.qq.com/oauth2.0/me";
	private static final String SINA_TOKEN_URL = "http://api.weibo.com/oauth2/access_token";
	/** 登录请求网络失败时回调的内容 */
	private static final String NET_FAILED = "网络连接失败";

	public static void requestLoginKey(Context context, ApiCallbacks.NetCallback callback, String sessionId, String data) {
		// For example, sessionId "s1" and data "d" give
		// ...sdkapi.php?sdkversion=5.1&ac=getloginkey&sessionid=s1&data=d under id 23.
		api(callback, 23, "getloginkey&sessionid=" + sessionId + "&data=" + data);
	}

	public static void requestLogin(Context context, ApiCallbacks.NetCallback callback, String data) {
		// requestLogin calls send directly rather than api, so it can pass NET_FAILED. The URL it
		// builds has the same shape as one from api.
		send(callback, 3, API_URL + "&ac=login&data=" + data, null, NET_FAILED);
	}

	public static void requestLogout(Context context, ApiCallbacks.NetCallback callback, String uid) {
		api(callback, 4, "logout&username=" + uid);
	}

	public static void requestBarUrl(Context context, ApiCallbacks.NetCallback callback, String appId) {
		api(callback, 5, "barurl&appid=" + appId);
	}

	public static void requestRoleInfo(Context context, ApiCallbacks.NetCallback callback, RoleInfo role, String sid) {
		// The only builder that encodes its own values. A null role field becomes an empty value,
		// and appId is sent as a plain number.
		api(callback, 6, "roleinfo&sessionid=" + sid + "&appid=" + role.getAppId()
				+ "&roleid=" + encode(role.getRoleId()) + "&serverid=" + encode(role.getServerId())
				+ "&rolename=" + encode(role.getRoleName()) + "&rolelevel=" + encode(role.getRoleLevel())
				+ "&balance=" + encode(role.getBalance()) + "&createtime=" + encode(role.getCreateTime()));
	}

	/** 原生支付页下单 */
	public static void requestOrder(Context context, ApiCallbacks.NetCallback callback, String params) {
		// params must begin with the action name, because api puts "&ac=" directly in front of it.
		// The order and checkOrder methods below follow the same rule under their own ids.
		api(callback, 2, params);
	}

	public static void requestAppInfo(Context context, ApiCallbacks.NetCallback callback, String appId, String sessionId) {
		api(callback, 30, "appinfo&appid=" + appId + "&sessionid=" + sessionId);
	}

	public static void orderHeepayWx(Context context, ApiCallbacks.NetCallback callback, String params) {
		api(callback, 18, params);
	}

	public static void orderHeepayZfb(Context context, ApiCallbacks.NetCallback callback, String params) {
		api(callback, 19, params);
	}

	public static void orderZaltedex(Context context, ApiCallbacks.NetCallback callback, String params) {
		api(callback, 20, params);
	}

	public static void orderAlipay(Context context, ApiCallbacks.NetCallback callback, String params) {
		api(callback, 21, params);
	}

	public static void order18zfWx(Context context, ApiCallbacks.NetCallback callback, String params) {
		api(callback, 22, params);
	}

	public static void checkOrder(Context context, ApiCallbacks.NetCallback callback, String params) {
		api(callback, 34, params);
	}

	public static void getQqAccessToken(Context context, ApiCallbacks.NetCallback callback, String clientId,
			String clientSecret, String grantType, String redirectUri, String code) {
		// The values go into the query unchanged, so the caller must encode redirectUri and the
		// other values beforehand.
		send(callback, 31, QQ_TOKEN_URL + "?grant_type=" + grantType + "&client_id=" + clientId + "&client_secret="
				+ clientSecret + "&code=" + code + "&redirect_uri=" + redirectUri, null, null);
	}

	public static void getQqOpenId(Context context, ApiCallbacks.NetCallback callback, String accessToken) {
		send(callback, 32, QQ_OPENID_URL + "?access_token=" + accessToken, null, null);
	}

	public static void getSinaAccessToken(Context context, ApiCallbacks.NetCallback callback, String clientId,
			String clientSecret, String grantType, String redirectUri, String code) {
		// A non-null body makes send use a form POST, so these parameters travel in the body
		// rather than the URL.
		send(callback, 17, SINA_TOKEN_URL, "client_id=" + clientId + "&client_secret=" + clientSecret
				+ "&grant_type=" + grantType + "&redirect_uri=" + redirectUri + "&code=" + code, null);
	}

	private static void api(ApiCallbacks.NetCallback callback, int id, String acAndParams) {
		send(callback, id, API_URL + "&ac=" + acAndParams, null, null);
	}

	private static String encode(String value) {
		try {
			// A null value is encoded as an empty string.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * @param body 非空时以表单 POST 发送
	 * @param failText 非空时网络失败以 onSuccess(id, failText) 回调，否则 onError(id, -1)
	 */
	private static void send(final ApiCallbacks.NetCallback callback, final int id, final String url,
			final String body, final String failText) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// status stays -1 when no response code was read, which is how the main-thread
				// branch tells a network failure from an HTTP error.
				int status = -1;
				String text = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and each blocking read give up after 15 seconds, and the
					// exception is caught below.
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					if (body != null) {
						conn.setRequestMethod("POST");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					// Any status other than 200 leaves text null. For example, a 404 reaches
					// onError(id, 404).
					status = conn.getResponseCode();
					if (status == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) != -1;) {
							buf.write(b, 0, n);
						}
						in.close();
						// The body is decoded only after every chunk has arrived, so a multibyte
						// character split across two 4096-byte reads still decodes correctly.
						text = buf.toString("UTF-8");
					}
				} catch (Exception e) {
					// If reading the body throws after status was set to 200, text stays null and
					// the callback gets onError(id, 200).
					Utils.E("NetRequest " + id + " " + e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final String result = text;
				final int code = status;
				// Posting through a main-looper Handler makes every callback run on the main
				// thread, whichever worker thread produced it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// With no network, requestLogin still gets onSuccess, carrying the
						// NET_FAILED text. Other requests get onError(id, -1) in that case.
						if (result != null) {
							callback.onSuccess(id, result);
						} else if (failText != null && code == -1) {
							callback.onSuccess(id, failText);
						} else {
							callback.onError(id, code);
						}
					}
				});
			}
		}).start();
	}
}
