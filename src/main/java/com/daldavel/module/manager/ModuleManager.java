package com.daldavel.module.manager;

/**
 * Holds which login-centre server the module talks to; the game picks it once at start.
 */
public class ModuleManager {

	public static enum SERVER_STATE {
		LIVE_SERVER,
		SANDBOX_SERVER,
	}

	private static ModuleManager instance = null;

	private SERVER_STATE serverState = SERVER_STATE.LIVE_SERVER;

	private ModuleManager() {

	}

	public static synchronized ModuleManager getInstance() {
		if (instance == null) {
			instance = new ModuleManager();
		}
		return instance;
	}

	public SERVER_STATE getServerState() {
		return serverState;
	}

	public void setServerState(SERVER_STATE serverState) {
		this.serverState = serverState;
	}
}
