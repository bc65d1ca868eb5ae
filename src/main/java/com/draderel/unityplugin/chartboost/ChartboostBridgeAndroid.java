/*
 * Bridges the Chartboost SDK to Unity for interstitial ads. startSession stores the app
 * credentials and registers the plugin with UnityPluginActivity. It then configures Chartboost on
 * the UI thread: it starts the SDK, installs the delegate, turns off auto caching and issues
 * onCreate and onStart. The delegate relays each SDK event to the Unity object
 * "ChartboostBridgeReceiver" through UnitySendMessage, with the ad location as the message. The
 * cache, check and show calls all use the fixed location "Main Menu". With auto caching off,
 * callers load an ad through cacheInterstitial before expecting hasCachedInterstitial to be true
 * or showInterstitial to have an ad.
 */
package com.draderel.unityplugin.chartboost;

import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.draderel.unityutilities.BaseUnityPlugin;
import com.draderel.unityutilities.UnityPluginActivity;
import com.unity3d.player.UnityPlayer;

public class ChartboostBridgeAndroid extends BaseUnityPlugin  {

		/**
		 * Public so the Unity side can silence the bridge's logging; log only writes when it is
		 * true.
		 */
		public boolean debugLogsEnabled = true;
		private void log(String message) {
			if(this.debugLogsEnabled) {
				Log.i("Chartboost Android Bridge", "ChartboostBridgeAndroid: " + message);
			}
		}	
		
	    /**
	     * UnitySendMessage finds the target GameObject and method by name, so these strings must
	     * match the Unity receiver object and its method names exactly.
	     */
	    private final String CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME  =  "ChartboostBridgeReceiver";
		private final String CALLBACK_didCacheInterstitial 				=  "callback_didCacheInterstitial";
		private final String CALLBACK_didFailToLoadInterstitial 		=  "callback_didFailToLoadInterstitial";
		private final String CALLBACK_didDismissInterstitial 			=  "callback_didDismissInterstitial";
		private final String CALLBACK_didCloseInterstitial 				=  "callback_didCloseInterstitial";
		private final String CALLBACK_didClickInterstitial 				=  "callback_didClickInterstitial";
		private final String CALLBACK_didShowInterstitial 				=  "callback_didShowInterstitial";
		
		/**
		 * Kept as fields so the UI-thread runnable in startSession can read them; the runnable
		 * reads them when it runs, not when it is posted.
		 */
		private String _appId = "";
		private String _appSignature = "";
		
		/**
		 * The delegate reads these public flags every time the SDK asks, so Unity can change them
		 * at any time and the next request or display uses the new value.
		 */
		public boolean delegate_shouldRequestInterstitial = true; 		// Should the interstitial request an ad from the server?
		public boolean delegate_shouldDisplayInterstitial = true; 		// Should an interstitial be displayed?
		public boolean delegate_shouldRequestInterstitialsInFirstSession = true; // Should interstitials be requested in the first session?

		private ChartboostDelegate delegate = new ChartboostDelegate() {
			
			@Override
			public boolean shouldRequestInterstitial(String location) {
				log("shouldRequestInterstitial");
				// Returning false makes the SDK skip the request for this location.
				return delegate_shouldRequestInterstitial;
			}
			
			@Override
			public boolean shouldDisplayInterstitial(String location) {
				log("shouldDisplayInterstitial");
				return delegate_shouldDisplayInterstitial;
			}
			
			@Override
			public void didDisplayInterstitial(String location) {
				log("didShowInterstitial");
				// The location string is the only payload Unity receives for every event.
				UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, location);
			}
			
			@Override
			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
				log("didFailToLoadInterstitial");
				UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, location);
			}
			
			@Override
			public void didDismissInterstitial(String location) {
				log("didDismissInterstitial");
				UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial , location);
			}
			
			@Override
			public void didCloseInterstitial(String location) {
				log("didCloseInterstitial");
				UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCloseInterstitial , location);
			}
			
			@Override
			public void didClickInterstitial(String location) {
				log("didClickInterstital");
				UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial , location);
			}
			
			@Override
			public void didCacheInterstitial(String location) {
				log("didCacheInterstital");
				UnityPlayer.UnitySendMessage(CHARTBOOST_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial , location);
			}
			
		};		
		

		/*
		===========================================================================
		Interstitial Ads 
		===========================================================================
		*/
		
		/*
		Preload the interstitial ad into memory
		*/
		public void cacheInterstitial() {
			log("cacheInterstitial");
			// The SDK call is posted to the UI thread, so this method returns before caching has
			// started; Unity learns the outcome through didCacheInterstitial or
			// didFailToLoadInterstitial.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
					Chartboost.cacheInterstitial("Main Menu");			    	
			    }
			});		
		}
		
		/*
		Check if the Interstitial ad has been loaded
		*/		
		public boolean hasCachedInterstitial() {
			log("hasCachedInterstitial");
			// Unlike cache and show, this query runs directly on the calling thread and returns
			// its result synchronously.
			return Chartboost.hasInterstitial("Main Menu");
		}
		
		/*
		 Show an interstitial
		*/
		public void showInterstitial() {
			log("showInterstitial");
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	Chartboost.showInterstitial("Main Menu");
			    }
			});
		}		

		/*
		===========================================================================
		Life Cycle Methods
		===========================================================================
		*/
		
		/*
		Start Session
		*/
		public void startSession(String appId, String appSignature) {
			log("startSession");
			// Stored before the runnable is posted; if startSession is called twice before it
			// runs, both runs use the latest pair.
			this._appId = appId;
			this._appSignature = appSignature;
			// Registered before the SDK starts, so this plugin's lifecycle overrides below can
			// relay activity events to Chartboost.
			UnityPluginActivity.getCurrent().addPlugin(this);
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
					Chartboost.startWithAppId(UnityPlayer.currentActivity, _appId, _appSignature);
					Chartboost.setDelegate(delegate);
					// Impressions are shown as activities, and ads are loaded only when
					// cacheInterstitial asks.
					Chartboost.setImpressionsUseActivities(true);
					Chartboost.setAutoCacheAds(false);
					// The activity is already running when the session starts, so onCreate and
					// then onStart are replayed here in lifecycle order.
					Chartboost.onCreate(UnityPlayer.currentActivity);
					Chartboost.onStart(UnityPlayer.currentActivity);
			    }
			});									
		}
		
		/*
		Activity onResume
		*/
		@Override
		public void onResume() {
			// Each lifecycle override calls the base class first and then forwards the same event
			// to Chartboost for the current plugin activity.
			super.onResume();
			Chartboost.onResume(UnityPluginActivity.getCurrent());
		}
		
		/*
		Activity onPause
		*/
		@Override
		public void onPause() {
			super.onPause();
			Chartboost.onPause(UnityPluginActivity.getCurrent());
		}
		
		/*
		Activity onStart
		*/
		@Override
		public void onStart() {
			super.onStart();
			// onStart reaches Chartboost here as well as from startSession, so the SDK may see it
			// more than once.
			Chartboost.onStart(UnityPluginActivity.getCurrent());
		}
		
		/*
		Activity onStop
		*/
		@Override
		public void onStop() {
			super.onStop();
			Chartboost.onStop(UnityPluginActivity.getCurrent());
		}
		
		
		/*
		Activity onDestroy
		*/
		@Override
		public void onDestroy() {
			super.onDestroy();
			Chartboost.onDestroy(UnityPluginActivity.getCurrent());
		}
		
}
