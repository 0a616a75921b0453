package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.dialogText;
import static com.quatelin.charmingdate.AppDriver.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LoginActivity;
import com.a.a.ladydetail.ServerLostDialogActivity;
import com.a.a.ladydetail.SplashActivity;
import com.galbeto.app.core.ApkUpdateService;
import com.galbeto.app.core.QpidApplication;
import com.quatelin.framework.emotion.DigestUtils;
import com.quatelin.framework.view.UpdateDialog;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start-up jobs: splash and config sync, update check, login, chat connection,
 * exit and logout, silent re-login; from the launcher against the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	static String text(int res) {
		return AppDriver.app().getString(res);
	}

	/**
	 * Asserts that the app has set its process exit (ExitHandler, 200 ms after an exit path) and
	 * takes it back, so the test JVM lives on.
	 */
	static void takeBackTheExit() throws Exception {
		Field field = QpidApplication.class.getDeclaredField("exitHandler");
		field.setAccessible(true);
		Handler exit = (Handler) field.get(AppDriver.app());
		assertTrue("the exit is set", exit.hasMessages(404));
		exit.removeMessages(404);
	}

	// ------------------------------------------------------------------ 1. splash

	@Test
	public void splashSyncsConfigThenOpensLoginAndLaterHome() throws Exception {
		LoginActivity login = AppDriver.startToLogin();
		assertEquals(Stubs.chat.port(0), AppDriver.app().getPrefs().getInt("socketPort_0", 0));
		assertEquals(Stubs.chat.port(4), AppDriver.app().getPrefs().getInt("socketPort_4", 0));
		assertEquals("127.0.0.1", AppDriver.app().getPrefs().getString("socketHost_5", null));

		AppDriver.type(login, R.id.edtEmail, "john@example.com");
		AppDriver.type(login, R.id.edtPassword, "secret1");
		AppDriver.click(login, R.id.btnLogin);
		AppDriver.follow(HomeActivity.class);

		// a later start goes straight to Home
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppDriver.follow(HomeActivity.class);
	}

	/** Waits for the splash's error dialog and checks its message. */
	static void awaitSplashDialog(final int message) throws Exception {
		AppDriver.until("the splash dialog", () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && text(message).equals(dialogText(R.id.tv_dialog_content));
		});
		assertEquals(text(R.string.dialog_title_error), dialogText(R.id.dialog_title));
	}

	@Test
	public void splashWithoutNetworkOrWithABusyServerAsksAndTriesAgain() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		awaitSplashDialog(R.string.msg_setting_network);
		shadowOf(cm).setActiveNetworkInfo(network);
		Stubs.state.setBusy(true);
		dialogView(R.id.positiveButton).performClick();
		Intent settings = shadowOf(splash).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, settings.getAction());
		shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);

		awaitSplashDialog(R.string.system_busy_try_again);
		Stubs.state.setBusy(false);
		dialogView(R.id.positiveButton).performClick();
		AppDriver.follow(LoginActivity.class);
	}

	// ------------------------------------------------------------------ 2. update check

	/** Starts the app with a newer version on the server; returns the splash with its update dialog. */
	static SplashActivity startWithUpdate(boolean force) throws Exception {
		// a device has one external storage; Robolectric gives each test its own
		ApkUpdateService.externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		Stubs.state.setApkVersion(2, "2.0", force);
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppDriver.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text(R.string.sw_update), dialogText(R.id.dialog_title));
		assertEquals(AppDriver.app().getString(R.string.sw_update_msg, "2.0", "1.0"), dialogText(R.id.tv_dialog_content));
		return splash;
	}

	static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Runs the ApkUpdateService the app started (as the host would); returns its intent. */
	static Intent runUpdateService() {
		Intent intent;
		while ((intent = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
			if (ApkUpdateService.class.getName().equals(intent.getComponent().getClassName())) {
				Robolectric.buildService(ApkUpdateService.class, intent).create().startCommand(0, 1);
				return intent;
			}
		}
		throw new AssertionError("ApkUpdateService not started");
	}

	static Intent awaitInstaller() throws Exception {
		final Intent[] view = new Intent[1];
		AppDriver.until("the installer", () -> {
			Intent intent;
			while ((intent = shadowOf(AppDriver.app()).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(intent.getAction())) {
					view[0] = intent;
					return true;
				}
			}
			return false;
		});
		assertEquals("application/vnd.android.package-archive", view[0].getType());
		return view[0];
	}

	@Test
	public void optionalUpdateDownloadsTheApkAndInstallsItOnceItsMd5Matches() throws Exception {
		startWithUpdate(false);
		assertEquals(View.VISIBLE, dialogView(R.id.negativeButton).getVisibility());
		dialogView(R.id.positiveButton).performClick();
		assertEquals(text(R.string.msg_download_background), toast());
		runUpdateService();
		AppDriver.follow(LoginActivity.class);
		File apk = new File(awaitInstaller().getData().getPath());
		assertEquals(AppDriver.app().getPrefs().getString("apkCheckCode", null), DigestUtils.md5File(apk.getPath()));

		// on the next start the downloaded file passes the MD5 check and goes to the installer
		startWithUpdate(false);
		dialogView(R.id.positiveButton).performClick();
		awaitInstaller();
		Intent started;
		while ((started = shadowOf(AppDriver.app()).getNextStartedService()) != null) {
			assertFalse(ApkUpdateService.class.getName().equals(started.getComponent().getClassName()));
		}

		// a damaged file fails the MD5 check: it is deleted and fetched again
		Files.write(apk.toPath(), "cut short".getBytes());
		startWithUpdate(false);
		dialogView(R.id.positiveButton).performClick();
		AppDriver.idle();
		assertFalse(apk.exists());
		runUpdateService();
	}

	@Test
	public void forcedUpdateDownloadsWithProgressAndDecliningExits() throws Exception {
		startWithUpdate(true);
		assertEquals(View.GONE, dialogView(R.id.negativeButton).getVisibility());
		dialogView(R.id.positiveButton).performClick();
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof UpdateDialog);
		assertFalse(progress.findViewById(R.id.positiveButton).isEnabled());
		assertEquals(SplashActivity.forceUpdateType, runUpdateService().getIntExtra("update_type", 0));
		AppDriver.until("the downloaded update", () -> progress.findViewById(R.id.positiveButton).isEnabled());
		progress.findViewById(R.id.negativeButton).performClick();
		takeBackTheExit();
		assertFalse(progress.isShowing());
	}

	// ------------------------------------------------------------------ 3. login

	/** The account whose session the app's stored site cookie names, or null. */
	static String sessionUser() {
		String cookie = AppDriver.app().deviceManager.getCurrentSite().getCookie();
		if (cookie == null || !cookie.startsWith("SID=")) {
			return null;
		}
		String token = cookie.substring(4).split(";")[0];
		StubState.Session session = Stubs.state.session(token);
		return session == null ? null : session.userId;
	}

	@Test
	public void loginStoresTheSessionCookie() throws Exception {
		AppDriver.login("john@example.com", "secret1");
		assertEquals("CM1001", sessionUser());
		assertEquals("CM1001", AppDriver.app().accountManager.getUserId());
		// then the device details go up with that session
		AppDriver.until("the phone info", () -> {
			synchronized (Stubs.state) {
				return "P0:CM1001".equals(Stubs.state.account("CM1001").phoneInfo.get("data"));
			}
		});
	}

	@Test
	public void loginRefusalsStayOnTheLoginScreen() throws Exception {
		final LoginActivity login = AppDriver.startToLogin();
		AppDriver.click(login, R.id.btnLogin);
		assertEquals(text(R.string.msg_email_incorrent), toast());

		AppDriver.type(login, R.id.edtEmail, "john@example.com");
		AppDriver.click(login, R.id.btnLogin);
		assertEquals(text(R.string.msg_password_empty), toast());

		AppDriver.type(login, R.id.edtPassword, "wrong");
		AppDriver.click(login, R.id.btnLogin);
		AppDriver.until("the refusal", () -> {
			return login.findViewById(R.id.btnLogin).isEnabled()
					&& "The email or password you entered is incorrect.".equals(toast());
		});
		assertFalse(login.isFinishing());
		assertFalse(AppDriver.app().accountManager.isLoggedIn());
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
	}

	@Test
	public void loginOfAnotherSitesAccountRetriesOnTheOtherSites() throws Exception {
		AppDriver.login("leo@example.com", "secret6");
		assertEquals(5, AppDriver.app().deviceManager.getCurrentSite().getSiteId());
		assertEquals("CM1006", sessionUser());
	}

	// ------------------------------------------------------------------ 4. chat connection

	/** Logs john in (which waits for his chat login) and waits until his chat connection has set his status. */
	static void loginAndConnect() throws Exception {
		AppDriver.login("john@example.com", "secret1");
		AppDriver.until("the chat login", () -> Stubs.chat.received("CM1001").contains(17));
	}

	@Test
	public void chatConnectsAfterLoginInItsOrder() throws Exception {
		loginAndConnect();
		assertTrue(Stubs.chat.isLoggedIn("CM1001"));
		List<Integer> received = Stubs.chat.received("CM1001");
		assertTrue(received.toString(), received.indexOf(9) < received.indexOf(2)
				&& received.indexOf(2) < received.indexOf(3) && received.indexOf(3) < received.indexOf(17));
		assertEquals(30, Stubs.chat.appId("CM1001"));
	}

	@Test
	public void loginElsewhereOpensServerLostDialogWhichReconnects() throws Exception {
		loginAndConnect();
		Stubs.chat.kick("CM1001", 4);
		ServerLostDialogActivity lost = AppDriver.follow(ServerLostDialogActivity.class);
		assertEquals(text(R.string.msg_login_other_and_reconnect),
				((TextView) lost.findViewById(R.id.message)).getText().toString());
		assertEquals(0, AppDriver.app().loginManager.getState());

		AppDriver.click(lost, R.id.positiveButton);
		assertTrue(Stubs.chat.awaitLogin("CM1001", 10000));
		AppDriver.until("the chat login again", () -> AppDriver.app().loginManager.getState() == 4);
	}

	// ------------------------------------------------------------------ 5. exit and logout

	static Callable<Boolean> chatClosed() {
		return () -> !Stubs.chat.isLoggedIn("CM1001");
	}

	@Test
	public void exitFromTheMenuClosesTheChatAndTheNextStartShowsLogin() throws Exception {
		loginAndConnect();
		HomeActivity home = (HomeActivity) AppDriver.app().getCurrentActivity();
		shadowOf(home).clickMenuItem(R.id.exit);
		takeBackTheExit();
		assertTrue(home.isFinishing());
		AppDriver.until("the chat socket to close", chatClosed());
		assertFalse(AppDriver.app().accountManager.isLoggedIn());
		assertNull(AppDriver.app().getPrefs().getString("password", null));
		assertNull(shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());

		AppDriver.startToLogin();
	}

	@Test
	public void suspendedAccountsLoginTipLogsOut() throws Exception {
		loginAndConnect();
		HomeActivity home = (HomeActivity) AppDriver.app().getCurrentActivity();
		pastTheLoginWindow();
		Stubs.state.suspend("CM1001", true);
		// a new mail makes the menu ask for its counts; the silent re-login is refused (MBCE1009)
		Stubs.chat.pushNewMail("CM1001", "P10001", "1");
		final FragmentManager fragments = home.getSupportFragmentManager();
		AppDriver.until("the login tip", () -> fragments.findFragmentByTag("IllegalMemberDialog") != null);
		DialogFragment tip = (DialogFragment) fragments.findFragmentByTag("IllegalMemberDialog");
		tip.getDialog().findViewById(R.id.positiveButton).performClick();
		AppDriver.follow(LoginActivity.class);
		AppDriver.until("the chat socket to close", chatClosed());
		assertFalse(AppDriver.app().accountManager.isLoggedIn());
	}

	// ------------------------------------------------------------------ 6. silent re-login

	/**
	 * ServerRequest takes an MBCE0003 within 3 s of its last login for a race with that login and
	 * repeats the call without logging in; a session that ends later is what it logs in again for.
	 */
	static void pastTheLoginWindow() throws InterruptedException {
		Thread.sleep(3100);
	}

	@Test
	public void expiredSessionLogsInAgainAndRepeatsTheCall() throws Exception {
		loginAndConnect();
		final String oldCookie = AppDriver.app().deviceManager.getCurrentSite().getCookie();
		pastTheLoginWindow();
		Stubs.state.expireSessions();
		Stubs.state.ladyWrites("CM1001", "P10006", 3, "Hello again!");
		Stubs.chat.pushNewMail("CM1001", "P10006", "3");
		AppDriver.until("the repeated mail count", () -> AppDriver.app().getPrefs().getInt("admirerMailCount", 0) == 2);
		assertFalse(oldCookie.equals(AppDriver.app().deviceManager.getCurrentSite().getCookie()));
		assertEquals("CM1001", sessionUser());
	}
}
