// Stand-in for the channel SDK's order; keeps the values that tests check.
package com.sum.wsdk.domain;

import java.util.TreeMap;

public class PayInfor extends TreeMap<String, Object> {

	public void setAmount(double value) { put("amount", value); }
	public void setCount(int value) { put("count", value); }
	public void setPrice(double value) { put("price", value); }
	public void setCpOrderID(String value) { put("cpOrderID", value); }
	public void setExtrasParams(String value) {}
	public void setGameRoleBalance(String value) {}
	public void setGoodsdesc(String value) {}
	public void setGoodsID(String value) {}
	public void setGoodsName(String value) {}
	public void setPartyName(String value) {}
	public void setRoleId(String value) { put("roleId", value); }
	public void setRoleName(String value) { put("roleName", value); }
	public void setServerId(String value) { put("serverId", value); }
	public void setServerName(String value) { put("serverName", value); }
	public void setUserLevel(String value) { put("userLevel", value); }
	public void setVipLevel(String value) {}
}
