/*
 * Robolectric tests for GCMIntentService. Registration returns a device token to Unity. A received
 * message goes to Unity as JSON while the app is in the foreground; otherwise it is posted as a
 * notification. Unregistering clears the token without sending a Unity message. The tests also
 * check registration errors, a missing sound name, and calls made without a UnityPluginActivity.
 * Delivery is simulated by passing each intent straight to the service's onHandleIntent.
 */
package com.draderel.subwaysurf;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;

import com.draderel.unityutilities.UnityHost;
import com.google.android.gcm.GCMBaseIntentService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	/** Plays the system: runs the intent through the app's GCMIntentService. */
	private static void deliver(Intent intent) {
		// Runs the intent synchronously, so every effect can be asserted right after the call.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(intent);
	}

	private static Intent message() {
		return new Intent(GCMBaseIntentService.ACTION_RECEIVE).putExtra("title", "Daily challenge").putExtra("message", "New run").putExtra("level", "3");
	}

	private static Notification onlyNotification(Application app) {
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Fails unless exactly one notification was posted.
		assertEquals(1, shadowOf(notifications).size());
		return shadowOf(notifications).getAllNotifications().get(0);
	}

	@Test
	public void registersReceivesMessagesAndUnregisters() throws Exception {
		Application app = UnityHost.launch().get().getApplication();
		assertTrue(GCMIntentService.registerDevice("PushReceiver", "alert.wav"));
		// registerDevice starts a service. Handing that started intent to the service completes
		// registration and sets the token.
		deliver(shadowOf(app).getNextStartedService());
		String token = GCMIntentService.getDeviceToken();
		assertFalse(token.isEmpty());

		UnityHost.setForeground(true);
		deliver(message());
		// The first recorded message is the registration result and the second is the pushed
		// message.
		assertEquals(2, unityMessages().size());
		String received = unityMessages().get(1);
		assertTrue(received, received.startsWith("PushReceiver.OnNotificationReceived("));
		// Drops the "PushReceiver.OnNotificationReceived(" prefix and the closing parenthesis,
		// leaving the JSON of the intent extras.
		JSONObject extras = new JSONObject(received.substring(received.indexOf('(') + 1, received.length() - 1));
		assertEquals("Daily challenge", extras.getString("title"));
		assertEquals("New run", extras.getString("message"));
		assertEquals("3", extras.getString("level"));

		UnityHost.setForeground(false);
		deliver(message());
		Notification notification = onlyNotification(app);
		assertEquals("Daily challenge", shadowOf(notification).getContentTitle());
		assertEquals("New run", shadowOf(notification).getContentText());
		assertEquals(com.draderel.gcmplugin.R.drawable.gcm_icon, notification.icon);
		// The sound name "alert.wav" becomes the raw resource "alert" in this package, with its
		// extension dropped.
		assertEquals(Uri.parse("android.resource://com.draderel.subwaysurf/raw/alert"), notification.sound);
		assertArrayEquals(new long[] { 100, 250, 100, 500 }, notification.vibrate);
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		assertTrue(GCMIntentService.unregisterDevice());
		assertEquals("", GCMIntentService.getDeviceToken());
		assertEquals("PushReceiver.OnGCMRegistrationComplete(" + token + ")", unityMessages().get(0));
		// Still two messages: the background delivery and unregistering send nothing to Unity.
		assertEquals(2, unityMessages().size());
	}

	@Test
	public void errorsReachUnityAndANotificationWithoutASoundNameHasNoSound() {
		Application app = UnityHost.launch().get().getApplication();
		// A null sound name, so the notification below must have no sound.
		GCMIntentService.registerDevice("PushReceiver", null);
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		deliver(new Intent(GCMBaseIntentService.ACTION_REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals(Arrays.asList("PushReceiver.OnGCMRegistrationError(ACCOUNT_MISSING)", "PushReceiver.OnGCMRegistrationError(SERVICE_NOT_AVAILABLE)"), unityMessages());

		UnityHost.setForeground(false);
		deliver(message());
		assertNull(onlyNotification(app).sound);
	}

	@Test
	public void withoutAUnityPluginActivityNothingIsRegistered() {
		// With no current Unity activity, registering and unregistering both report false and the
		// token stays empty.
		UnityPlayer.currentActivity = null;
		assertFalse(GCMIntentService.registerDevice("PushReceiver", "alert.wav"));
		assertFalse(GCMIntentService.unregisterDevice());
		assertEquals("", GCMIntentService.getDeviceToken());
	}
}
