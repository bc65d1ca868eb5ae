package com.draderel.unityplugin.adcolony;

import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.draderel.unityutilities.BaseUnityPlugin;
import com.draderel.unityutilities.UnityPluginActivity;
import com.unity3d.player.UnityPlayer;

/**
 * Bridge Interface for AdColony.
 *
 * Implements a thin layer between AdColony library and the unity code.
 *
 */
public class AdColonyBridgeAndroid extends BaseUnityPlugin implements AdColonyAdListener, AdColonyV4VCListener {
	
	private static final String TAG = "AdColony Android Bridge";
	private final String ADCOLONY_CALLBACK_RECEIVER_NAME	=  "AdColonyBridgeReceiver";
	private final String CALLBACK_onV4VCFinished 			=  "_callback_onV4VCFinished";
	private final String CALLBACK_onV4VCStarted 			=  "_callback_onV4VCStarted";
	private final String CALLBACK_onV4VCWatched 			=  "_callback_onV4VCWatched";
	
	public boolean debugLogEnabled = true;
	
	/**
	 * Logs message to the console - used for debugging
	 * @param message	Message to be logged.
	 */
	private void log(String message) {
		if (this.debugLogEnabled) {
			Log.i(TAG, "AdColonyBridgeAndroid: " + message);
		}
	}
	
	/**
	 * Configure AdColony - initial setup for AdColony library
	 * @param appId			AdColony App ID.
	 * @param zoneIDs	Array of Zone IDs to be configured.
	 */
	public void configure(final String appId, final String[] zoneIDs) {
		log("configure");
		// Registered on the calling thread, before the SDK setup that is queued for the UI thread.
		UnityPluginActivity.getCurrent().addPlugin(this);
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdColony.configure(UnityPlayer.currentActivity, "", appId, zoneIDs);
				// Added in the same UI-thread task, after configure, so the reward listener is
				// never registered before the SDK is set up.
				AdColony.addV4VCListener(AdColonyBridgeAndroid.this);
			}
		});
	}
	
	/**
	 * Determines if a V4VC ad is ready to be shown.
	 * @param zoneID	The AdColony zone ID which the ad will be shown in.
	 * @return			True if an ad could be shown in the specified zone.
	 */
	public boolean isV4VCReady(String zoneID) {
		log("isV4VCReady");
		// A new ad object is built on every call, so readiness is checked fresh each time rather
		// than cached.
		AdColonyV4VCAd ad = new AdColonyV4VCAd(zoneID);
		return ad.isReady();
	}
	
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
		log("onAdColonyAdAttemptFinished");
		// Finished reaches Unity only for ads that actually played; attempts that never displayed
		// send nothing.
		if (ad.shown()) {
			UnityPlayer.UnitySendMessage(ADCOLONY_CALLBACK_RECEIVER_NAME, CALLBACK_onV4VCFinished, "");
		}
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		log("onAdColonyAdStarted");
		UnityPlayer.UnitySendMessage(ADCOLONY_CALLBACK_RECEIVER_NAME, CALLBACK_onV4VCStarted, "");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pause AdColony
		AdColony.pause();
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
		// Unity gets "1" for a successful reward and "0" otherwise.
		String payload = reward.success() ? "1" : "0";
		
		log("onAdColonyV4VCReward");
		UnityPlayer.UnitySendMessage(ADCOLONY_CALLBACK_RECEIVER_NAME, CALLBACK_onV4VCWatched, payload);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resume AdColony
		AdColony.resume(UnityPluginActivity.getCurrent());
	}
	
	/**
	 * Plays a V4VC ad at the Zone ID specified.
	 * @param zoneID	AdColony Zone ID.
	 * @param showPrePopup	Show prompt dialog before displaying the V4VC ad.
	 * @param showPostPopup	Show V4VC rewards dialog after playing ad.
	 */
	public void playV4VCAd(final String zoneID, final boolean showPrePopup, final boolean showPostPopup) {
		log("playV4VCAd");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Create an Ad object for the given Zone ID
				AdColonyV4VCAd ad = new AdColonyV4VCAd(zoneID).withListener(AdColonyBridgeAndroid.this);

				// With no views left for the zone, nothing is shown and Unity receives no callback
				// at all.
				if (ad.getAvailableViews() > 0) {
					ad.withConfirmationDialog(showPrePopup).withResultsDialog(showPostPopup).show();
				}
			}
		});
	}
}
