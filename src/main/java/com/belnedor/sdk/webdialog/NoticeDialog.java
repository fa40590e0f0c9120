/*
 * Shows the notice URL from the current GMcenter configuration in a fresh WebView inside an alert
 * whose only button closes it; cancelable decides whether the back key or an outside tap also
 * closes it.
 */
package com.belnedor.sdk.webdialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.tencent.smtt.sdk.WebView;
import com.belnedor.sdk.center.GMcenter;

/**
 * 公告弹窗，显示服务端下发的公告地址
 */
public class NoticeDialog {

	public void showNotice(Activity activity, boolean cancelable) {
		WebView webView = new WebView(activity);
		webView.loadUrl(GMcenter.getConfigInfo().getNoticeUrl());
		new AlertDialog.Builder(activity).setTitle("公告").setView(webView).setPositiveButton("确定", null)
				.setCancelable(cancelable).show();
	}
}
