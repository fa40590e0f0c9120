package com.miririx;

import android.util.Log;

/**
 * The adapter's loggers: MiriRix for the channel adapter, gRPC for the platform login.
 */
public class NKLog {

    public static final NKLog MiriRix = new NKLog("MiriRix");
    public static final NKLog gRPC = new NKLog("gRPC");

    private final String tag;

    private NKLog(String tag) {
        this.tag = tag;
    }

    public void d(String msg) {
        Log.d(tag, msg);
    }

    public void e(String msg) {
        Log.e(tag, msg);
    }

    public void e(Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
