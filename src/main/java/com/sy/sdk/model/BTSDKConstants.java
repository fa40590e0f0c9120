/*
 * Shared static state for the whole SDK: the game's ids that SYSdk.init writes, and the flags and
 * values that init, login and GM init store here. Every field is a plain static with no locking,
 * so the value a reader sees is simply the last one written.
 */
package com.sy.sdk.model;

/**
 * The game's app id, key and channel, and the SDK state that init, login and GM init set.
 */
public class BTSDKConstants {
	/**
	 * Null until SYSdk.init has run.
	 */
	public static String appId;
	public static String appKey;
	public static String channelId;

	private static boolean init;
	/**
	 * The only flag that starts true; every other flag starts false.
	 */
	private static boolean canInit = true;
	private static boolean gmInit;
	/**
	 * LoginDialog sets this true when the backend replies with status 1.
	 */
	private static boolean login;
	private static boolean showBindMobile;
	private static boolean showAuthentication;
	private static boolean showPlatform;
	private static boolean isNew;
	private static String qq;
	/**
	 * Kept as the whole reply item rather than split into fields.
	 */
	private static ResultItem announcementData;

	public static boolean isInit() {
		return init;
	}

	public static void setInit(boolean init) {
		BTSDKConstants.init = init;
	}

	public static void setCanInit(boolean canInit) {
		BTSDKConstants.canInit = canInit;
	}

	public static boolean isGMInit() {
		return gmInit;
	}

	public static void setGMInit(boolean gmInit) {
		BTSDKConstants.gmInit = gmInit;
	}

	public static boolean isLogin() {
		return login;
	}

	public static void setLogin(boolean login) {
		BTSDKConstants.login = login;
	}

	public static void setShowBindMobile(boolean showBindMobile) {
		BTSDKConstants.showBindMobile = showBindMobile;
	}

	public static void setShowAuthentication(boolean showAuthentication) {
		BTSDKConstants.showAuthentication = showAuthentication;
	}

	public static boolean isShowPlatform() {
		return showPlatform;
	}

	public static void setShowPlatform(boolean showPlatform) {
		BTSDKConstants.showPlatform = showPlatform;
	}

	public static String getQq() {
		return qq;
	}

	public static void setQq(String qq) {
		BTSDKConstants.qq = qq;
	}

	public static void setAnnouncementData(ResultItem announcementData) {
		BTSDKConstants.announcementData = announcementData;
	}

	public static void setNew(boolean isNew) {
		BTSDKConstants.isNew = isNew;
	}
}
