/*
 * Robolectric tests for the NativeXPlugin singleton. They cover session creation, then caching and
 * showing the customPlacement interstitial, and a failed session that also fails the load. Because
 * the instance outlives each test, it is reset before every test.
 */
package com.draderel.nativexplugin;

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
public class NativeXPluginTest {
	private final NativeXPlugin plugin = NativeXPlugin.instance();

	@Before
	public void launch() {
		UnityHost.launch();
		// NativeXPlugin.instance() returns the same object across tests, so a session left open by
		// an earlier test must be ended here.
		plugin.endSession();
	}

	@Test
	public void createsASessionThenCachesAndShowsAnInterstitial() {
		plugin.startSession("app-id");
		assertTrue(plugin.hasSession());
		String sessionMessage = unityMessages().get(0);
		// The session argument varies, so only its shape is matched and the exact string is reused
		// in the final comparison.
		assertTrue(sessionMessage, sessionMessage.matches("NativeXBridgeReceiver\\.callback_didCreateSession\\(.+\\)"));

		plugin.cacheInterstitial();
		assertTrue(plugin.hasCachedInterstitial());
		plugin.showInterstitial();
		assertFalse(plugin.hasCachedInterstitial());
		plugin.endSession();
		assertFalse(plugin.hasSession());

		assertEquals(Arrays.asList(sessionMessage, "NativeXBridgeReceiver.callback_didCacheInterstitial(customPlacement)",
				"NativeXBridgeReceiver.callback_didDisplayInterstitial(customPlacement)", "NativeXBridgeReceiver.callback_didDismissInterstitial(customPlacement)"),
				unityMessages());
	}

	@Test
	public void failsWithoutASession() {
		plugin.startSession("");
		plugin.cacheInterstitial();
		plugin.showInterstitial();

		// With an empty app id no session is created, and caching then sends a load failure
		// instead of a cache message.
		assertFalse(plugin.hasSession());
		assertFalse(plugin.hasCachedInterstitial());
		assertEquals(Arrays.asList("NativeXBridgeReceiver.callback_didFailToCreateSession()", "NativeXBridgeReceiver.callback_didFailToLoadInterstitial(customPlacement)"),
				unityMessages());
	}
}
