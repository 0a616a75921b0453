package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.a.a.ladydetail.ChatActivity;
import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.galbeto.app.core.AlarmBroadcastReceiver;
import com.galbeto.app.core.BootBroadcastReceiver;
import com.galbeto.app.core.QpidApplication;
import com.galbeto.app.core.QpidService;
import com.quatelin.framework.view.BaseFragmentPagerAdapter;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * The background service and receivers, the notifications, the desktop shortcut and the update
 * download, driven the way Android drives them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	private static QpidApplication app() {
		return AppDriver.app();
	}

	/** Logs in from the start and waits for the chat connection's login. */
	private static HomeActivity loginWithChat() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		assertTrue(Stubs.chat.awaitLogin(app().accountManager.getUserId(), 10000));
		AppDriver.until("the chat login", () -> app().loginManager.getState() == 4);
		return home;
	}

	private static Intent nextService() {
		return shadowOf(app()).getNextStartedService();
	}

	@Test
	public void theServiceSendsTheHeartbeatFromTheStartAndEachAlarm() throws Exception {
		loginWithChat();
		final String userId = app().accountManager.getUserId();
		assertEquals("the Application starts the service", QpidService.class.getName(), nextService().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(30000, alarm.interval);

		for (int tick = 1; tick <= 2; tick++) {
			alarm.operation.send();
			Intent start = nextService();
			assertEquals(QpidService.class.getName(), start.getComponent().getClassName());
			Robolectric.buildService(QpidService.class, start).create().startCommand(0, tick);
			final int beats = tick;
			AppDriver.until("heartbeat " + tick, () -> Stubs.chat.heartbeats(userId) == beats);
		}

		app().sendBroadcast(new Intent(app(), AlarmBroadcastReceiver.class));
		AppDriver.until("the alarm receiver's start", () -> {
			Intent started = nextService();
			return started != null && QpidService.class.getName().equals(started.getComponent().getClassName());
		});
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		assertTrue(shadowOf(app()).getReceiversForIntent(boot).get(0) instanceof BootBroadcastReceiver);
		app().sendBroadcast(boot);
		AppDriver.until("the boot broadcast", () -> true);
		assertNull(nextService());
	}

	@Test
	public void theChatReconnectsWhenTheNetworkComesBack() throws Exception {
		loginWithChat();
		final String userId = app().accountManager.getUserId();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Stubs.chat.dropConnection(userId);
		AppDriver.until("the broken connection", () -> app().loginManager.getState() == 0);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.until("the broadcast", () -> true);
		Thread.sleep(500);
		assertFalse("no network, no reconnect", Stubs.chat.isLoggedIn(userId));

		shadowOf(connectivity).setActiveNetworkInfo(up);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.until("the chat login again", () -> Stubs.chat.isLoggedIn(userId) && app().loginManager.getState() == 4);
	}
}
