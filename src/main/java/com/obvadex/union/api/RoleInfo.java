/*
 * Immutable snapshot of the player's server and role, handed to plug-in hooks on entering the
 * game, on role changes and on exit.
 */
package com.obvadex.union.api;

public class RoleInfo {

	/**
	 * Every field is a String, the level included, and null or empty values are kept exactly as
	 * given.
	 */
	private final String serverId, serverName, roleId, roleName, roleLevel;

	public RoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
		this.serverId = serverId;
		this.serverName = serverName;
		this.roleId = roleId;
		this.roleName = roleName;
		this.roleLevel = roleLevel;
	}

	public String getServerId() { return serverId; }
	public String getServerName() { return serverName; }
	public String getRoleId() { return roleId; }
	public String getRoleName() { return roleName; }
	public String getRoleLevel() { return roleLevel; }
}
