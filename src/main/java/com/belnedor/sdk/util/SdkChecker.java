/*
 * check gathers problems: appId is zero or less, a listed activity or the service is missing from
 * the manifest, or INTERNET is not granted. It then scans the APK's zip entries for a name
 * containing "yyjiachannel" and logs coopId either way. report always logs the result, and it
 * shows a dialog only in debug mode when there are problems.
 */
package com.belnedor.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK自查：AppId、清单中的SDK组件与权限，并读APK看是否打入渠道文件。结果写入日志，调试模式下有问题时弹窗列出
 */
public class SdkChecker {

	private static final String[] ACTIVITIES = { "com.belnedor.sdk.PayActivity", "com.belnedor.sdk.HeePayActivity" };
	private static final String SERVICE = "com.belnedor.sdk.util.FloatViewService";

	private final Activity activity;

	public SdkChecker(Activity activity) {
		this.activity = activity;
	}

	public void check(int appId, int coopId) throws IOException {
		List<String> problems = new ArrayList<String>();
		if (appId <= 0) {
			problems.add("AppId有误,请检查meta-data 6816_APPID");
		}
		PackageManager pm = activity.getPackageManager();
		String pkg = activity.getPackageName();
		for (String name : ACTIVITIES) {
			try {
				// Only the thrown NameNotFoundException matters here; the returned info is not
				// used.
				pm.getActivityInfo(new ComponentName(pkg, name), 0);
			} catch (PackageManager.NameNotFoundException e) {
				problems.add("AndroidManifest.xml未注册 " + name);
			}
		}
		try {
			pm.getServiceInfo(new ComponentName(pkg, SERVICE), 0);
		} catch (PackageManager.NameNotFoundException e) {
			problems.add("AndroidManifest.xml未注册 " + SERVICE);
		}
		if (pm.checkPermission(Manifest.permission.INTERNET, pkg) != PackageManager.PERMISSION_GRANTED) {
			problems.add("缺少权限 " + Manifest.permission.INTERNET);
		}
		ZipFile apk = null;
		try {
			apk = new ZipFile(activity.getApplicationInfo().sourceDir);
			boolean hasChannel = false;
			for (Enumeration<? extends ZipEntry> e = apk.entries(); e.hasMoreElements();) {
				// |= keeps scanning every entry, and the flag stays true once any name matches.
				hasChannel |= e.nextElement().getName().contains("yyjiachannel");
			}
			Utils.E("SdkChecker " + (hasChannel ? "渠道文件 coopid=" : "无渠道文件,默认 coopid=") + coopId);
		} finally {
			if (apk != null) {
				apk.close();
			}
			// report runs in finally, so problems are still logged even when opening the APK
			// throws. The IOException then propagates to the caller.
			report(appId, problems);
		}
	}

	private void report(int appId, List<String> problems) {
		String text = TextUtils.join("\n", problems);
		Utils.E("SdkChecker appid=" + appId + (problems.isEmpty() ? " OK" : "\n" + text));
		// The dialog is built on the given activity, so check must run on the main thread while
		// that activity is alive.
		if (Utils.sDebug && !problems.isEmpty()) {
			new AlertDialog.Builder(activity).setTitle("SDK自查").setMessage(text).setPositiveButton("确定", null).show();
		}
	}
}
