// Stand-in for the Tencent X5 browser core's WebView (com.tencent.smtt.sdk.WebView): a FrameLayout
// that holds an android.webkit.WebView, hands every call on to it and relays its page callbacks to
// the X5 WebViewClient / WebChromeClient the code sets.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {

    private final android.webkit.WebView core;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always renders with the system android.webkit.WebView, while the X5 WebView uses the X5
        // core once it is loaded and falls back to the system WebView only otherwise.
        core = new android.webkit.WebView(context);
        addView(core, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        settings = new WebSettings(core.getSettings());
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        core.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        core.loadUrl(url, headers);
    }

    public void loadData(String data, String mimeType, String encoding) {
        core.loadData(data, mimeType, encoding);
    }

    public boolean canGoBack() {
        return core.canGoBack();
    }

    public void goBack() {
        core.goBack();
    }

    public void clearHistory() {
        core.clearHistory();
    }

    public void destroy() {
        removeView(core);
        core.destroy();
    }

    public void setWebChromeClient(final WebChromeClient client) {
        core.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }
        });
    }

    public void setWebViewClient(final WebViewClient client) {
        // Only these seven callbacks reach the X5 client; others, such as onReceivedSslError, keep
        // the system default, while the X5 WebView passes them on to its client too.
        core.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(WebView.this, event);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onLoadResource(android.webkit.WebView view, String url) {
                client.onLoadResource(WebView.this, url);
            }

            @Override
            public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(WebView.this, url, isReload);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description,
                    String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }
        });
    }
}
