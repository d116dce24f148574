/*
 * Carries one role's server and role details as plain string fields, filled in by the game through
 * setters before a role report. Any field left unset stays null. The level is text, not a number,
 * so no range is checked here.
 */
package com.bellalio.game.sdk.data.bean;

/**
 * 游戏角色信息，由游戏方填写后通过 SdkManager.reportGameRole 上报
 */
public class GameRoleInfo {

	private String serverId;//区服ID
	private String serverName;//区服名称
	private String roleId;//角色ID
	private String roleName;//角色名称
	private String roleLevel;//角色等级

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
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
}
