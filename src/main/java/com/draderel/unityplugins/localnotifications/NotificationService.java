/*
 * Receives the alarm broadcasts scheduled by LocalNotificationsManager and posts a status-bar
 * notification, but only while Utility.isApplicationActive reports the app as not active. The
 * intent extras carry the id, message, title and optional sound name, and tapping the notification
 * reopens the app's launch activity with that id attached. The log flag is read from shared
 * preferences on each broadcast rather than kept from earlier ones.
 */
package com.draderel.unityplugins.localnotifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.draderel.unityutilities.Utility;

public class NotificationService extends BroadcastReceiver{

	public static final String NOTIFICATION_ID = "NotifId";
	public static final String NOTIFICATION_MESSAGE = "NotifMessage";
	public static final String NOTIFICATION_TITLE = "NotifTitle";
	public static final String NOTIFICATION_SOUND_PATH = "NotifSoundName";
	public static final String SHOULD_SHOW_LOG_PREF = "ShouldShowLogPlayerPref";
	public static final String SHOW_LOG_KEY = "ShouldShowLog";
	private static final String LOG_TAG = "NotificationServiceSS";
	
	private static boolean showLog = false;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences settings = context.getSharedPreferences(SHOULD_SHOW_LOG_PREF, Context.MODE_PRIVATE);
		// Reread on every broadcast because the receiver can run in a fresh process where the
		// static still holds its default of false.
		showLog = settings.getBoolean(SHOW_LOG_KEY, false);
		
		showNotification(context,intent);
	}
	
	private String RemoveTerminationFromFilename(String filename, String termination)
	{
		// replace removes every occurrence, not only a trailing one: "ding.wav" becomes "ding".
		if(filename.contains(termination))
		{
			filename = filename.replace(termination, "");
		}
		return filename;
	}
	
	private void showNotification(Context ctx, Intent intent){
		boolean isApplicationActive = Utility.isApplicationActive(ctx);
		if(!isApplicationActive)
		{
			// getInt gives 0 when the extra is absent; LocalNotificationsManager always puts it.
			int notificationId = intent.getExtras().getInt(NOTIFICATION_ID);
			String notificationMessage = intent.getExtras().getString(NOTIFICATION_MESSAGE);
			String notificationTitle = intent.getExtras().getString(NOTIFICATION_TITLE);
			String soundPath = intent.getExtras().getString(NOTIFICATION_SOUND_PATH);
			if(showLog) 
				Log.v(LOG_TAG, "Will show notification with title: " + notificationTitle  + " and message: " + notificationMessage);

		

			Intent startIntent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
	
			startIntent.putExtra(NOTIFICATION_ID, notificationId);				
			// With CLEAR_TOP and SINGLE_TOP, a running instance of the launch activity is brought
			// forward and receives the intent through onNewIntent instead of a new instance being
			// created.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
			// Request code 0 and no flags mean all notifications share one content PendingIntent
			// slot.
			PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, startIntent, 0);
			NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
			
			// Uses the app's own icon, with the message doubling as ticker text.
			Notification note = new Notification(ctx.getApplicationInfo().icon, notificationMessage, System.currentTimeMillis());
			note.setLatestEventInfo(ctx, notificationTitle, notificationMessage, contentIntent);

			// The sound name is optional; only set a sound when one was given
			if(soundPath != null)
			{
				// Raw resources are addressed by name without an extension, so "alert.mp3" becomes
				// ".../raw/alert".
				soundPath = RemoveTerminationFromFilename(soundPath, ".wav");
				soundPath = RemoveTerminationFromFilename(soundPath, ".mp3");
				soundPath = RemoveTerminationFromFilename(soundPath, ".aiff");
				soundPath = RemoveTerminationFromFilename(soundPath, ".caf");
				note.sound = Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/" +soundPath);
			}
			// The first value is the delay, then on and off durations alternate in milliseconds:
			// wait 100, vibrate 250, pause 100, vibrate 500.
			note.vibrate = new long[] { 100, 250, 100, 500};
			nm.notify(notificationId, note);
		}
		else
		{
			if(showLog) 
				Log.v(LOG_TAG, "Application is active. Can not show local notification!");
		} 
	}
}
