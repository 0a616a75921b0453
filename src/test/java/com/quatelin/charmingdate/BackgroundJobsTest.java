package com.quatelin.charmingdate;

import static com.quatelin.charmingdate.AppDriver.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a.a.ladydetail.HomeActivity;
import com.a.a.ladydetail.LadyDetailActivity;
import com.a.a.ladydetail.MenuType;
import com.common.ui.widget.SlidingPaneLayout;
import com.galbeto.app.core.AlarmBroadcastReceiver;
import com.galbeto.app.core.ApkUpdateService;
import com.galbeto.app.core.BootBroadcastReceiver;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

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

	private static Intent nextService() {
		return shadowOf(app()).getNextStartedService();
	}

	@Test
	public void theServiceSendsTheHeartbeatFromTheStartAndEachAlarm() throws Exception {
		AppDriver.login("john@example.com", "secret1");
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
		AppDriver.idle();
		assertNull(nextService());
	}

	@Test
	public void theChatReconnectsWhenTheNetworkComesBack() throws Exception {
		AppDriver.login("john@example.com", "secret1");
		final String userId = app().accountManager.getUserId();
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo up = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Stubs.chat.dropConnection(userId);
		AppDriver.until("the broken connection", () -> app().loginManager.getState() == 0);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppDriver.idle();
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
		AppDriver.idle();
	}

	@Test
	public void aDesktopShortcutOpensTheLadyOnHerSite() throws Exception {
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		ViewGroup list = inbox(home);
		Map mail = (Map) ((ListView) list).getItemAtPosition(((ListView) list).getFirstVisiblePosition());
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
		ResolveInfo target = app().getPackageManager().resolveActivity(shortcut, 0);
		assertNotNull("an activity takes the shortcut's intent", target);
		app().startActivity(shortcut);
		Intent started = shadowOf(app()).getNextStartedActivity();
		started.setClassName(app(), target.activityInfo.name);
		Robolectric.buildActivity(Class.forName(target.activityInfo.name).asSubclass(Activity.class), started).setup();
		LadyDetailActivity lady = AppDriver.follow(LadyDetailActivity.class);
		assertEquals(mail.get("womanid"), lady.getIntent().getStringExtra("ladyId"));
		assertEquals(0, app().deviceManager.getCurrentSite().getSiteId());
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Taps a notification as the status bar does (its PendingIntent) and opens the Home it leads to. */
	private static HomeActivity tapNotification(int id) throws Exception {
		shadowOf(notifications()).getNotification(id).contentIntent.send();
		return AppDriver.follow(HomeActivity.class);
	}

	private static void toggleSound(HomeActivity home) throws Exception {
		AppDriver.click(home, R.id.menu_settings);
		AppDriver.until("the settings", () -> home.findViewById(R.id.row_sound) != null);
		AppDriver.click(home, R.id.row_sound);
	}

	@Test
	public void chatLinesNotifyHeldBackAfterTheChatLoginAndWithTheSoundSetting() throws Exception {
		final String userId = "CM1001";
		final String womanId = "P10005";
		ChatWindowJobsTest.paidChats(userId);
		final HomeActivity home = AppDriver.login("john@example.com", "secret1");
		toggleSound(home);
		assertTrue(app().deviceManager.isSoundEnabled());

		// Right after the chat login, a lady's invitation is held back.
		Stubs.chat.pushInvitation(userId, womanId, "Hi John, are you online?");
		AppDriver.until("the invitation", () -> app().databaseManager.getItem(womanId) != null
				&& app().databaseManager.getItem(womanId).getMessage() != null);
		Thread.sleep(300);
		AppDriver.idle();
		assertNull(shadowOf(notifications()).getNotification(2002));

		// He answers her; in the running chat each of her lines notifies at once.
		AppDriver.click(home, R.id.menu_live_chat);
		ChatWindowJobsTest.send(ChatWindowJobsTest.chatWith(home, womanId), "Hello Natalia, nice to meet you.");
		AppDriver.until("the running chat", () -> app().databaseManager.getItem(womanId).rank == 3);
		AppDriver.closeScreens();
		Stubs.chat.pushMessage(userId, womanId, "Are you there?");
		AppDriver.until("the notification and its sound", () -> shadowOf(notifications()).getNotification(2002) != null
				&& app().requestManager.refresher != null && shadowOf(app().requestManager.refresher).wasResourcePlayed(R.raw.msg));
		assertTrue(shadowOf(notifications()).getNotification(2002).tickerText.toString().endsWith(" : Are you there?"));

		// With the sound turned off in the settings, the next line is silent.
		toggleSound(home);
		shadowOf(app().requestManager.refresher).clearPlayed();
		Stubs.chat.pushMessage(userId, womanId, "I am waiting for you.");
		AppDriver.until("the next notification",
				() -> shadowOf(notifications()).getNotification(2002).tickerText.toString().endsWith(" : I am waiting for you."));
		Thread.sleep(200);
		assertFalse(shadowOf(app().requestManager.refresher).wasResourcePlayed(R.raw.msg));
	}

	@Test
	public void aNewMailNotifiesAndLeadsToTheMail() throws Exception {
		AppDriver.login("john@example.com", "secret1");
		Stubs.chat.pushNewMail(app().accountManager.getUserId(), "P10002", "1");
		AppDriver.until("the notification", () -> shadowOf(notifications()).getNotification(2003) != null);
		assertEquals(app().getString(R.string.notify_newmail_content, "P10002"),
				shadowOf(notifications()).getNotification(2003).tickerText.toString());
		HomeActivity mail = tapNotification(2003);
		assertEquals(MenuType.EMF_MAIL.name(), mail.menuName);
		assertFalse(((SlidingPaneLayout) mail.findViewById(R.id.sliding_pane_layout)).isOpen());
	}



	private static String notificationText(int viewId) {
		Notification n = shadowOf(notifications()).getNotification(6000);
		if (n == null) {
			return null;
		}
		View view = n.contentView.apply(app(), new FrameLayout(app()));
		return ((TextView) view.findViewById(viewId)).getText().toString();
	}

	@Test
	public void anUpdateFromTheSettingsDownloadsUnderItsNotification() throws Exception {
		// (the download's check and the installer: StartJobsTest)
		// A device starts a fresh process; here the service class and its storage path outlive a test.
		ApkUpdateService.externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		Stubs.state.setApkVersion(2, "2.0", false);
		AppDriver.click(home, R.id.menu_settings);
		AppDriver.until("the settings", () -> home.findViewById(R.id.row_check_for_updates) != null);
		AppDriver.click(home, R.id.row_check_for_updates);
		final String offer = app().getString(R.string.sw_update_msg, "2.0", "1.0");
		AppDriver.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& AppDriver.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), offer));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		Intent download;
		while (!ApkUpdateService.class.getName().equals((download = nextService()).getComponent().getClassName())) {
		}

		Robolectric.buildService(ApkUpdateService.class, download).create().startCommand(0, 1);
		AppDriver.until("the finished download's notification",
				() -> app().getString(R.string.apk_update_downloaded).equals(notificationText(R.id.notificationTitle)));
		assertEquals("100%", notificationText(R.id.notificationPercent));
	}
}
