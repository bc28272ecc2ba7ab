package com.obvadex.union.api;

import android.os.Bundle;

public interface OnSwitchAccountListener {
	/** The bundle holds key_user_id and key_token of the new user. */
	void onSwitchAccount(Bundle bundle);
}
