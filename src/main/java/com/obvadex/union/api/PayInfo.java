/*
 * Immutable holder of the order string that is passed to a plug-in's pay.
 */
package com.obvadex.union.api;

public class PayInfo {

	private final String serverPayData;

	public PayInfo(String serverPayData) {
		this.serverPayData = serverPayData;
	}

	public String getServerPayData() { return serverPayData; }
}
