/*
 * Hooks an Application forwards to a channel: creation, base context, configuration changes and
 * plug-in creation.
 */
package com.obvadex.union.link;

import android.content.Context;
import android.content.res.Configuration;

public interface ISdkApplication {
	void onProxyCreate();
	void onProxyAttachBaseContext(Context base);
	void onProxyConfigurationChanged(Configuration newConfig);
	void onApplicationPluginCreate(String phoneNum);
}
