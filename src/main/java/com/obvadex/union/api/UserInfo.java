package com.obvadex.union.api;

/** The union user that a verified login gives the game. */
public class UserInfo {

	private final String userId, token;

	public UserInfo(String userId, String token) {
		this.userId = userId;
		this.token = token;
	}

	public String getUserId() { return userId; }
	public String getToken() { return token; }
}
