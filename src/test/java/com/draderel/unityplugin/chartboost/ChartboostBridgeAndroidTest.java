/*
 * Robolectric tests for ChartboostBridgeAndroid at the "Main Menu" location. They cover the cache,
 * show, dismiss and close sequence, and lifecycle calls passed on to Chartboost. They also check
 * that the delegate flags can stop a request or a display, and that a failed load reports its
 * location. The controller from launch drives the activity lifecycle.
 */
package com.draderel.unityplugin.chartboost;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.unityutilities.UnityHost;
import com.draderel.unityutilities.UnityPluginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChartboostBridgeAndroidTest {
	private final ChartboostBridgeAndroid bridge = new ChartboostBridgeAndroid();
	private ActivityController<UnityPluginActivity> controller;

	@Before
	public void launch() {
		controller = UnityHost.launch();
	}

	@Test
	public void cachesAndShowsAnInterstitialAndPassesTheActivityLifecycleOn() {
		bridge.startSession("app-id", "signature");
		bridge.cacheInterstitial();
		assertTrue(bridge.hasCachedInterstitial());
		bridge.showInterstitial();
		assertFalse(bridge.hasCachedInterstitial());
		controller.pause().resume();

		assertEquals(Arrays.asList("ChartboostBridgeReceiver.callback_didCacheInterstitial(Main Menu)", "ChartboostBridgeReceiver.callback_didShowInterstitial(Main Menu)",
				"ChartboostBridgeReceiver.callback_didDismissInterstitial(Main Menu)", "ChartboostBridgeReceiver.callback_didCloseInterstitial(Main Menu)"),
				unityMessages());
		// Lifecycle events from launch (create, start) and from the test (pause, resume) reach
		// Chartboost in this order.
		assertEquals(Arrays.asList("onCreate", "onStart", "onPause", "onResume"), UnityHost.loggedMessages("Chartboost"));
	}

	@Test
	public void delegateFlagsHoldBackRequestsAndDisplays() {
		bridge.startSession("app-id", "signature");
		// With requests refused, caching produces neither a cached ad nor a Unity message.
		bridge.delegate_shouldRequestInterstitial = false;
		bridge.cacheInterstitial();
		assertFalse(bridge.hasCachedInterstitial());

		bridge.delegate_shouldRequestInterstitial = true;
		// With display refused, the cached ad survives the show call. Only the cache message is
		// sent.
		bridge.delegate_shouldDisplayInterstitial = false;
		bridge.cacheInterstitial();
		bridge.showInterstitial();
		assertTrue(bridge.hasCachedInterstitial());
		assertEquals(Arrays.asList("ChartboostBridgeReceiver.callback_didCacheInterstitial(Main Menu)"), unityMessages());
	}

	@Test
	public void reportsTheLocationWhenLoadingFails() {
		// Empty credentials make the load fail, and the failure is reported with the location
		// name.
		bridge.startSession("", "");
		bridge.cacheInterstitial();
		bridge.showInterstitial();

		assertFalse(bridge.hasCachedInterstitial());
		assertEquals(Arrays.asList("ChartboostBridgeReceiver.callback_didFailToLoadInterstitial(Main Menu)"), unityMessages());
	}
}
