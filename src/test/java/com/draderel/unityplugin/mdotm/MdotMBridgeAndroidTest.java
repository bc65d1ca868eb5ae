/*
 * Robolectric tests for MdotMBridgeAndroid. They cover the interstitial cycle and a failed load.
 * They also check that startSession called from a thread other than the UI thread does not cache
 * anything before its UI task runs.
 */
package com.draderel.unityplugin.mdotm;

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
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class MdotMBridgeAndroidTest {
	private final MdotMBridgeAndroid bridge = new MdotMBridgeAndroid();

	@Before
	public void launch() {
		UnityHost.launch();
	}

	@Test
	public void cachesAndShowsAnInterstitial() {
		bridge.startSession("app-key");
		bridge.cacheInterstitial();
		assertTrue(bridge.hasCachedInterstitial());
		bridge.showInterstitial();
		assertFalse(bridge.hasCachedInterstitial());

		assertEquals(Arrays.asList("MdotMBridgeReceiver.callback_didCacheInterstitial()", "MdotMBridgeReceiver.callback_didShowInterstitial()",
				"MdotMBridgeReceiver.callback_didDismissInterstitial()"), unityMessages());
	}

	@Test
	public void reportsAFailedLoadAndShowsNothing() {
		bridge.startSession("");
		bridge.cacheInterstitial();
		bridge.showInterstitial();

		assertFalse(bridge.hasCachedInterstitial());
		// The failure message has no argument, and showing afterwards sends nothing.
		assertEquals(Arrays.asList("MdotMBridgeReceiver.callback_didFailToLoadInterstitial()"), unityMessages());
	}

	@Test
	public void hasNoCachedInterstitialBeforeTheSessionTaskRuns() throws Exception {
		// Unity calls from its own thread, so startSession's UI task is still queued here.
		FutureTask<Boolean> unityCall = new FutureTask<>(() -> {
			bridge.startSession("app-key");
			return bridge.hasCachedInterstitial();
		});
		new Thread(unityCall).start();
		// The test thread blocks here and does not run the queued UI task, so the value read right
		// after startSession is still false.
		assertFalse(unityCall.get());
	}
}
