// Stand-in for the U8 channel SDK core (com.u8.sdk.U8SDK): the Activity lifecycle relay. It keeps each
// call it receives, in order, so a run can see what reached it.
package com.u8.sdk;

import android.content.Intent;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class U8SDK {
    private static U8SDK instance;
    private final List<String> calls = new ArrayList<String>();

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    /** The calls received so far, e.g. "onResume" or "onActivityResult 1 2". */
    public List<String> getCalls() {
        return calls;
    }

    public void onNewIntent(Intent intent) {
        calls.add("onNewIntent " + intent.getAction());
    }

    public void onResume() {
        calls.add("onResume");
    }

    public void onStart() {
        calls.add("onStart");
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onStop() {
        calls.add("onStop");
    }

    public void onRestart() {
        calls.add("onRestart");
    }

    public void onDestroy() {
        calls.add("onDestroy");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        calls.add("onConfigurationChanged " + newConfig.orientation);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        calls.add("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
