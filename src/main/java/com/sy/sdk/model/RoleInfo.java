package com.sy.sdk.model;

/**
 * The game role the player is on, as the game hands it to SYSdk.
 */
public class RoleInfo {
	private final String serverID;

	public RoleInfo(String serverID) {
		this.serverID = serverID;
	}

	public String getServerID() {
		return serverID;
	}
}
