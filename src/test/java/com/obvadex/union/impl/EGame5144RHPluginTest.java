/*
 * Robolectric tests that drive EGame5144RHSDKPlugin against a local token-verification server and
 * the channel's WsdkManger, whose answers the tests set. The test class is its own login, pay and
 * switch listener: each callback appends a line to heard, and next() takes the oldest line, so
 * assertions compare whole event strings. startHost registers GameActivity as the launcher, starts
 * the server, resets the shared channel's account and billing answer, wires the listeners and
 * registers game with the plug-in. Main-looper work such as toasts, delayed restarts and the
 * splash hand-off runs only when idle() advances the paused clock.
 */
package com.obvadex.union.impl;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class EGame5144RHPluginTest implements OnLoginListener, OnPayListener, OnSwitchAccountListener {

	public static class GameActivity extends Activity {}

	/**
	 * Order JSON with amount 6.0 and cpOrderID o-1; payReportsTheChannelsAnswerAndSkipsBadData
	 * expects it to reach the channel as amount and price 6.0 with count 1.
	 */
	private static final String ORDER = "{\"amount\":6.0,\"goodsName\":\"Gem\",\"goodsdesc\":\"A gem\",\"cpOrderID\":\"o-1\"}";
	/**
	 * Filled by the listener methods below, possibly from a thread other than the test's, hence a
	 * blocking queue.
	 */
	private final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
	private final TokenVerifyServer server = new TokenVerifyServer();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * getInstance hands back one shared object, so its public fields carry over between tests
	 * unless startHost resets them.
	 */
	private final WsdkManger channel = WsdkManger.getInstance(app);
	private final EGame5144RHSDKPlugin plugin = new EGame5144RHSDKPlugin(app);
	private Activity game;

	/**
	 * Registering GameActivity with a MAIN/LAUNCHER filter makes getLaunchIntentForPackage find
	 * it, which restartApp and the splash both need. The server must be listening before any
	 * login, and plugin.onCreate(game) puts game in the tracked list and makes it the current
	 * activity.
	 */
	@Before
	public void startHost() throws Exception {
		ComponentName launcher = new ComponentName(app, GameActivity.class);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		server.start(app);
		channel.account = "guest";
		channel.payAnswer = null;
		plugin.setOnLoginListener(this);
		plugin.setOnPayListener(this);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		plugin.onCreate(game);
	}

	@After
	public void stopHost() {
		server.stop();
	}

	@Override public void onLoginSuccess(UserInfo user) { heard.add("login " + user.getUserId() + " " + user.getToken()); }
	@Override public void onLoginFailed(String message) { heard.add("login failed: " + message); }
	@Override public void onSwitchAccount(Bundle bundle) { heard.add("switch " + bundle.getString("key_user_id") + " " + bundle.getString("key_token")); }
	@Override public void onPaySuccess() { heard.add("paid"); }
	@Override public void onPayCancel() { heard.add("pay cancelled"); }
	@Override public void onPayFailed(String message) { heard.add("pay failed: " + message); }

	/**
	 * Runs main-looper tasks that fall due within millis of fake time; idle(0) runs only those
	 * already due.
	 */
	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	private String login() throws InterruptedException {
		plugin.login(game);
		return next();
	}

	/**
	 * Waits up to 10 s for an event and gives null on timeout. The idle(0) afterwards runs work
	 * posted with no delay, such as a toast from showMsg, so a following toast check sees it.
	 */
	private String next() throws InterruptedException {
		String event = heard.poll(10, TimeUnit.SECONDS);
		idle(0);
		return event;
	}

	/**
	 * Checks the effects of restartApp: the launch intent targets GameActivity with CLEAR_TOP,
	 * game is finishing, and ShadowProcess recorded the kill instead of ending the test JVM.
	 */
	private void assertRestarted(Intent intent) {
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void applicationHookLogs() {
		((EGame5144RHApplication) app).onProxyCreate();
		// Expects the first log line under tag egsdk to be onProxyCreate.
		assertEquals("onProxyCreate", ShadowLog.getLogsForTag("egsdk").get(0).msg);
	}

	@Test
	public void splashOpensTheGameOrStaysWithoutIt() {
		// The splash activity is built from the intent that showSplash started. An instance built
		// without that intent is expected to stay open, while the first, after 2000 ms (more than
		// the channel splash's 1500 ms delay), opens GameActivity and finishes together with game.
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
		// The expected user id is the unique key "EGame5144RH_guest", which the server returns as
		// the union user id; the token is whatever the server generated, read back from
		// getCurrentUser.
		assertEquals("login EGame5144RH_guest " + plugin.getCurrentUser().getToken(), first);
		login();
		// Two channel log lines are the onCreate forwarded in startHost plus a single init, so the
		// second login must not initialise again.
		assertEquals(2, ShadowLog.getLogsForTag(WsdkManger.TAG).size());
		// An empty account makes the server answer failure, and the test expects both a failure
		// event and a toast with the server's msg.
		channel.account = "";
		assertEquals("login failed: username or token is empty", login());
		assertEquals("username or token is empty", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void switchGoesToTheListenerOrRestartsAfterASecond() throws Exception {
		login();
		plugin.setOnSwitchAccountListener(this);
		// With a listener set, the switch is expected to arrive as a Bundle whose key_user_id
		// holds the new unique key.
		channel.switchAccount("other");
		String switched = next();
		assertEquals("switch EGame5144RH_other " + plugin.getCurrentUser().getToken(), switched);
		channel.switchAccount("");
		// An empty account makes the switch fail; next() only consumes whatever that produces.
		next();
		channel.account = "other";
		assertTrue(login().startsWith("login EGame5144RH_other "));
		// Without a listener, a switch is expected to restart the app once 1000 ms of main-looper
		// time have passed.
		plugin.setOnSwitchAccountListener(null);
		channel.switchAccount("third");
		idle(1000);
		assertRestarted(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void logoutRestartsTheApp() throws Exception {
		login();
		channel.logout();
		// Logout is expected to restart through the application context with no delay.
		assertRestarted(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void payReportsTheChannelsAnswerAndSkipsBadData() throws Exception {
		login();
		plugin.onEnterGame(new RoleInfo("7", "S7", "42", "Hero", "10"));
		plugin.pay(game, new PayInfo(ORDER));
		assertEquals("pay failed: order o-1 not paid", next());
		// With payAnswer null the channel reports "order o-1 not paid". The order must carry the
		// role from onEnterGame, and its roleLevel arrives as userLevel.
		assertEquals("{amount=6.0, count=1, cpOrderID=o-1, price=6.0, roleId=42, roleName=Hero, serverId=7, serverName=S7, userLevel=10}",
				channel.lastOrder.toString());
		channel.payAnswer = "paid";
		plugin.pay(game, new PayInfo(ORDER));
		assertEquals("paid", next());
		// After lastOrder is reset, empty data and data lacking cpOrderID must both stop before
		// the channel's pay, leaving lastOrder null.
		channel.lastOrder = null;
		plugin.pay(game, new PayInfo(""));
		plugin.pay(game, new PayInfo(ORDER.replace("cpOrderID", "orderID")));
		assertNull(channel.lastOrder);
	}

	@Test
	public void roleInfoKeepsEarlierValuesForEmptyOnes() {
		plugin.onRoleInfoChange(new RoleInfo("", "", "42", "", "3"));
		// Expects roleName and serverName left empty to be sent as "1", while an empty serverId is
		// passed on empty.
		assertEquals("{roleId=42, roleLevel=3, roleName=1, serverId=, serverName=1}", channel.lastRole.toString());
	}

	@Test
	public void exitConfirmedFinishesTheActivitiesAndKillsTheProcess() throws Exception {
		login();
		plugin.exit(game, null, null);
		// Pressing the dialog's positive button should finish every tracked activity and kill the
		// process once the main looper runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(game.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void activityHooksReachTheChannelAndTrackActivities() {
		// other is built but not set up, so it only reaches the plug-in through the onCreate call
		// below. onDestroy(other) removes it from the list, so finishAllActivitys finishes only
		// game.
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
		// Eleven lines are one per hook call, counting the onCreate made in startHost, so every
		// hook here must reach the channel exactly once.
		assertEquals(11, ShadowLog.getLogsForTag(WsdkManger.TAG).size());
	}

	/** One game session through the plug-in (README: Example). */
	@RunWith(RobolectricTestRunner.class)
	public static class Example {

		@Test
		public void session() throws Exception {
			// The outer test class is instantiated by hand, so its @Before and @After methods do
			// not run on their own and are called explicitly below.
			EGame5144RHPluginTest host = new EGame5144RHPluginTest();
			// Sends Robolectric's log output to standard output so the session can be followed.
			ShadowLog.stream = System.out;
			((EGame5144RHApplication) host.app).onProxyCreate();
			host.startHost();
			new EGame5144RHSplashPlugin(host.app).showSplash(host.game);
			Activity splash = Robolectric.buildActivity(EGame5144RHSplashActivity.class, shadowOf(host.game).getNextStartedActivity()).setup().get();
			host.idle(2000);
			System.out.println("splash opens " + shadowOf(splash).getNextStartedActivity().getComponent());
			System.out.println("game hears: " + host.login());
			host.plugin.onEnterGame(new RoleInfo("7", "Server 7", "42", "Hero", "10"));
			// payAnswer stays null after startHost, so this prints the channel's "not paid"
			// failure.
			host.plugin.pay(host.game, new PayInfo(ORDER));
			System.out.println("game hears: " + host.next());
			host.plugin.exit(host.game, null, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.idle(0);
			// Frees the server's port; without this call the next startHost could not bind it.
			host.stopHost();
		}
	}
}
