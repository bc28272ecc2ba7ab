package com.obvadex.union.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.OnSwitchAccountListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.server.TokenVerifyServer;
import com.sum.wsdk.WsdkManger;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Plays the host: Android, the game's launcher activity, and the union loader that creates the plug-in. */
@RunWith(RobolectricTestRunner.class)
public class EGame5144RHPluginTest implements OnLoginListener, OnPayListener, OnSwitchAccountListener {

	public static class GameActivity extends Activity {
	}

	private static final String ORDER = "{\"amount\":6.0,\"goodsName\":\"Gems\",\"goodsdesc\":\"60 gems\",\"cpOrderID\":\"o-1\"}";
	private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
	private final TokenVerifyServer server = new TokenVerifyServer();
	private final Application app = RuntimeEnvironment.getApplication();
	private final WsdkManger channel = WsdkManger.getInstance(app);
	private final EGame5144RHSDKPlugin plugin = new EGame5144RHSDKPlugin(app);
	private Activity game;

	@Before
	public void startHost() throws Exception {
		ComponentName launcher = new ComponentName(app, GameActivity.class);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		server.start(app);
		plugin.setOnLoginListener(this);
		plugin.setOnPayListener(this);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		plugin.onCreate(game);
		channel.setAccount("guest");
		channel.payAnswer = null;
	}

