/*
 * Manages one shared, non-cancelable progress dialog. show first dismisses any earlier one, so
 * only one is tracked.
 */
package com.belnedor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框
 */
public class ProgressHelper {

	private static ProgressDialog dialog;

	public static void show(Context context, String msg) {
		dismiss();
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Clearing the reference makes repeated dismiss or hide calls do nothing.
			dialog = null;
		}
	}

	public static void hide() {
		dismiss();
	}
}
