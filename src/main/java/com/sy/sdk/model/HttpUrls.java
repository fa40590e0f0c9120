/*
 * Resolves the SDK backend addresses in two stages. getUrl_map reads the map's own address from
 * the app manifest. setUrls then stores the map reply, and each other getter reads one key from
 * it. The map must be set before those getters return anything but an empty string.
 */
package com.sy.sdk.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK backend's addresses. The URL map's own address is the game's manifest meta-data
 * SY_SDK_URL_MAP; the map's reply fills in the rest.
 */
public class HttpUrls {
	/**
	 * Starts as an empty item, so every getter returns "" until setUrls runs.
	 */
	private static ResultItem urls = new ResultItem(null);

	public static String getUrl_map(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// A manifest with no meta-data bundle, or with no such key, gives "", and so does the
			// missing package below.
			return meta == null ? "" : meta.getString("SY_SDK_URL_MAP", "");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * Replaces the whole map; getters read keys such as do_init and gm_init from it.
	 */
	public static void setUrls(ResultItem map) {
		urls = map;
	}

	public static String getDo_init() {
		return urls.getString("do_init");
	}

	public static String getAsset_url() {
		return urls.getString("asset_url");
	}

	public static String getGm_init() {
		return urls.getString("gm_init");
	}

	public static String getLogin() {
		return urls.getString("login");
	}

	public static String getCreate_order() {
		return urls.getString("create_order");
	}

	public static String getPay_query() {
		return urls.getString("pay_query");
	}
}
