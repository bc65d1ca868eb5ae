// Stand-in for the Chartboost SDK (an ad service, not rebuilt here): with no ad server, a location
// cached with an app id is ready at once, and showing it reports it displayed, dismissed and closed.
// The activity lifecycle calls are logged under the tag "Chartboost".
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static String appId;
	private static ChartboostDelegate delegate = new ChartboostDelegate() {
	};
	private static final Set<String> cached = new HashSet<String>();

	public static void startWithAppId(Activity activity, String id, String signature) {
		appId = id;
		cached.clear();
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void setImpressionsUseActivities(boolean useActivities) {
	}

	public static void setAutoCacheAds(boolean autoCache) {
	}

	public static void cacheInterstitial(String location) {
		if (!delegate.shouldRequestInterstitial(location))
			return;
		if (appId == null || appId.isEmpty()) {
			delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.INTERNAL);
			return;
		}
		cached.add(location);
		delegate.didCacheInterstitial(location);
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	public static void showInterstitial(String location) {
		if (!cached.contains(location) || !delegate.shouldDisplayInterstitial(location))
			return;
		cached.remove(location);
		delegate.didDisplayInterstitial(location);
		delegate.didDismissInterstitial(location);
		delegate.didCloseInterstitial(location);
	}

	public static void onCreate(Activity activity) {
		Log.d(TAG, "onCreate");
	}

	public static void onStart(Activity activity) {
		Log.d(TAG, "onStart");
	}

	public static void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.d(TAG, "onPause");
	}

	public static void onStop(Activity activity) {
		Log.d(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}
}
