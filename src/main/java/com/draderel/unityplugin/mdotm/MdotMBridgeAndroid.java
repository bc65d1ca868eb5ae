/*
 * Connects a Unity game to the MdotM interstitial SDK on Android. Unity calls the public methods,
 * which post the SDK work to the activity's UI thread, and the SDK listener reports events back to
 * Unity. Load, show, click, dismiss and failure events go through UnitySendMessage to a named
 * receiver object. startSession must be called first, because its posted task creates the request
 * and interstitial that the cache and show tasks use. The should* methods only return public flags
 * that Unity sets.
 */
package com.draderel.unityplugin.mdotm;

import android.util.Log;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;
import com.mdotm.android.view.MdotMInterstitial;
import com.unity3d.player.UnityPlayer;

public class MdotMBridgeAndroid {

	public boolean debugLogsEnabled = true;

	/**
	 * UnitySendMessage targets a scene GameObject by this name, and the callback constants name
	 * methods on it, so both must match the Unity side; each send passes an empty payload.
	 */
	private final String MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME = "MdotMBridgeReceiver";
	private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";
	private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";
	private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";
	private final String CALLBACK_didClickInterstitial = "callback_didClickInterstitial";
	private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";

	private String _appId = "";
	/**
	 * Volatile because it is written on the UI thread but read by hasCachedInterstitial on
	 * whatever thread Unity calls from.
	 */
	volatile MdotMInterstitial interstitial;
	MdotMAdRequest request;
	public boolean delegate_shouldRequestInterstitial = true;
	public boolean delegate_shouldDisplayInterstitial = true;
	public boolean delegate_shouldRequestInterstitialsInFirstSession = true;
	/**
	 * Passed to loadInterstitial; only the interstitial callbacks do anything, because this bridge
	 * never loads banners.
	 */
	private MdotMAdEventListener eventCallback =  new MdotMAdEventListener() {

		@Override
		public void onReceiveInterstitialAd() {
			log("didCacheInterstital");
			UnityPlayer.UnitySendMessage(
					MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial, "");
		}

		@Override
		public void onReceiveBannerAd() {

		}

		@Override
		public void onLeaveApplicationFromInterstitial() {
			log("onLeaveApplicationFromInterstitial");
		}

		@Override
		public void onLeaveApplicationFromBanner() {

		}

		@Override
		public void onInterstitialDismiss() {
			log("didDismissInterstitial");
			UnityPlayer.UnitySendMessage(
					MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial, "");
		}

		@Override
		public void onInterstitialAdClick() {
			log("didClickInterstital");
			UnityPlayer.UnitySendMessage(
					MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial, "");
		}

		@Override
		public void onFailedToReceiveInterstitialAd() {
			log("didFailToLoadInterstitial");
			UnityPlayer.UnitySendMessage(
					MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, "");
		}

		@Override
		public void onFailedToReceiveBannerAd() {

		}

		@Override
		public void onDismissScreen() {

		}

		@Override
		public void onBannerAdClick() {

		}

		@Override
		public void willShowInterstitial() {
			log("willShowInterstital");
		}

		@Override
		public void didShowInterstitial() {
			log("didShowInterstitial");
			UnityPlayer.UnitySendMessage(
					MDOTM_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, "");
		}
		
	};
	
	/**
	 * debugLogsEnabled is checked on every call, so Unity can switch logging on or off at runtime.
	 */
	private void log(String message) {
		if (debugLogsEnabled)
			Log.i("MdotMAndroidBridge", "MdotMBridgeAndroid: " + message);
	}

	public void cacheInterstitial() {
		log("cacheInterstitial");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A NullPointerException is thrown here if startSession has not been called yet,
				// since interstitial is still null.
				interstitial.loadInterstitial(eventCallback, request);
			}
		});
		
	}

	public boolean hasCachedInterstitial() {
		log("hasCachedInterstitial");
		// Read on the caller's thread, not the UI thread. Until startSession's posted task has
		// run there is no interstitial, so nothing is cached yet.
		return interstitial != null && interstitial.isInterstitialReady;
	}

	public boolean shouldDisplayInterstitial(String location) {
		log("shouldDisplayInterstitial");
		return delegate_shouldDisplayInterstitial;
	}

	public boolean shouldRequestInterstitial(String location) {
		log("shouldRequestInterstitial");
		return delegate_shouldRequestInterstitial;
	}

	public boolean shouldRequestInterstitialsInFirstSession() {
		log("shouldRequestInterstitialsInFirstSession");
		return delegate_shouldRequestInterstitialsInFirstSession;
	}

	public void showInterstitial() {
		log("showInterstitial");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				interstitial.showInterstitial(UnityPlayer.currentActivity);
			}
		});
		
	}

	public void startSession(String appId) {
		log("startSession");
		// Kept in a field so the posted task can read it; if startSession is called twice before
		// the task runs, the later id is the one used.
		_appId = appId;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				request = new MdotMAdRequest();
				request.setAppKey(_appId);
				request.setVidSupport("0");

				// Each startSession replaces the interstitial and request, so any ad cached by the
				// earlier instance is no longer reachable.
				interstitial = new MdotMInterstitial(UnityPlayer.currentActivity);
				interstitial.setStyle(1);
				interstitial.setFrame(true, R.drawable.mdotm_frame, R.drawable.close_button_60x60);
			}
		});
		
	}

}
