package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.ServerLostDialogActivity;
import com.a.a.ladydetail.LoginActivity;
import com.a.a.ladydetail.SplashActivity;
import com.galbeto.app.core.QpidService;
import com.quatelin.stubs.StubState;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start-up jobs (issue 7): splash and config sync, update check, login, chat connection,
 * exit and logout, silent re-login; from the launcher against the stub servers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
		Stubs.chat.autoInviteDelayMs = 0;
	}

	/** The text of a view of the latest dialog, or null. */
	static String dialogText(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView view = dialog == null ? null : (TextView) dialog.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** The text of the latest toast (the app's own toast view or a plain one). */
	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			TextView message = (TextView) toast.getView().findViewById(R.id.message);
			if (message != null) {
				return message.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int res) {
		return AppDriver.app().getString(res);
	}

	static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		AppDriver.until(what, cond);
	}

	// ------------------------------------------------------------------ 1. splash

	@Test
	public void splashSyncsConfigThenOpensLoginAndLaterHome() throws Exception {
		LoginActivity login = AppDriver.startToLogin();
		assertEquals(Stubs.chat.port(), AppDriver.app().getPrefs().getInt("socketPort_0", 0));
		assertEquals("127.0.0.1", AppDriver.app().getPrefs().getString("socketHost_5", null));

		AppDriver.type(login, R.id.edtEmail, "john@example.com");
		AppDriver.type(login, R.id.edtPassword, "secret1");
		AppDriver.click(login, R.id.btnLogin);
		AppDriver.follow(HomeActivity.class);

		// a later start goes straight to Home
		Robolectric.buildActivity(SplashActivity.class).setup();
		AppDriver.follow(HomeActivity.class);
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
		waitFor("the refusal", new Callable<Boolean>() {
			public Boolean call() {
				return login.findViewById(R.id.btnLogin).isEnabled()
						&& "The email or password you entered is incorrect.".equals(toast());
			}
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

	/** Logs john in and waits until his chat connection is logged in and has set his status. */
	static void loginAndConnect() throws Exception {
		AppDriver.login("john@example.com", "secret1");
		waitFor("the chat login", new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.app().loginManager.getState() == 4 && Stubs.chat.received("CM1001").contains(17);
			}
		});
	}

	@Test
	public void chatConnectsAfterLoginAndKeepsItsHeartbeat() throws Exception {
		loginAndConnect();
		assertTrue(Stubs.chat.isLoggedIn("CM1001"));
		List<Integer> received = Stubs.chat.received("CM1001");
		assertTrue(received.toString(), received.indexOf(9) < received.indexOf(2)
				&& received.indexOf(2) < received.indexOf(3) && received.indexOf(3) < received.indexOf(17));
		assertEquals(30, Stubs.chat.appId("CM1001"));

		// the 30 s alarm the application set runs QpidService, which sends the heartbeat
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) AppDriver.app().getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(30000L, alarm.getIntervalMs());
		Intent tick = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(QpidService.class, tick).create().startCommand(0, 1);
		waitFor("a heartbeat", new Callable<Boolean>() {
			public Boolean call() {
				return Stubs.chat.heartbeats("CM1001") == 1;
			}
		});
		assertTrue(Stubs.chat.isLoggedIn("CM1001"));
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
		waitFor("the chat login again", new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.app().loginManager.getState() == 4;
			}
		});
	}
}
