// Stand-in for the channel SDK's role report; keeps the values that tests check.
package com.sum.wsdk.domain;

import java.util.TreeMap;

public class RoleInfo extends TreeMap<String, Object> {

	public void setFriendlist(String value) {}
	public void setGameRoleBalance(String value) {}
	public void setGameRoleGender(String value) {}
	public void setGameRolePower(String value) {}
	public void setPartyId(String value) {}
	public void setPartyName(String value) {}
	public void setPartyRoleName(String value) {}
	public void setPartyRoleId(String value) {}
	public void setRoleName(String value) { put("roleName", value); }
	public void setRoleCreateTime(String value) {}
	public void setProfession(String value) {}
	public void setProfessionId(String value) {}
	public void setRoleLevel(String value) { put("roleLevel", value); }
	public void setRoleId(String value) { put("roleId", value); }
	public void setServerId(String value) { put("serverId", value); }
	public void setServerName(String value) { put("serverName", value); }
	public void setVipLevel(String value) {}
}
