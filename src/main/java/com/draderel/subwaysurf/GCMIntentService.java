/*
 * Registers the device for GCM push through GCMRegistrar and routes each incoming push either to a
 * named game-side callback object or to a system notification. registerDevice stores the callback
 * object name in a static field and the sound name in default shared preferences. The GCM service
 * callbacks read both later, so registerDevice or SetCallbackObjectName must run first for
 * messages to reach a named object. onMessage forwards the extras as JSON while
 * Utility.isApplicationActive reports true, and otherwise posts a notification built from the
 * "message" and "title" extras.
 */
package com.draderel.subwaysurf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.draderel.unityutilities.JSONUtils;
import com.draderel.unityutilities.UnityPluginActivity;
import com.draderel.unityutilities.Utility;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService
{
	/**
	 * Key that registerDevice writes the sound name under and generateNotification reads it back
	 * from.
	 */
	private static final String SHARED_PREFS_SOUND_NAME_KEY = "NotificationSoundName";
	
	private static final String UNITY_MESSAGE_GCM_REGISTRATION_COMPLETE = "OnGCMRegistrationComplete";
    private static final String UNITY_MESSAGE_GCM_REGISTRATION_ERROR = "OnGCMRegistrationError";
	private static final String UNITY_MESSAGE_GCM_ON_NOTIFICATION_RECEIVED = "OnNotificationReceived";
		
	/**
	 * Static so the static entry points and the service instance the GCM library creates share one
	 * value; it stays null until registerDevice or SetCallbackObjectName sets it.
	 */
	private static String _callbackObjectName;
	
	private static final String TAG = "GCMIntentService";

	static final String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	public GCMIntentService()
	{
	    super(PROJECT_ID); // Sender IDs
	}

	public static void SetCallbackObjectName(String gameObjectName)
	{
		_callbackObjectName = gameObjectName;
	}
	
	private static void NotifyApplication(Bundle extras)
	{
		// Every extra goes through JSONUtils; a null result is logged and nothing is sent.
		JSONObject jsonObject = JSONUtils.toJSONObject(extras);
		
		if(jsonObject != null)
		{
			UnityPluginActivity.unitySendMessage(_callbackObjectName, UNITY_MESSAGE_GCM_ON_NOTIFICATION_RECEIVED, jsonObject.toString()); 
		}
		else
		{
			Log.e(TAG, "Could not convert to JSON the notification message");
		}
	}
	
	/**
	 * Remove an ending from a filename
	 * 
	 *  @param fileName Name of the file to remove the ending from
	 *  @param ending Ending to remove from the file
	 *  
	 *  @return Resulting string after removing the ending from the file name
	 */
	private static String RemoveTerminationFromFile(String fileName, String ending)
	{	
		// replace drops every occurrence, not only a trailing one: "ding.wav" becomes "ding", and
		// "a.wav.wav" becomes "a".
		if (fileName.contains(ending))
		{
			fileName = fileName.replace(ending, "");
		}
		
		return fileName;
	}
	
	
	private static void generateNotification(Context context, String title, String message) 
	{
		int icon = com.draderel.gcmplugin.R.drawable.gcm_icon;
				
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		
		Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());   
		// CLEAR_TOP with SINGLE_TOP brings an existing activity forward instead of stacking a new
		// copy on top of it.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		// set intent so it does not start a new activity
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		
		// The notification is removed once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Null when registerDevice never stored a sound, in which case the notification gets no
		// custom sound.
		String soundAssetName = PreferenceManager.getDefaultSharedPreferences(context).getString(SHARED_PREFS_SOUND_NAME_KEY, null);	
		if (soundAssetName != null)
		{
			// Android does not support extensions on raw sound resources (notifications) so we have to remove them
			soundAssetName = RemoveTerminationFromFile(soundAssetName, ".wav");
			soundAssetName = RemoveTerminationFromFile(soundAssetName, ".mp3");
			soundAssetName = RemoveTerminationFromFile(soundAssetName, ".aiff");
			soundAssetName = RemoveTerminationFromFile(soundAssetName, ".caf");
			
			notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + soundAssetName);
		} 
		
		// The first value is the delay before vibrating, and the values after it alternate on and
		// off in milliseconds: wait 100, vibrate 250, pause 100, vibrate 500.
		long[] vibratePattern = { 100, 250, 100, 500 };
		notification.vibrate = vibratePattern;
 
		// The fixed ID 0 makes each new notification replace the one before it.
		notificationManager.notify(0, notification);
	}
	
	public static String getDeviceToken() 
	{
		Activity activity = UnityPluginActivity.getCurrent();
		
		if (activity != null)
		{
			Context context = activity.getApplicationContext();
			
			GCMRegistrar.checkDevice(context);
			
			GCMRegistrar.checkManifest(context);
			
			// GCMRegistrar returns an empty string when no registration ID is stored yet.
			String token = GCMRegistrar.getRegistrationId(context);
			
			Log.i(TAG, "getDeviceToken: returning token: " + token);
			
			return token;
		}
		else
		{
			Log.e(TAG, "getDeviceToken: Error: no current UnityPluginActivity");
		}
		
		return ""; 
	}
	
	public static boolean registerDevice(String callbackObjectName, String soundName)
	{
		// Save callback object name for later
		_callbackObjectName = callbackObjectName;
		
		Activity activity = UnityPluginActivity.getCurrent();
		
		if (activity != null)
		{		
			// The sound name is saved before registering so that later pushes can find it; commit
			// writes synchronously.
			SharedPreferences.Editor sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
			sharedPreferencesEditor.putString(SHARED_PREFS_SOUND_NAME_KEY, soundName);
			sharedPreferencesEditor.commit();
			
			// Register with server
			GCMRegistrar.register(activity.getApplicationContext(), PROJECT_ID);
			
			Log.v(TAG, "registerDevice: GCM Registering senderId: " + PROJECT_ID); 
			
			// true only means the request was issued; the result arrives later through
			// onRegistered or onError.
			return true;
		}
		else
		{
			Log.e(TAG, "registerDevice: Error: No current UnityPluginActivity");
			
			return false;
		}
	}
	
	public static boolean unregisterDevice()
	{
		Activity activity = UnityPluginActivity.getCurrent();
		
		if (activity != null)
		{
			// onUnregistered only logs, so no message reaches the callback object when
			// unregistration completes.
			GCMRegistrar.unregister(activity.getApplicationContext());
			
			Log.v(TAG, "unregisterDevice");
			
			return true;
		}
		else
		{
			Log.e(TAG, "unregisterDevice: Error: No current UnityPluginActivity");
			
			return false;
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) 
	{	
		Log.i(TAG, "onMessage: " + intent);
		
		Bundle extras = intent.getExtras();
		
		// Active app: the raw extras go to the game; otherwise the user sees a system
		// notification.
		if(Utility.isApplicationActive(context))
		{
			NotifyApplication(extras);
		}
		else
		{
			String message = extras.getString("message");
			String title = extras.getString("title");
			
			generateNotification(context, title, message);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) 
	{
		Log.i(TAG, "onDeletedMessages: " + total);
	}

	@Override
	public void onError(Context context, String errorId) 
	{
		Log.i(TAG, "onError: " + errorId);
		// Fatal and recoverable errors both use the registration error message, with the error ID
		// as payload.
		UnityPluginActivity.unitySendMessage(_callbackObjectName, UNITY_MESSAGE_GCM_REGISTRATION_ERROR, errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) 
	{
		Log.i(TAG, "onRecoverableError: " + errorId);
		UnityPluginActivity.unitySendMessage(_callbackObjectName, UNITY_MESSAGE_GCM_REGISTRATION_ERROR, errorId);	
		
		// Returning false tells the GCM library not to retry the failed operation.
		return false;
	}
	
	/**
	 * Called on registration
	 */
	@Override
	protected void onRegistered(Context context, String regId) 
	{
		Log.i(TAG, "onRegistered: regId = " + regId);
		
		// The registration ID itself is the message payload, so the game side can pass it on to
		// its server.
		UnityPluginActivity.unitySendMessage(_callbackObjectName, UNITY_MESSAGE_GCM_REGISTRATION_COMPLETE, regId);
	}

	/**
	 * Called on unregistration
	 */
	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		Log.i(TAG, "onUnregistered: " + regId);
	}
}
