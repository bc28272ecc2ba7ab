/*
 * Game-side callback told whether a payment succeeded, was cancelled or failed.
 */
package com.obvadex.union.api;

public interface OnPayListener {
	void onPaySuccess();
	void onPayCancel();
	void onPayFailed(String message);
}
