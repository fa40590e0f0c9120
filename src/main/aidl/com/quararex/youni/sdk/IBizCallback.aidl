package com.quararex.youni.sdk;

// The pay result from the Youni wallet: {"transNo","transStatus","msg"}.
interface IBizCallback {
    void onComplete(String result);
}
