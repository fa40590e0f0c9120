package com.quararex.youni.sdk;

import com.quararex.youni.sdk.IBizCallback;

// The Youni wallet's pay service (com.quararex.youni.wallet / com.quararex.youni.sdk.PayService).
interface IYouniPayApi {
    long registerCallback(IBizCallback cb);
    void unregisterCallback(long callbackId);
    void pay(String jsonParams, String callerPackage);
}
