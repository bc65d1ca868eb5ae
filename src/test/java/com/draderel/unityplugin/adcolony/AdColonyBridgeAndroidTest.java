/*
 * Robolectric tests for AdColonyBridgeAndroid rewarded video. A configured zone plays and reports
 * start, reward and finish, while the activity's pause and resume reach AdColony. An unconfigured
 * zone sends only a failed reward. The activity controller kept from launch drives the lifecycle
 * calls.
 */
package com.draderel.unityplugin.adcolony;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draderel.unityutilities.UnityHost;
import com.draderel.unityutilities.UnityPluginActivity;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCReward;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdColonyBridgeAndroidTest {
	private final AdColonyBridgeAndroid bridge = new AdColonyBridgeAndroid();
	private ActivityController<UnityPluginActivity> controller;

	@Before
	public void launch() {
		controller = UnityHost.launch();
	}

	@Test
	public void playsARewardedVideoAndPassesPauseAndResumeOn() {
		bridge.configure("app-id", new String[] { "zone" });
		assertTrue(bridge.isV4VCReady("zone"));
		bridge.playV4VCAd("zone", true, true);
		assertFalse(bridge.isV4VCReady("zone"));
		// Pausing and resuming the launched activity should produce the two AdColony log entries
		// checked below.
		controller.pause().resume();

		assertEquals(Arrays.asList("AdColonyBridgeReceiver._callback_onV4VCStarted()", "AdColonyBridgeReceiver._callback_onV4VCWatched(1)",
				"AdColonyBridgeReceiver._callback_onV4VCFinished()"), unityMessages());
		// One log entry for each of the pause and resume.
		assertEquals(2, ShadowLog.getLogsForTag("AdColony").size());
	}

	@Test
	public void sendsAFailedRewardAndNoFinishForAnUnshownAd() {
		// An empty app id leaves the zone not ready.
		bridge.configure("", new String[] { "zone" });
		assertFalse(bridge.isV4VCReady("zone"));
		bridge.playV4VCAd("zone", false, false);
		bridge.onAdColonyAdAttemptFinished(new AdColonyV4VCAd("zone"));
		// The callbacks are called directly. An attempt that did not play sends no finish, and the
		// unsuccessful reward is sent as 0.
		bridge.onAdColonyV4VCReward(new AdColonyV4VCReward(false));

		assertEquals(Arrays.asList("AdColonyBridgeReceiver._callback_onV4VCWatched(0)"), unityMessages());
	}
}
