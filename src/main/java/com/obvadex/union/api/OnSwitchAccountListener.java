/*
 * Game-side callback that receives the new account's data in a Bundle.
 */
package com.obvadex.union.api;

import android.os.Bundle;

public interface OnSwitchAccountListener {
	void onSwitchAccount(Bundle bundle);
}
