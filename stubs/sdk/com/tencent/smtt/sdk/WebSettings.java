// Stand-in for the Tencent X5 browser core's WebSettings (com.tencent.smtt.sdk.WebSettings): hands
// each setting on to the settings of the android.webkit.WebView behind the X5 WebView stand-in.
package com.tencent.smtt.sdk;

public class WebSettings {

    private final android.webkit.WebSettings core;

    WebSettings(android.webkit.WebSettings core) {
        this.core = core;
    }

    public void setJavaScriptEnabled(boolean flag) {
        core.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        core.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setDomStorageEnabled(boolean flag) {
        core.setDomStorageEnabled(flag);
    }

    public void setAllowFileAccess(boolean flag) {
        core.setAllowFileAccess(flag);
    }

    public void setUseWideViewPort(boolean flag) {
        core.setUseWideViewPort(flag);
    }

    public void setLoadWithOverviewMode(boolean flag) {
        core.setLoadWithOverviewMode(flag);
    }

    public void setBuiltInZoomControls(boolean flag) {
        core.setBuiltInZoomControls(flag);
    }

    public void setSupportZoom(boolean flag) {
        core.setSupportZoom(flag);
    }
}
