/*
 * Returns the running device's API level, whatever context is passed.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.os.Build;

public class OsUtil {

	public static int getSdkVersion(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
