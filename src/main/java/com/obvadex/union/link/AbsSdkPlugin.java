/*
 * Base class for a channel plug-in that sits between the game and a channel SDK. Subclasses
 * implement login, pay, exit and the role hooks. The base keeps a list of live activities through
 * the lifecycle hooks and holds the game's listeners, which subclasses reach through the notify
 * methods. It verifies a channel token by posting JSON to the union_verify_url read from manifest
 * meta-data, and it can show toasts, finish every tracked activity, kill the process or restart
 * the app. The listeners must be set before any notify call.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.OnSwitchAccountListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;

import org.json.JSONObject;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class AbsSdkPlugin {

	protected Context mContext;
	/**
	 * onCreate fills this list; onDestroy and finishAllActivitys empty it. An activity passed to
	 * onCreate twice is stored twice, and each remove drops only one copy.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Holds the last activity given to onCreate or onResume; onDestroy leaves it unchanged.
	 */
	private Activity currentActivity;
	/**
	 * Set by subclasses through setCurrentUser; the base never fills it itself.
	 */
	private UserInfo currentUser;
	private OnLoginListener loginListener;
	private OnPayListener payListener;
	private OnSwitchAccountListener switchAccountListener;

	public AbsSdkPlugin(Context context) { mContext = context; }

	public abstract void login(Activity activity);
	public abstract void pay(Activity activity, PayInfo payInfo);
	public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener l);
	public abstract void onEnterGame(RoleInfo roleInfo);
	public abstract void onRoleInfoChange(RoleInfo roleInfo);
	public abstract void onApplicationCreate(Application app);

	public void onCreate(Activity activity) {
		activities.add(activity);
		currentActivity = activity;
	}

	public void onResume(Activity activity) { currentActivity = activity; }
	public void onDestroy(Activity activity) { activities.remove(activity); }

	public void onStart(Activity activity) {}
	public void onPause(Activity activity) {}
	public void onStop(Activity activity) {}
	public void onRestart(Activity activity) {}
	public void onNewIntent(Activity activity, Intent intent) {}
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {}

	public void setOnLoginListener(OnLoginListener l) { loginListener = l; }
	public void setOnPayListener(OnPayListener l) { payListener = l; }
	public void setOnSwitchAccountListener(OnSwitchAccountListener l) { switchAccountListener = l; }

	public OnSwitchAccountListener getSwitchAccountListener() { return switchAccountListener; }
	/**
	 * Each notify method calls the game's listener directly on the caller's thread, and throws
	 * NullPointerException if the matching setter was never called.
	 */
	public void notifyLoginSuccess(UserInfo userInfo) { loginListener.onLoginSuccess(userInfo); }
	public void notifyLoginFailed(String message) { loginListener.onLoginFailed(message); }
	public void notifyPaySuccess() { payListener.onPaySuccess(); }
	public void notifyPayCancel() { payListener.onPayCancel(); }
	public void notifyPayFailed(String message) { payListener.onPayFailed(message); }

	public UserInfo getCurrentUser() { return currentUser; }
	public void setCurrentUser(UserInfo userInfo) { currentUser = userInfo; }

	/**
	 * optString gives an empty string for a missing key, so an answer without userId or token
	 * yields empty fields, not nulls.
	 */
	public UserInfo createUsdkUserInfo(TokenVerifyResponse response) { return new UserInfo(response.optString("userId"), response.optString("token")); }

	/**
	 * Prefixes the channel user id with the manifest's union_channel_id: for a channel id C and
	 * user guest this gives "C_guest". If the key is absent, Bundle.getString returns null, which
	 * gives "null_guest".
	 */
	public String createUniqueKey(String userId) throws Exception { return getMetaData(mContext, "union_channel_id") + "_" + userId; }

	/**
	 * setDoOutput turns an HTTP connection into a POST. The body is params as a JSON object plus
	 * uniqueKey. Reading the input stream sends the request and blocks until the reply arrives, so
	 * this must run off the main thread; an HTTP error status makes getInputStream throw.
	 */
	public TokenVerifyResponse tokenVerify(Activity activity, String uniqueKey, Hashtable<String, Object> params) throws Exception {
		URLConnection connection = new URL(getMetaData(mContext, "union_verify_url")).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(new JSONObject(params).put("uniqueKey", uniqueKey).toString().getBytes("UTF-8"));
		// The reply must be a JSON object, otherwise the TokenVerifyResponse constructor throws.
		return new TokenVerifyResponse(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	/**
	 * Reads a value from the application element's manifest meta-data. getString gives null when
	 * the key is absent or holds a non-string value.
	 */
	public static String getMetaData(Context context, String name) throws Exception {
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(name);
	}

	/**
	 * Posting through the main looper lets a background thread, such as one that ran tokenVerify,
	 * call this; the toast appears only when the main loop runs the runnable.
	 */
	public void showMsg(final String message) {
		runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}
		}, 0);
	}

	/**
	 * A delay of 0 still defers the runnable to a later turn of the main loop, even when the
	 * caller is already on the main thread.
	 */
	public void runOnUiThreadDelayed(Runnable runnable, long delayMillis) { new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis); }

	public Activity getCurrentActivity() { return currentActivity; }

	/**
	 * finish only requests that each activity close; clearing the list afterwards means their
	 * later onDestroy calls find nothing to remove.
	 */
	public void finishAllActivitys() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void killProcess() { Process.killProcess(Process.myPid()); }

	/**
	 * The launch intent is started before the process is killed, because nothing after killProcess
	 * runs. NEW_TASK allows starting from a non-activity context. A package without a launcher
	 * activity gives a null intent and a NullPointerException here.
	 */
	public void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		finishAllActivitys();
		killProcess();
	}

	/** The server's answer: success, msg, userId, token. */
	public static class TokenVerifyResponse extends JSONObject {

		/**
		 * Throws if json is not a valid JSON object.
		 */
		public TokenVerifyResponse(String json) throws Exception {
			super(json);
		}

		/**
		 * Gives false when success is missing.
		 */
		public boolean isSuccess() {
			return optBoolean("success");
		}

		/**
		 * Gives an empty string when msg is missing.
		 */
		public String getRespMsg() {
			return optString("msg");
		}
	}
}
