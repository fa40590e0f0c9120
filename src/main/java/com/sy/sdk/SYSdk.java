package com.sy.sdk;

import android.app.Activity;

import com.sy.sdk.able.InitCallback;
import com.sy.sdk.model.BTSDKConstants;
import com.sy.sdk.model.RoleInfo;
import com.sy.sdk.ui.manager.CallbackManager;
import com.sy.sdk.ui.manager.ThreadManager;
import com.sy.sdk.utls.BtWanSharedPreferencesUtl;

/**
 * The game's entry to the SDK: init, and the role the player is on.
 */
public class SYSdk {
	private static SYSdk instance;
	private RoleInfo roleInfo;

	public static SYSdk getInstance() {
		if (instance == null) {
			instance = new SYSdk();
		}
		return instance;
	}

	/**
	 * Keeps the game's ids and callback and starts the init poll; the answer comes to callback on
	 * the main thread.
	 */
	public void init(Activity activity, String appId, String appKey, String channelId, InitCallback callback) {
		BTSDKConstants.appId = appId;
		BTSDKConstants.appKey = appKey;
		BTSDKConstants.channelId = channelId;
		CallbackManager.setInitCallback(callback);
		BtWanSharedPreferencesUtl.init(activity);
		ThreadManager.getInstance().startPollingThread(activity);
	}

	public RoleInfo getRoleInfo() {
		return roleInfo;
	}

	/**
	 * Keeps the role and starts the GM permission poll, which shows the GM ball on activity when
	 * the user is logged in.
	 */
	public void setRoleInfo(Activity activity, RoleInfo roleInfo) {
		this.roleInfo = roleInfo;
		ThreadManager.getInstance().startPollingGMInitThread(activity);
	}
}
