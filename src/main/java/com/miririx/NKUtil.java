package com.miririx;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Small UI helpers of the adapter.
 */
public class NKUtil {

    /** Shows a message with an OK button; callable from any thread, it shows on the UI thread. */
    public static void showAlertDialog(final Activity activity, final String title, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }
}
