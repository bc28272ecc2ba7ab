/*
 * Adapts the WsdkManger SDK to the AbsSdkPlugin contract. Host calls for login, pay, exit, role
 * updates and activity lifecycle go to WsdkManger, and its callbacks come back as notifyLogin*,
 * notifyPay* and switch-account events. onCreate must run first, because it sets sdkmanager, which
 * sdkinit and exit use. The first login registers the SDK listeners and starts init; init success
 * sets isInited and logs in. Each login result is verified by tokenCheck on a background thread
 * before success is reported. onSubmitGameInfo caches role fields, and pay reuses them when
 * building orders.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.sum.wsdk.WsdkManger;
import com.sum.wsdk.domain.PayInfor;
import com.sum.wsdk.domain.UserInfo;

import java.util.Hashtable;

import org.json.JSONObject;

public class EGame5144RHSDKPlugin extends AbsSdkPlugin {

	private boolean isInited;
	private WsdkManger sdkmanager;
	/**
	 * Role and server values cached by onSubmitGameInfo; each starts at "1" so pay and role
	 * reports have a value before any role is submitted.
	 */
	private String serverId ="1";
	private String roleLevel ="1";
	private String roleId ="1";
	private String roleName ="1";
	private String serverName ="1";

	/**
	 * Set when an SDK user switch starts verification, so tokenCheck reports the result to the
	 * switch-account listener instead of as a login; tokenCheck clears it in its finally block.
	 */
	private boolean isSwitchingAccount;

	public EGame5144RHSDKPlugin(Context context) {
		super(context);
	}

	@Override
	public void onCreate(final Activity activity){
		super.onCreate(activity);
		// Kept for sdkinit and exit; the other methods fetch the instance again through
		// getInstance.
		sdkmanager=WsdkManger.getInstance(activity);
		sdkmanager.onCreate(activity);
	}


	@Override
	public void login(Activity activity) {
		// Before init succeeds, login only starts init, and the init success callback performs the
		// real login. Each call made while not inited registers the listeners again and calls init
		// again.
		if(isInited){
			WsdkManger.getInstance(activity).login(activity);
		}else{
			sdkinit(activity);
		}
	}
	/**
	 * All listeners are registered before init is called at the end, so the init result and later
	 * SDK events reach the handlers set here.
	 */
	private void sdkinit(final Activity activity) {
		/**
		 * 联运sdk自己的登陆接口
		 * 登陆成功后交给 tokenCheck 验证，验证通过后通知上层sdk登陆成功
		 */
		sdkmanager.setLoginLinstener(new WsdkManger.LoginLinstener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// SDK login success is not reported yet; tokenCheck verifies username, login time
				// and token first.
				tokenCheck(userInfo.getUsername(), userInfo.getLogin_time(), userInfo.getToken());
			}

			@Override
			public void onFailed(String message) {
				notifyLoginFailed(message);
			}
		});

		/**
		 * 联运sdk自己的支付接口，支付结果通过以下三个接口通知上层
		 * 当用户取消支付时，
		 * notifyPayCancel();
		 * 当支付失败时，
		 * notifyPayFailed("");
		 * 当支付成功时，
		 * notifyPaySuccess();
		 */
		sdkmanager.setPayLinstener(new WsdkManger.PayLinstener() {
			@Override
			public void onSuccess(String message) {
				notifyPaySuccess();
			}

			@Override
			public void onCancel(String message) {
				notifyPayCancel();
			}

			@Override
			public void onFailed(String message) {
				notifyPayFailed(message);
			}
		});


		/**
		 * 初始化SDK
		 */
		sdkmanager.setInitLinstener(new WsdkManger.InitLinstener() {
			@Override
			public void onSuccess() {
				isInited=true;
				WsdkManger.getInstance(activity).login(activity);
			}

			@Override
			public void onFailed() {
				Log.i("egsdk","初始化失败！");
				notifyLoginFailed("初始化失败！");
			}
		});
		/**
		 * 退出登陆
		 */
		sdkmanager.setLoginOutLinstener(new WsdkManger.LoginOutLinstener() {
			@Override
			public void onSuccess() {
				// Logout success restarts through the inherited restartApp overload that takes the
				// context, not the private no-argument one below.
				restartApp(mContext);
			}

			@Override
			public void onFailed() {

			}
		});
		/**
		 * 切换用户
		 */
		sdkmanager.setSwitchUserLinstener(new WsdkManger.SwitchUserLinstener() {
			@Override
			public void onSuccess(UserInfo userInfo) {
				// With a switch-account listener registered, the new user is verified and reported
				// as a switch; without one, the app is restarted instead.
				if (getSwitchAccountListener() != null) {
					isSwitchingAccount = true;
					tokenCheck(userInfo.getUsername(), userInfo.getLogin_time(), userInfo.getToken());
				} else {

					restartApp();
				}
			}

			@Override
			public void onFailed() {
			}
		});
		/**
		 * 退出
		 */
		sdkmanager.setExitLinstener(new WsdkManger.ExitLinstener() {
			@Override
			public void onSuccess() {
				/**
				 * 退出游戏
				 */
				Log.e("egsdk","退出游戏");
				finishAllActivitys();
				killProcess();
			}

			@Override
			public void onFailed() {
			}
		});
		sdkmanager.init(activity);
	}

	private void restartApp() {
		// Posted through runOnUiThreadDelayed with 1000 as the delay; it relaunches the package's
		// launch intent with FLAG_ACTIVITY_CLEAR_TOP from the current activity, then finishes
		// activities and kills the process.
		runOnUiThreadDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(
						mContext.getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getCurrentActivity().startActivity(intent);
				finishAllActivitys();
				killProcess();
			}
		}, 1000);
	}
	/**
	 * 登陆成功后的验证接口，验证通过后通知登陆成功或切换账号
	 */
	private void tokenCheck(final String userId, final String logintime, final String token) {
		// Verification runs on a new thread, so the notify and listener calls below happen off the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A key built from the user id goes to tokenVerify together with a table of
					// username, logintime and token.
					String uniqueKey = createUniqueKey( userId);
					Hashtable<String, Object> params = new Hashtable<String, Object>();
					params.put("username", userId);
					params.put("logintime", logintime);
					params.put("token", token);

					TokenVerifyResponse verify = tokenVerify(getCurrentActivity(), uniqueKey, params);
					// A null response, a non-success response and any exception each end as a
					// login failure; only a successful response sets the current user.
					if (verify != null) {
						if (verify.isSuccess()) {
							com.obvadex.union.api.UserInfo userinfo = createUsdkUserInfo(verify);
							setCurrentUser(userinfo);
							if (isSwitchingAccount) {
								Bundle bundle = new Bundle();
								// Switch results go out as a Bundle holding key_user_id and
								// key_token, taken from the user just set.
								bundle.putString("key_user_id", getCurrentUser().getUserId());
								bundle.putString("key_token", getCurrentUser().getToken());
								getSwitchAccountListener().onSwitchAccount(bundle);
								isSwitchingAccount=false;
							} else {
								/*
								 * 通知登录成功
								 */
								notifyLoginSuccess(userinfo);
							}
						} else {
							showMsg(verify.getRespMsg());
							notifyLoginFailed(verify.getRespMsg());
						}
					} else {
						notifyLoginFailed("登录失败..");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					notifyLoginFailed("登录失败.");
				} finally {
					// Cleared on every path, so a later plain login is not treated as a switch.
					isSwitchingAccount=false;
				}
			}
		}).start();
	}



	@Override
	public void onApplicationCreate(Application app) {
	}

	@Override
	public void exit(Activity activity, RoleInfo roleInfo,
					 OnExitListener l) {
		// Exit only shows the SDK dialog; the process ends in the exit listener's onSuccess.
		sdkmanager.showExitDialod(activity);
	}
	@Override
	public void onRestart(Activity activity) {
		super.onRestart(activity);
		WsdkManger.getInstance(activity).onRestart(activity);
	}
	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		String serverPayData = payInfo.getServerPayData();
		// Empty serverPayData does nothing. A parse error or a missing amount, goodsName,
		// goodsdesc or cpOrderID is reported as a pay failure.
		if(!TextUtils.isEmpty(serverPayData)){
			try {
				JSONObject object=new JSONObject(serverPayData);
				// Example: {"amount":6,...} gives 6.0 as both amount and price with count 1, so
				// one unit is sold at the full amount.
				double amount=object.getDouble("amount");
				String goodsName=object.getString("goodsName");
				String goodsdesc=object.getString("goodsdesc");
				String cpOrderID=object.getString("cpOrderID");
				PayInfor info=new PayInfor();
				info.setAmount(amount);
				info.setCount(1);
				info.setPrice(amount);
				info.setCpOrderID(cpOrderID);
				info.setExtrasParams(null);
				info.setGameRoleBalance("10");
				info.setGoodsdesc(goodsdesc);
				info.setGoodsID("1");
				info.setGoodsName(goodsName);
				info.setPartyName("工会名");
				// Role and server come from the values cached by onSubmitGameInfo, or from the "1"
				// defaults if no role was submitted.
				info.setRoleId(roleId);
				info.setRoleName(roleName);
				info.setServerId(serverId);
				info.setServerName(serverName);
				info.setUserLevel(roleLevel);
				info.setVipLevel("Vip等级");
				WsdkManger.getInstance(activity).pay(activity,info);
			} catch (Exception e) {
				e.printStackTrace();
				notifyPayFailed(e.getMessage());
			}

		}
	}
	@Override
	public void onEnterGame(RoleInfo roleInfo) {
		// Entering the game and changing role both report through onSubmitGameInfo.
		onSubmitGameInfo(roleInfo);
	}



	@Override
	public void onRoleInfoChange(RoleInfo roleInfo) {
		onSubmitGameInfo(roleInfo);
	}

	public void onSubmitGameInfo(RoleInfo roleInfo){

		try {
			// serverId takes the new value even when it is empty; an exception from the getter is
			// swallowed and the old value stays.
			serverId = roleInfo.getServerId();
		} catch (Exception e) {
		}
		try {
			// An empty level keeps the cached value.
			roleLevel = TextUtils.isEmpty(roleInfo.getRoleLevel()) ? roleLevel : roleInfo.getRoleLevel();
		} catch (Exception e) {
		}
		roleId = TextUtils.isEmpty(roleInfo.getRoleId()) ? roleId : roleInfo.getRoleId();
		// Fallback order is the new name, else the cached name, else roleId. Example: new name
		// empty, cached name empty and roleId "42" gives "42".
		roleName = TextUtils.isEmpty(roleInfo.getRoleName()) ? TextUtils.isEmpty(roleName) ? roleId : roleName : roleInfo.getRoleName();
		// Same order for serverName, with serverId as text as the last fallback; for example,
		// serverId "7" gives "7".
		serverName = TextUtils.isEmpty(roleInfo.getServerName()) ? TextUtils.isEmpty(serverName) ? "" + serverId : serverName : roleInfo.getServerName();

		com.sum.wsdk.domain.RoleInfo roleInformation=new com.sum.wsdk.domain.RoleInfo();
		roleInformation.setFriendlist("123");
		roleInformation.setGameRoleBalance("123");
		roleInformation.setGameRoleGender("男or女");
		roleInformation.setGameRolePower("战力999");
		roleInformation.setPartyId("工会id123");
		roleInformation.setPartyName("一号工会");
		roleInformation.setPartyRoleName("角色帮派id");
		roleInformation.setRoleName(roleName);
		roleInformation.setPartyRoleId("角色在帮派中的id");
		roleInformation.setRoleCreateTime("角色创建时间");
		roleInformation.setProfession("职业名称");
		roleInformation.setProfessionId("职业ID");
		roleInformation.setRoleLevel(roleLevel);
		roleInformation.setRoleId(this.roleId);
		roleInformation.setServerId(this.serverId);
		roleInformation.setServerName(this.serverName);
		roleInformation.setVipLevel("会员等级");
		// Sent to the instance for the current activity. Only role name, level, id and the server
		// fields vary; the rest are fixed strings.
		WsdkManger.getInstance(getCurrentActivity()).setRoleInfo(roleInformation);

	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// Each lifecycle hook calls the base class first, then forwards the same event to the
		// WsdkManger instance for that activity.
		WsdkManger.getInstance(activity).onDestroy(activity);
	}
	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		WsdkManger.getInstance(activity).onStop(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		WsdkManger.getInstance(activity).onResume(activity);
	}
	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		WsdkManger.getInstance(activity).onStart(activity);
	}
	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		WsdkManger.getInstance(activity).onPause(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		super.onNewIntent(activity, intent);
		WsdkManger.getInstance(activity).onNewIntent(intent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		WsdkManger.getInstance(activity).onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		WsdkManger.getInstance(activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
