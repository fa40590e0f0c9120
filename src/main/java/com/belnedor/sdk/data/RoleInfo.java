/*
 * A plain holder for a role's fields, filled through its setters. NetRequest.requestRoleInfo reads
 * every field: appId is sent as a number, and each string field is URL-encoded, with null sent as
 * an empty string.
 */
package com.belnedor.sdk.data;

/**
 * 角色信息
 */
public class RoleInfo {

	/**
	 * appId is an int, so it is 0 when never set, while the string fields stay null.
	 */
	private int appId;
	private String roleId;
	private String serverId;
	private String roleName;
	private String roleLevel;
	private String balance;
	private String createTime;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
