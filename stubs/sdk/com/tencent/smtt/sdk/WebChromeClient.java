// Stand-in for the Tencent X5 browser core's WebChromeClient (com.tencent.smtt.sdk.WebChromeClient):
// the callbacks the X5 WebView stand-in relays from the android.webkit.WebView it holds.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
