/*
 * Robolectric tests that drive InmobiBridgeAndroid through a full interstitial cycle and a failed
 * load, then compare the Unity messages UnityHost recorded. Each test starts from a fresh
 * UnityHost launch, and each message has the form receiver.method(argument).
 */
package com.draderel.inmobi;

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
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InmobiBridgeAndroidTest {
	private final InmobiBridgeAndroid bridge = new InmobiBridgeAndroid();

	@Before
	public void launch() {
		UnityHost.launch();
	}

	@Test
	public void cachesAndShowsAnInterstitial() {
		bridge.startSession("app-id");
		bridge.cacheInterstitial();
		assertTrue(bridge.hasCachedInterstitial());
		bridge.showInterstitial();
		assertFalse(bridge.hasCachedInterstitial());
		// The click reaches Unity as the map's toString form, so one entry gives {button=install}.
		bridge.onInterstitialInteraction(null, Collections.singletonMap("button", "install"));

		assertEquals(Arrays.asList("InmobiBridgeReceiver.callback_didCacheInterstitial()", "InmobiBridgeReceiver.callback_didShowInterstitial()",
				"InmobiBridgeReceiver.callback_didDismissInterstitial()", "InmobiBridgeReceiver.callback_didClickInterstitial({button=install})"), unityMessages());
	}

	@Test
	public void reportsTheErrorCodeAndShowsNothingWhenLoadingFails() {
		assertFalse(bridge.hasCachedInterstitial());
		// An empty app id makes the load fail. The error code is passed to Unity, and the later
		// show call adds no message.
		bridge.startSession("");
		bridge.cacheInterstitial();
		bridge.showInterstitial();

		assertFalse(bridge.hasCachedInterstitial());
		assertEquals(Arrays.asList("InmobiBridgeReceiver.callback_didFailToLoadInterstitial(INVALID_REQUEST)"), unityMessages());
	}
}
