package com.quatelin.charmingdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.a.a.ladydetail.HomeActivity;
import com.galbeto.app.core.QpidApplication;
import com.galbeto.app.core.QpidService;
import com.quatelin.stubs.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	@Before
	public void servers() throws Exception {
		AppDriver.startServers();
	}

	@Test
	public void explore() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		for (String f : new String[] {"debugEnabled", "warnEnabled", "infoEnabled"}) { java.lang.reflect.Field fl = com.quatelin.framework.emotion.Logger.class.getDeclaredField(f); fl.setAccessible(true); fl.set(null, true); }
		final QpidApplication app = AppDriver.app();
		HomeActivity home = AppDriver.login("john@example.com", "secret1");
		final String uid = app.accountManager.getUserId();
		System.out.println("uid " + uid + " chat login " + Stubs.chat.awaitLogin(uid, 10000));
		AppDriver.until("state 4", () -> app.loginManager.getState() == 4);
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		System.out.println("alarm " + alarm.interval + " " + alarm.type + " " + shadowOf(alarm.operation).getSavedIntent());
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) System.out.println("started " + s);
		alarm.operation.send();
		s = shadowOf(app).getNextStartedService();
		System.out.println("alarm started " + s);
		int before = Stubs.chat.heartbeats(uid);
		Robolectric.buildService(QpidService.class, s).create().startCommand(0, 1);
		AppDriver.until("heartbeat", () -> Stubs.chat.heartbeats(uid) > before);
		System.out.println("heartbeats " + Stubs.chat.heartbeats(uid));
		app.sendBroadcast(new Intent(app, com.galbeto.app.core.AlarmBroadcastReceiver.class));
		AppDriver.until("idle", () -> true);
		System.out.println("alarm recv started " + shadowOf(app).getNextStartedService());
		// network
		Stubs.chat.reset();
		AppDriver.until("dropped", () -> !Stubs.chat.isLoggedIn(uid));
		java.lang.reflect.Field lf = com.quatelin.chat.handler.ConnectionManager.class.getDeclaredField("lastConnectTime"); lf.setAccessible(true);
		System.out.println("last " + lf.get(app.loginManager) + " now " + org.robolectric.shadows.ShadowSystem.currentTimeMillis() + " up " + android.os.SystemClock.uptimeMillis());
		ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
		System.out.println("last " + lf.get(app.loginManager) + " now " + org.robolectric.shadows.ShadowSystem.currentTimeMillis() + " up " + android.os.SystemClock.uptimeMillis());
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		AppDriver.until("relogin", () -> Stubs.chat.isLoggedIn(uid));
		// notifications
		ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
		Stubs.chat.pushInvitation(uid, "C10001", "Hello John");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppDriver.until("notification", () -> shadowOf(nm).getAllNotifications().size() > 0);
		Notification n = shadowOf(nm).getNotification(2002);
		System.out.println("notif " + n + " " + n.tickerText);
		n.contentIntent.send();
		AppDriver.until("idle", () -> true);
		System.out.println("routed " + shadowOf(app).getNextStartedActivity());
		Stubs.chat.pushNewMail(uid, "C10001", "1");
		AppDriver.until("mail notification", () -> shadowOf(nm).getNotification(2003) != null);
		shadowOf(nm).getNotification(2003).contentIntent.send();
		AppDriver.until("idle", () -> true);
		System.out.println("routed " + shadowOf(app).getNextStartedActivity());
	}
}
