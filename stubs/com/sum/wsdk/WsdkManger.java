// Stand-in for the channel SDK. Billing is unpaid unless a test sets payAnswer; switchAccount and
// logout act as the player.
package com.sum.wsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.RoleInfo;
import com.sum.wsdk.domain.UserInfo;

import java.util.UUID;

public class WsdkManger {

	public static final String TAG = "WsdkManger";

	private static final WsdkManger instance = new WsdkManger();

	public String account = "guest";
	public String payAnswer;
	public PayInfor lastOrder;
	public RoleInfo lastRole;
	private LoginLinstener loginLinstener;
	private PayLinstener payLinstener;
	private InitLinstener initLinstener;
	private LoginOutLinstener loginOutLinstener;
	private SwitchUserLinstener switchUserLinstener;
	private ExitLinstener exitLinstener;

	public static WsdkManger getInstance(Context context) { return instance; }

	public interface LoginLinstener { void onSuccess(UserInfo userInfo); void onFailed(String message); }
	public interface PayLinstener { void onSuccess(String message); void onCancel(String message); void onFailed(String message); }
	public interface InitLinstener { void onSuccess(); void onFailed(); }
	public interface LoginOutLinstener { void onSuccess(); void onFailed(); }
	public interface SwitchUserLinstener { void onSuccess(UserInfo userInfo); void onFailed(); }
	public interface ExitLinstener { void onSuccess(); void onFailed(); }

	public void setLoginLinstener(LoginLinstener l) { loginLinstener = l; }
	public void setPayLinstener(PayLinstener l) { payLinstener = l; }
	public void setInitLinstener(InitLinstener l) { initLinstener = l; }
	public void setLoginOutLinstener(LoginOutLinstener l) { loginOutLinstener = l; }
	public void setSwitchUserLinstener(SwitchUserLinstener l) { switchUserLinstener = l; }
	public void setExitLinstener(ExitLinstener l) { exitLinstener = l; }

	public void init(Activity activity) {
		Log.i(TAG, "init");
		initLinstener.onSuccess();
	}

	public void login(Activity activity) { loginLinstener.onSuccess(signIn()); }

	public void switchAccount(String account) {
		this.account = account;
		switchUserLinstener.onSuccess(signIn());
	}

	public void logout() { loginOutLinstener.onSuccess(); }

	private UserInfo signIn() {
		return new UserInfo(account, String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString());
	}

	public void pay(Activity activity, PayInfor info) {
		lastOrder = info;
		if ("paid".equals(payAnswer)) {
			payLinstener.onSuccess(payAnswer);
		} else if ("cancelled".equals(payAnswer)) {
			payLinstener.onCancel(payAnswer);
		} else {
			payLinstener.onFailed("order " + info.get("cpOrderID") + " not paid");
		}
	}

	public void setRoleInfo(RoleInfo roleInfo) { lastRole = roleInfo; }

	public void showExitDialod(Activity activity) {
		DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					exitLinstener.onSuccess();
				} else {
					exitLinstener.onFailed();
				}
			}
		};
		new AlertDialog.Builder(activity).setMessage("Exit the game?").setPositiveButton("Exit", answer)
				.setNegativeButton("Cancel", answer).show();
	}

	public void onCreate(Activity activity) { Log.i(TAG, "onCreate"); }
	public void onStart(Activity activity) { Log.i(TAG, "onStart"); }
	public void onResume(Activity activity) { Log.i(TAG, "onResume"); }
	public void onPause(Activity activity) { Log.i(TAG, "onPause"); }
	public void onStop(Activity activity) { Log.i(TAG, "onStop"); }
	public void onRestart(Activity activity) { Log.i(TAG, "onRestart"); }
	public void onDestroy(Activity activity) { Log.i(TAG, "onDestroy"); }
	public void onNewIntent(Intent intent) { Log.i(TAG, "onNewIntent"); }
	public void onActivityResult(int requestCode, int resultCode, Intent data) { Log.i(TAG, "onActivityResult"); }
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) { Log.i(TAG, "onRequestPermissionsResult"); }
}
