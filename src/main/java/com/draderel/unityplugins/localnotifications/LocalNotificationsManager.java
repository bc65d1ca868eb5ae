/*
 * Schedules alarm-driven local notifications through AlarmManager and cancels them again. Each
 * alarm fires a broadcast to NotificationService, which builds the actual notification.
 * GetInstance lazily creates the single instance and captures Unity's current activity and
 * application context, which every other method uses, so it must run first. Each alarm's request
 * code is kept in one SharedPreferences file so RemoveAllActiveNotifications can rebuild and
 * cancel the matching pending intents. The log flag lives in a second preferences file that
 * NotificationService also reads.
 */
package com.draderel.unityplugins.localnotifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.Map;

public class LocalNotificationsManager  {

	private static Activity appActivity = null;
	private static Context appContext = null;
	private static LocalNotificationsManager _instance = null;
	private static final String PREFS_NAME = "NotificationsPrefs";
	/**
	 * Sent as the notification id of every alarm, so a notification that is still shown is
	 * replaced by the next one posted with this id.
	 */
	private static int NOTIF_ID = 241521;
	private static final String LOG_TAG = "NotificationServiceSS";
	private static boolean showLog = false;

	public static LocalNotificationsManager GetInstance()
	{
		if(_instance == null)
		{
			_instance = new LocalNotificationsManager();
			appActivity = UnityPlayer.currentActivity;
			appContext=appActivity.getApplicationContext();
			// Restores the log flag persisted by ShowLog, so it survives a process restart.
			SharedPreferences settings = appActivity.getSharedPreferences(NotificationService.SHOULD_SHOW_LOG_PREF, Context.MODE_PRIVATE);
			showLog = settings.getBoolean(NotificationService.SHOW_LOG_KEY, false);
		}
		
		return _instance;
	}

	/**
	 * The key is the request code itself and only the values are read back, so each alarm keeps
	 * its own entry.
	 */
	private void SaveNotificationToPrefs(int notifId)
	{
		SharedPreferences settings = appActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt(notifId + "", notifId);
	    // commit writes synchronously, so the next ScheduleLocalNotification call already sees
	    // this code in its collision check.
	    editor.commit();
	}
	
	public void RemoveAllActiveNotifications()
	{
		AlarmManager alarmManager = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);
	    
		SharedPreferences settings = appActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		Map<String,?> prefEntries = settings.getAll();
		Object[] keys = prefEntries.keySet().toArray();
	    
	    for(int i = 0; i < keys.length; i++) {
	      	// The cast holds because SaveNotificationToPrefs writes only int values into this
	      	// file.
	      	Integer notifId = (Integer)prefEntries.get(keys[i]);
	      	// Intent matching ignores extras, so an intent with only the receiver class plus the
	      	// saved request code identifies the same pending intent that ScheduleLocalNotification
	      	// registered.
	      	alarmManager.cancel(PendingIntent.getBroadcast(appContext, notifId, new Intent(appActivity, NotificationService.class), PendingIntent.FLAG_NO_CREATE));
	    }

	    // Every stored code is removed, including any whose pending intent was not found.
	    SharedPreferences.Editor editor = settings.edit();
	    editor.clear();
	    editor.commit();

		if(showLog) 
	    	Log.v(LOG_TAG, "Local notifications available left: " + settings.getAll().size());
	}

	public void ScheduleLocalNotification(Date triggerDate, String title, String message, String soundName)
	{
		Intent i = new Intent(appActivity, NotificationService.class);	
		i.putExtra(NotificationService.NOTIFICATION_ID, NOTIF_ID);

		// Null arguments are left out, and NotificationService then reads null for that extra.
		if(title != null)
			i.putExtra(NotificationService.NOTIFICATION_TITLE, title);
		if(message != null)
			i.putExtra(NotificationService.NOTIFICATION_MESSAGE, message);
		if(soundName != null)
			i.putExtra(NotificationService.NOTIFICATION_SOUND_PATH, soundName);

		// The cast keeps only the low 32 bits of the millisecond clock. A code already saved for an
		// alarm scheduled in the same millisecond is stepped past, so each alarm gets its own
		// request code, and the same value is saved below for cancelling.
		int requestCode = (int)System.currentTimeMillis();
		// For example, if the clock gives 1000 and 1000 is already saved, 1001 is checked next.
		while (appActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getAll().containsValue(requestCode))
			requestCode++;
		// A distinct request code keeps each alarm's PendingIntent separate; with a shared code
		// the same intent would be reused and an earlier alarm overwritten.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, requestCode, i, 0);

		AlarmManager alarmManager = (AlarmManager) appActivity.getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP uses wall-clock time and wakes the device; a trigger time already in the past
		// fires right away.
		alarmManager.set(AlarmManager.RTC_WAKEUP, triggerDate.getTime(), pendingIntent);

		SaveNotificationToPrefs(requestCode);

	 	if(showLog) 
	    	Log.v(LOG_TAG, "Local notification has been scheduled for " + triggerDate.toString() + " with title: " + title + " and message: " + message);
	}
	
	/**
	 * Updates the in-memory flag and persists it, so NotificationService reads the new value on
	 * its next broadcast.
	 */
	public void ShowLog(boolean showIt)
	{
		SharedPreferences settings = appActivity.getSharedPreferences(NotificationService.SHOULD_SHOW_LOG_PREF, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean(NotificationService.SHOW_LOG_KEY, showIt);
	    showLog = showIt;
	    editor.commit();
	}
}
