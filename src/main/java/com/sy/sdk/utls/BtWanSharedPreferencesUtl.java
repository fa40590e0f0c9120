package com.sy.sdk.utls;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings: the user name, the init switches and the advertisement. SYSdk gives it
 * the Context at init, before getInstance is used.
 */
public class BtWanSharedPreferencesUtl {
	private static BtWanSharedPreferencesUtl instance;
	private final SharedPreferences preferences;

	private BtWanSharedPreferencesUtl(Context context) {
		preferences = context.getSharedPreferences("sy_sdk", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new BtWanSharedPreferencesUtl(context.getApplicationContext());
	}

	public static BtWanSharedPreferencesUtl getInstance() {
		return instance;
	}

	public String getUserName() {
		return preferences.getString("user_name", "");
	}

	public void setUserName(String userName) {
		preferences.edit().putString("user_name", userName).apply();
	}

	public void showFloat(boolean show) {
		preferences.edit().putBoolean("show_float", show).apply();
	}

	public void allowSpeed(boolean allow) {
		preferences.edit().putBoolean("allow_speed", allow).apply();
	}

	public void showAd(boolean show) {
		preferences.edit().putBoolean("show_ad", show).apply();
	}

	public void setAdUrl(String url) {
		preferences.edit().putString("ad_url", url).apply();
	}

	public void setAdJumpUrl(String url) {
		preferences.edit().putString("ad_dump_url", url).apply();
	}

	/**
	 * The address of the advertisement image whose download ImageLoaderUtl finished last.
	 */
	public String getCachAdvertisement() {
		return preferences.getString("cach_advertisement", "");
	}

	public void setCachAdvertisement(String url) {
		preferences.edit().putString("cach_advertisement", url).apply();
	}
}
