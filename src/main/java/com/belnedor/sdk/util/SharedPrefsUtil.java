/*
 * Wraps a private-mode preferences file chosen by name, and each getInstance call returns a new
 * wrapper. Writes use commit, which writes to disk synchronously and blocks the caller until it
 * finishes.
 */
package com.belnedor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定名称的 SharedPreferences 文件，键名原样存取
 */
public class SharedPrefsUtil {

	private final SharedPreferences sp;

	private SharedPrefsUtil(SharedPreferences sp) {
		this.sp = sp;
	}

	public static SharedPrefsUtil getInstance(Context context, String fileName) {
		return new SharedPrefsUtil(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
	}

	public String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public String getString(String key) {
		// A missing key returns null here, unlike the overload that takes a default.
		return sp.getString(key, null);
	}

	public void putString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int def) {
		return sp.getInt(key, def);
	}

	public void remove(String key) {
		// Removing a key that is absent leaves the file unchanged.
		sp.edit().remove(key).commit();
	}
}
