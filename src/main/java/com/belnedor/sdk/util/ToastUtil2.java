/*
 * Shows a text toast on the given context: show uses the short duration and showLong the long one.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil2 {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
