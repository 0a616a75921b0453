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
import com.quatelin.util.ChannelItemRow;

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

	/** Opens the EMF mail inbox from the menu and waits for its rows. */
	private static ViewGroup inbox(HomeActivity home) throws Exception {
		AppDriver.click(home, R.id.menu_emf_mail);
		final ViewGroup[] list = new ViewGroup[1];
		AppDriver.until("the inbox rows", () -> {
			View page = ((BaseFragmentPagerAdapter) home.getViewPager().getAdapter()).getFragment(0).getView();
			list[0] = page == null ? null : (ViewGroup) page.findViewById(android.R.id.list);
			return list[0] != null && list[0].getChildCount() > 0;
		});
		return list[0];
	}

	/** Taps a row's photo and an operation of the bar it opens. */
	private static void operation(ViewGroup list, int row, int operation) throws Exception {
		list.getChildAt(row).findViewById(R.id.item_photo_container).performClick();
		PopupWindow bar = shadowOf(app()).getLatestPopupWindow();
		bar.getContentView().findViewById(operation).performClick();
		AppDriver.until("the operation", () -> true);
	}

	@Test
	public void aDesktopShortcutOpensTheLadyOnHerSite() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		ViewGroup list = inbox(home);
		java.util.Map mail = (java.util.Map) ((android.widget.ListView) list).getItemAtPosition(
				((android.widget.ListView) list).getFirstVisiblePosition());
		operation(list, 0, R.id.oper_destop);
		Intent install = null;
		for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
				install = sent;
			}
		}
		assertNotNull(install);
		assertEquals(mail.get("firstname"), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);

		// Later on another site, the user taps the shortcut: the launcher starts its intent.
		ViewGroup channels = (ViewGroup) home.findViewById(R.id.menu_channels);
		for (int i = 0; i < channels.getChildCount(); i++) {
			if (((ChannelItemRow) channels.getChildAt(i)).getChannelType() == 1) {
				channels.getChildAt(i).performClick();
			}
		}
		AppDriver.follow(HomeActivity.class);
		assertEquals(1, app().deviceManager.getCurrentSite().getSiteId());
		shortcut.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		android.content.pm.ResolveInfo target = app().getPackageManager().resolveActivity(shortcut, 0);
		assertNotNull("an activity takes the shortcut's intent", target);
		app().startActivity(shortcut);
		Intent started = shadowOf(app()).getNextStartedActivity();
		started.setClassName(app(), target.activityInfo.name);
		Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(android.app.Activity.class), started).setup();
		LadyDetailActivity lady = AppDriver.follow(LadyDetailActivity.class);
		assertEquals(mail.get("womanid"), lady.getIntent().getStringExtra("ladyId"));
		assertEquals(0, app().deviceManager.getCurrentSite().getSiteId());
	}
}
