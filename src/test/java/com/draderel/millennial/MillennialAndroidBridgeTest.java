/*
 * Robolectric tests for MillennialAndroidBridge: a cached interstitial is shown and dismissed, and
 * a failed fetch reaches Unity with its message text. Assertions run against the
 * receiver.method(argument) strings UnityHost recorded since launch.
 */
package com.draderel.millennial;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.unityutilities.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MillennialAndroidBridgeTest {
	private final MillennialAndroidBridge bridge = new MillennialAndroidBridge();

	@Before
	public void launch() {
		UnityHost.launch();
	}

	@Test
	public void cachesAndShowsAnInterstitial() {
		bridge.startSession("apid");
		bridge.cacheInterstitial();
		assertTrue(bridge.hasCachedInterstitial());
		bridge.showInterstitial();
		// Showing uses up the cached ad.
		assertFalse(bridge.hasCachedInterstitial());

		assertEquals(Arrays.asList("MillennialBridgeReceiver.callback_didCacheInterstitial()", "MillennialBridgeReceiver.callback_didShowInterstitial()",
				"MillennialBridgeReceiver.callback_didDismissInterstitial()"), unityMessages());
	}

	@Test
	public void reportsTheMessageAndShowsNothingWhenFetchingFails() {
		// Without an APID the fetch fails with "No APID set". Showing afterwards sends nothing.
		bridge.startSession("");
		bridge.cacheInterstitial();
		bridge.showInterstitial();

		assertFalse(bridge.hasCachedInterstitial());
		assertEquals(Arrays.asList("MillennialBridgeReceiver.callback_didFailToLoadInterstitial(No APID set)"), unityMessages());
	}
}
