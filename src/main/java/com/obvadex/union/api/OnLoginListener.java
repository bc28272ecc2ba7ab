/*
 * Game-side callback that receives the logged-in user or a failure message.
 */
package com.obvadex.union.api;

public interface OnLoginListener {
	void onLoginSuccess(UserInfo userInfo);
	void onLoginFailed(String message);
}
