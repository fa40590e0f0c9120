/*
 * A lazily created singleton holding the application context. The first context passed decides the
 * instance, and later arguments are ignored. show displays a short toast pinned to the top centre.
 */
package com.belnedor.sdk.tip;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕顶部的提示
 */
public class MessageTip {

	private static MessageTip instance;
	private final Context context;

	private MessageTip(Context context) {
		// Keeping the application context means the Activity passed in is not held by the static
		// instance.
		this.context = context.getApplicationContext();
	}

	public static MessageTip getInstance(Context context) {
		if (instance == null) {
			instance = new MessageTip(context);
		}
		return instance;
	}

	public void show(String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}
}
