/*
 * Base class for a channel's splash step. Subclasses show the splash, and
 * getGameLaunchActivityString tells them which game activity to open afterwards.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public abstract class AbsSplashPlugin {

	protected Context mContext;

	public AbsSplashPlugin(Context context) { mContext = context; }

	public abstract void showSplash(Activity context);

	public String getGameLaunchActivityString() {
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
		// Gives null when the package has no launcher activity.
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
