/*
 * Web payment screen for one order, created by DialogUtl.showPayWebDialog. setOrderId and setUrl
 * must run before it shows, because initView loads the URL and passes the order id to
 * PayQueryServer. While the screen is open, a static handle lets other code reach it and its
 * webView.
 */
package com.sy.sdk.ui.dialog;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sy.sdk.ui.server.PayQueryServer;

/**
 * The web payment page of one order. It starts PayQueryServer on the order, which loads the result
 * page in webView once the order is paid.
 */
public class PayDialog extends BaseDialog {
    /**
     * Points to the open pay dialog, or is null once it has closed.
     */
    private static PayDialog payDialog;
    public WebView webView;
    private String orderId;
    private String url;

    public PayDialog() {
        super("dialog_pay", "支付");
    }

    public static PayDialog getPayDialog() {
        return payDialog;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
        // Kept both for the query service and for the head values.
        put("orderId", orderId);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAmount(int amount) {
        put("amount", amount);
    }

    public void setPayStyle(int payStyle) {
        put("payStyle", payStyle);
    }

    @Override
    protected void initView(View view) {
        // Set before the service starts, so the handle is in place by the time the service looks
        // for the dialog.
        payDialog = this;
        webView = (WebView) resource.getWidgetView(view, "id_pay_webview");
        webView.setWebViewClient(new WebViewClient());
        // JavaScript is enabled for the payment page; the plain WebViewClient keeps the page's
        // links inside this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
        // The order id reaches PayQueryServer as the orderId extra.
        mContext.startService(new Intent(mContext, PayQueryServer.class).putExtra("orderId", orderId));
    }

    @Override
    public void dismiss() {
        // Only cleared when the handle still points here, so closing an older pay dialog does not
        // drop the handle of a newer one.
        if (payDialog == this) {
            payDialog = null;
        }
        super.dismiss();
    }
}
