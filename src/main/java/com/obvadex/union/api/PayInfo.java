package com.obvadex.union.api;

/** An order from the game: serverPayData is the JSON that the game's server made. */
public class PayInfo {

	private final String serverPayData;

	public PayInfo(String serverPayData) {
		this.serverPayData = serverPayData;
	}

	public String getServerPayData() { return serverPayData; }
}
