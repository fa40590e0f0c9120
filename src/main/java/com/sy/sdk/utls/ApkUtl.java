package com.sy.sdk.utls;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the game's own package.
 */
public class ApkUtl {
	private final Context context;

	private ApkUtl(Context context) {
		this.context = context;
	}

	public static ApkUtl getInstance(Context context) {
		return new ApkUtl(context);
	}

	/**
	 * The game's version name, or null when the package manager does not know it.
	 */
	public String getVersionName() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
