package com.sy.sdk.utls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The device's identity for the SDK backend.
 */
public class TelephoneUtl {

	/**
	 * The IMEI, or "" where the system keeps it from the app (no READ_PHONE_STATE, or Android 10
	 * and later), so the sign and the form carry the same value.
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getImei(Context context) {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}
}
