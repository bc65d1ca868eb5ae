/*
 * Robolectric tests for the LocalNotificationsManager singleton. Scheduling sets an alarm at the
 * given date. When the alarm fires, a notification is posted only while the app is not active.
 * Removing all notifications cancels every alarm and empties the stored preferences. Alarms are
 * fired by sending their pending intent and running the main looper.
 */
package com.draderel.unityplugins.localnotifications;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Looper;

import com.draderel.unityutilities.UnityHost;
import com.draderel.unityutilities.UnityPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsManagerTest {
	private UnityPluginActivity activity;
	private ShadowAlarmManager alarms;
	private LocalNotificationsManager manager;

	@Before
	public void launch() throws Exception {
		activity = UnityHost.launch().get();
		// A new test is a new app process: the instance of the last one must not be kept.
		Field instance = LocalNotificationsManager.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		// Clears the private static singleton by reflection, so GetInstance builds a new manager
		// for this test.
		instance.set(null, null);
		alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		manager = LocalNotificationsManager.GetInstance();
	}

	private void fireNextAlarm() throws Exception {
		// Sends the next alarm's pending intent, then runs the main looper so the resulting work
		// finishes before assertions.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void alarmAtTheDateShowsTheNotificationWhileTheAppIsNotActive() throws Exception {
		Date date = new Date(System.currentTimeMillis() + 60000);
		manager.ShowLog(true);
		manager.ScheduleLocalNotification(date, "Come back", "Your run is waiting", "alert.mp3");
		// The alarm is set for the exact date given.
		assertEquals(date.getTime(), alarms.peekNextScheduledAlarm().triggerAtTime);

		UnityHost.setForeground(false);
		fireNextAlarm();

		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		assertEquals("Come back", shadowOf(notification).getContentTitle());
		assertEquals("Your run is waiting", shadowOf(notification).getContentText());
		assertEquals(activity.getApplicationInfo().icon, notification.icon);
		// "alert.mp3" is turned into the raw resource "alert" with its extension dropped.
		assertEquals(Uri.parse("android.resource://com.draderel.subwaysurf/raw/alert"), notification.sound);
		assertArrayEquals(new long[] { 100, 250, 100, 500 }, notification.vibrate);
		// The second log entry under this tag announces the notification, which needs logging
		// turned on by ShowLog(true).
		assertTrue(ShadowLog.getLogsForTag("NotificationServiceSS").get(1).msg.startsWith("Will show notification"));
	}

	@Test
	public void noNotificationWhileTheAppIsActive() throws Exception {
		// A null sound name and a date of now; the alarm still fires, but the app is in the
		// foreground.
		manager.ScheduleLocalNotification(new Date(), "Come back", "Your run is waiting", null);
		UnityHost.setForeground(true);
		fireNextAlarm();

		assertEquals(0, shadowOf(activity.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void removeAllCancelsEveryScheduledAlarm() {
		manager.ScheduleLocalNotification(new Date(), "One", "First", null);
		manager.ScheduleLocalNotification(new Date(), "Two", "Second", null);
		assertEquals(2, alarms.getScheduledAlarms().size());

		manager.RemoveAllActiveNotifications();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// The stored entries for scheduled notifications are removed too.
		assertEquals(0, activity.getSharedPreferences("NotificationsPrefs", 0).getAll().size());
	}
}