	@After
	public void stopHost() {
		server.stop();
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String login() throws InterruptedException {
		plugin.login(game);
		return next();
	}

	private String next() throws InterruptedException {
		String event = heard.poll(5, TimeUnit.SECONDS);
		idle(0);
		return event;
	}

	public void onLoginSuccess(UserInfo user) { heard.add("login " + user.getUserId() + " " + user.getToken()); }
	public void onLoginFailed(String message) { heard.add("login failed: " + message); }
	public void onSwitchAccount(Bundle bundle) { heard.add("switch " + bundle.getString("key_user_id") + " " + bundle.getString("key_token")); }
	public void onPaySuccess() { heard.add("paid"); }
	public void onPayCancel() { heard.add("pay cancelled"); }
	public void onPayFailed(String message) { heard.add("pay failed: " + message); }

	private static String values(Map<String, Object> map, String... keys) {
		String values = "";
		for (String key : keys) {
			values += map.get(key) + " ";
		}
		return values;
	}

	private void assertRestarted(Intent intent, int flags) {
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(flags, intent.getFlags() & flags);
		assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void applicationHookLogs() {
		((EGame5144RHApplication) app).onProxyCreate();
		assertEquals("onProxyCreate", ShadowLog.getLogsForTag("egsdk").get(0).msg);
	}

	@Test
	public void splashOpensTheGameOrStaysWithoutIt() {
		new EGame5144RHSplashPlugin(app).showSplash(game);
		Activity splash = Robolectric.buildActivity(EGame5144RHSplashActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		Activity stays = Robolectric.buildActivity(EGame5144RHSplashActivity.class).setup().get();
		idle(2000);
		assertEquals(GameActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing() && splash.isFinishing() && !stays.isFinishing());
	}

	@Test
	public void firstLoginInitsThenLoginsAreVerifiedOrRejected() throws Exception {
		String first = login();
		assertEquals("login 100001 " + plugin.getCurrentUser().getToken(), first);
		assertTrue(login().startsWith("login 100001 "));
		assertEquals(2, ShadowLog.getLogsForTag(WsdkManger.TAG).size());
		channel.setAccount("");
		assertEquals("login failed: username is empty", login());
		assertEquals("username is empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchGoesToTheListenerOrRestartsAfterASecond() throws Exception {
		login();
		plugin.setOnSwitchAccountListener(this);
		channel.switchAccount("other");
		String switched = next();
		assertEquals("switch 100002 " + plugin.getCurrentUser().getToken(), switched);
		assertTrue(login().startsWith("login 100002 "));
		plugin.setOnSwitchAccountListener(null);
		channel.switchAccount("third");
		idle(999);
		assertFalse(game.isFinishing());
		idle(1);
		assertRestarted(shadowOf(game).getNextStartedActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void logoutRestartsTheApp() throws Exception {
		login();
		channel.logout();
		assertRestarted(shadowOf(app).getNextStartedActivity(), Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Test
	public void payReportsTheChannelsAnswerAndSkipsBadData() throws Exception {
		login();
		plugin.pay(game, new PayInfo(ORDER));
		assertEquals("pay failed: order o-1 not paid", next());
		assertEquals("1 6.0 6.0 o-1 1 1 1 1 1 ", values(channel.lastOrder, "count", "price", "amount", "cpOrderID",
				"roleId", "roleName", "serverId", "serverName", "userLevel"));
		plugin.onEnterGame(new RoleInfo("7", "S7", "42", "Hero", "10"));
		channel.payAnswer = WsdkManger.PAID;
		plugin.pay(game, new PayInfo(ORDER));
		assertEquals("paid", next());
		assertEquals("42 Hero 7 S7 10 ", values(channel.lastOrder, "roleId", "roleName", "serverId", "serverName", "userLevel"));
		channel.lastOrder = null;
		plugin.pay(game, new PayInfo(""));
		plugin.pay(game, new PayInfo(ORDER.replace("cpOrderID", "orderID")));
		assertNull(channel.lastOrder);
	}

	@Test
	public void roleInfoKeepsEarlierValuesForEmptyOnes() {
		plugin.onRoleInfoChange(new RoleInfo("", "", "42", "", "3"));
		assertEquals(" 1 42 1 3 ", values(channel.lastRole, "serverId", "serverName", "roleId", "roleName", "roleLevel"));
	}

	@Test
	public void exitFinishesEveryActivityOnlyWhenConfirmed() throws Exception {
		login();
		Activity other = Robolectric.buildActivity(GameActivity.class).get();
		plugin.onCreate(other);
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertFalse(other.isFinishing() || ShadowProcess.wasKilled(Process.myPid()));
			plugin.exit(game, null, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			idle(0);
		}
		assertTrue(game.isFinishing() && other.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void activityHooksReachTheChannelAndTrackActivities() {
		Activity other = Robolectric.buildActivity(GameActivity.class).get();
		plugin.onCreate(other);
		plugin.onResume(game);
		assertEquals(game, plugin.getCurrentActivity());
		plugin.onStart(game);
		plugin.onPause(game);
		plugin.onStop(game);
		plugin.onRestart(game);
		plugin.onNewIntent(game, null);
		plugin.onActivityResult(game, 1, 0, null);
		plugin.onRequestPermissionsResult(game, 1, null, null);
		plugin.onDestroy(other);
		plugin.finishAllActivitys();
		assertTrue(game.isFinishing() && !other.isFinishing());
		assertEquals(11, ShadowLog.getLogsForTag(WsdkManger.TAG).size());
	}

	/** One game session through the plug-in: mvn -q test -Dtest='EGame5144RHPluginTest$Example' */
	@RunWith(RobolectricTestRunner.class)
	public static class Example {

		@Test
		public void session() throws Exception {
			EGame5144RHPluginTest host = new EGame5144RHPluginTest();
			host.startHost();
			ShadowLog.stream = System.out;
			((EGame5144RHApplication) host.app).onProxyCreate();
			Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
			new EGame5144RHSplashPlugin(host.app).showSplash(entry);
			Activity splash = Robolectric.buildActivity(EGame5144RHSplashActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
			host.idle(2000);
			System.out.println("splash opens " + shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			host.plugin.onStart(host.game);
			host.plugin.onResume(host.game);
			System.out.println("game hears: " + host.login());
			host.plugin.onEnterGame(new RoleInfo("7", "Server 7", "42", "Hero", "10"));
			System.out.println("channel gets role " + host.channel.lastRole);
			host.plugin.pay(host.game, new PayInfo(ORDER));
			System.out.println("game hears: " + host.next());
			host.plugin.exit(host.game, null, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.idle(0);
			System.out.println("after exit, game finishing: " + host.game.isFinishing());
			host.stopHost();
		}
	}
}
