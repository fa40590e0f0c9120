/*
 * Sends the native pay page's orders through NetRequest with the PayActivity as the receiver, but
 * only while that page is in the foreground, as tracked by onShow and onHide.
 */
package com.belnedor.sdk.webdialog;

import com.belnedor.sdk.PayActivity;
import com.belnedor.sdk.center.GMcenter;
import com.belnedor.sdk.data.SessionStore;
import com.belnedor.sdk.util.NetRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 原生支付页的下单：订单结果以请求编号 2 回调给支付页
 */
public class PayWindow {

	private static PayWindow instance;
	private PayActivity activity;
	private boolean showing;

	public static PayWindow getInstance(PayActivity activity) {
		if (instance == null) {
			instance = new PayWindow();
		}
		// Each call rebinds the shared instance to the given PayActivity, so the latest caller
		// receives the order replies.
		instance.activity = activity;
		return instance;
	}

	public void requestPay(String pageType, int isUse, float rmb, String productName, String serverId, String charId,
			String cpOrderId, String callbackInfo) {
		if (!showing) {
			return;
		}
		// Builds a query string in which text values are URL-encoded and numbers are appended as
		// they are, so an rmb of 6 becomes money=6.0.
		NetRequest.requestOrder(activity, activity, "order&type=" + pageType
				+ "&sessionid=" + encode(SessionStore.getSessionId(activity))
				+ "&appid=" + GMcenter.getConfigInfo().getAmount() + "&coopid=" + GMcenter.getConfigInfo().getCount()
				+ "&isuse=" + isUse + "&money=" + rmb + "&productname=" + encode(productName)
				+ "&serverid=" + encode(serverId) + "&charid=" + encode(charId)
				+ "&cporderid=" + encode(cpOrderId) + "&callbackinfo=" + encode(callbackInfo));
	}

	/** 支付页回到前台 */
	public void onShow() {
		showing = true;
	}

	/** 支付页离开前台，不再下单 */
	public void onHide() {
		showing = false;
	}

	private static String encode(String value) {
		try {
			// A null value becomes an empty parameter rather than the text null.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
