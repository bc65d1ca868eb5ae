/*
 * Gives Unity synchronous access to Android device and app details. These include the API level,
 * OS version, package version, storage paths, free memory, device ID and locale. It also has
 * fire-and-forget helpers for a native alert dialog and the clipboard. Each query reads
 * UnityPlayer.currentActivity at call time, and the UI work is posted with runOnUiThread. A button
 * press in a popup reaches the Unity object "DeviceUtility Receiver" through UnitySendMessage. The
 * popup's message is the caller's cookie and the Android button index joined by ";", so one
 * receiver can tell apart answers to different popups.
 */
package com.draderel.unityplugin.deviceutility;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;

public class DeviceUtilityBridgeAndroid
							implements DialogInterface.OnClickListener {
	private final String CALLBACK_RECEIVER_NAME  =  "DeviceUtility Receiver";
	private final String CALLBACK_alertViewDidDismissWithButtonIndex  =  "_callback_alertViewDidDismissWithButtonIndex";
	
	/**
	 * Joins cookie and button index in the popup callback, e.g. cookie 7 and which -2 give "7;-2".
	 */
	private final String PARAMETER_SEPARATOR = ";";
	
	/**
	 * Off by default; setDeviceUtilityDebugEnabled turns it on or off at runtime.
	 */
	public boolean debugLogEnabled = false;
	
	private void log(String message) {
		if (this.debugLogEnabled) {
			Log.i("DeviceUtility Android Bridge", message);
		}
	}
	
	public int getAndroidApiLevel() {
		log("getAndroidApiLevel");
		return Build.VERSION.SDK_INT;
	}
	
	public String getAndroidExternalSavePath() {
		log("getAndroidExternalSavePath");
		// getExternalFilesDir returns null when shared storage is not available, and that null is
		// passed back to Unity as is.
		File path = UnityPlayer.currentActivity.getExternalFilesDir(null);
		if (path != null) {
			return path.getAbsolutePath();
		} 
		return null;
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getAndroidVersionCode() {
		log("getAndroidVersionCode");
		try {
			Context ctx = UnityPlayer.currentActivity.getApplicationContext();
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return 0;
	}
	
	/**
	 * Returns null when the package lookup fails.
	 */
	public String getBundleVersion() {
		log("getBundleVersion");
		try {
			Context ctx = UnityPlayer.currentActivity.getApplicationContext();
			PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	public String getCachePath() {
		log("getCachePath");
		File cachePath = UnityPlayer.currentActivity.getCacheDir();
		return cachePath.getAbsolutePath();
	}
	
	public int getDeviceFreeMemory() {
    	ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity.getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo(memInfo);  
    	// availMem is in bytes and is divided by 1048576 (1 MiB) before the int cast, e.g.
    	// 1610612736 bytes gives 1536.
    	return (int) (memInfo.availMem / 1048576L);		
	}
	
	public String getDeviceIdentifier() {
		log("getDeviceIdentifier");
		// The secure ANDROID_ID setting, returned as a string.
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID); 
	}
	
	/**
	 * Builds "language-COUNTRY": en/US gives "en-US" and en with no country gives "en". A language
	 * code that is not two letters, such as "fil", gives "".
	 */
	public String getLocale() {
		log("getLocale");
		Locale locale = Locale.getDefault();
		String isoLanguage = locale.getLanguage().toLowerCase(Locale.US);
		String isoCountry = "";
		// Force 2-letter ISO 639-1 code for language
		if (isoLanguage.length() == 2) {
			// The country is appended only when it is exactly two letters, so numeric region codes
			// such as "419" are dropped.
			isoCountry = locale.getCountry().toUpperCase(Locale.US); 
			if (isoCountry.length() == 2) {
			  isoLanguage += "-" + isoCountry;
			}
		} else {
			isoLanguage = "";
		}
		return isoLanguage;					
	}
	
	public String getOSVersion() {
		log("getOSVersion");
		return Build.VERSION.RELEASE;
	}
	
	public String getUserDataPath() {
		log("getUserDataPath");
		File userDataPath = UnityPlayer.currentActivity.getFilesDir();
		return userDataPath.getAbsolutePath();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
			log("onClick");
			UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME, CALLBACK_alertViewDidDismissWithButtonIndex, String.format(Locale.US, "%d", which));
	}
	
	// Shows the popup and reports the clicked button together with the caller's cookie
	private class NativePopupRunnable
			implements Runnable, DialogInterface.OnClickListener {

		/**
		 * Echoed back in the callback so Unity can match a button press to the call that opened
		 * this popup.
		 */
		private int _cookie = 0;
		private String _title;
		private String _message;
		private String _dismissButton;
		private String _positiveButton;
		private String _negativeButton;		
		
		public NativePopupRunnable(int cookie, String title, String message, String dismissButton,
				String positiveButton, String negativeButton) {
			super();
			this._cookie = cookie;
			this._title = title;
			this._message = message;
			this._dismissButton = dismissButton;
			this._positiveButton = positiveButton;
			this._negativeButton = negativeButton;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
				log("onClick");
				UnityPlayer.UnitySendMessage(CALLBACK_RECEIVER_NAME, CALLBACK_alertViewDidDismissWithButtonIndex, String.format(Locale.US, "%d%s%d", this._cookie, PARAMETER_SEPARATOR, which));
		}
		
		@Override
		public void run() {
			AlertDialog.Builder builder;
			
			// The themed Builder constructor exists only from Honeycomb on, so older devices get
			// the default dialog theme.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)	{
				builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
			} else {
				builder = new AlertDialog.Builder(UnityPlayer.currentActivity, android.R.style.Theme_Holo_Dialog);
			}								

			builder.setTitle(this._title);
			builder.setMessage(this._message);
	
			// negative button is always needed
			builder.setNegativeButton(this._dismissButton, this);
	
			// A back-press cancel closes the dialog without calling onClick, so Unity gets no
			// callback in that case.
			builder.setCancelable(true);
			
			if (this._positiveButton != null)
			{
				// Button mapping: dismissButton is NEGATIVE (-2), positiveButton is POSITIVE (-1)
				// and negativeButton is NEUTRAL (-3); a null label leaves that optional button
				// out.
				builder.setPositiveButton(this._positiveButton, this);
			}

			if (this._negativeButton != null)
			{
				builder.setNeutralButton(this._negativeButton, this);
			}		
			
			builder.show();			
		}
	};	
	
	public void showNativePopup(int cookie, String title, String message, String dismissButton,
			String positiveButton, String negativeButton) {
		log("showNativePopup");
		
		// A new runnable per call keeps each popup's cookie and labels separate even when several
		// popups are open at once.
		UnityPlayer.currentActivity.runOnUiThread(new NativePopupRunnable(cookie, title, message, dismissButton, positiveButton, negativeButton));
	}
	
	private class SetDeviceClipBoardRunnable implements Runnable {
		private String _text;

		public SetDeviceClipBoardRunnable(String text) {
			this._text = text;
		}
		
		@Override
		public void run() {
			ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip label is empty; only the text is stored.
			ClipData clip = ClipData.newPlainText("", this._text);
			clipboard.setPrimaryClip(clip);		
		}
	}

	public void setDeviceClipBoard(String text) {
		UnityPlayer.currentActivity.runOnUiThread(new SetDeviceClipBoardRunnable(text));
	}
	
	public void setDeviceUtilityDebugEnabled(boolean enabled) {
		// The flag is set before logging, so turning logging on logs this call and turning it off
		// does not.
		this.debugLogEnabled = enabled;
		log("setDeviceUtilityDebugEnabled");
	}
	
}
