/*
 * The constructor shows the dialog at once, greeting the uid stored in SessionStore; the positive
 * button only closes it.
 */
package com.belnedor.sdk.webdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belnedor.sdk.data.SessionStore;
import com.belnedor.sdk.util.SharedPrefsUtil;

/**
 * 登录后的欢迎框；“不再提示”写入 notips，之后不再弹出
 */
public class WelcomeDialog {

	public WelcomeDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("欢迎").setMessage("欢迎进入游戏, " + SessionStore.getUid(activity))
				.setPositiveButton("进入游戏", null)
				.setNegativeButton("不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The value goes under the key notips of the preference set also named
						// notips, reached through the application context.
						SharedPrefsUtil.getInstance(activity.getApplicationContext(), "notips").putString("notips", "1");
					}
				}).show();
	}
}
