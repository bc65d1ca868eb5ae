/*
 * Checks the messages the Tapjoy bridge sends to Unity, read from the "Unity" log through
 * UnityHost. One test covers a full connect, fetch and show. The other covers a connection that
 * fails with an empty secret. JUnit makes a new instance, and so a new bridge, for each test, and
 * @Before launches the app first.
 */
package com.tapjoy.TapjoyBridge;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;

import com.draderel.unityutilities.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TapjoyBridgeTest {
	private final TapjoyBridge bridge = new TapjoyBridge();

	@Before
	public void launch() {
		UnityHost.launch();
	}

	@Test
	public void connectsThenGetsAndShowsAFullScreenAd() {
		bridge.Initialize("app-id", "secret", "video_unit");
		bridge.GetFullScreenAd();
		bridge.ShowFullScreenAd();
		// The second show adds nothing, because the expected list has only one round of view and
		// video events.
		bridge.ShowFullScreenAd();

		assertEquals(Arrays.asList("TapjoyAndroidReceiver._callback_onConnect(success)", "TapjoyAndroidReceiver._callback_onGetFullScreenAdResponse(success)",
				"TapjoyAndroidReceiver._callback_onViewDidAppear()", "TapjoyAndroidReceiver._callback_onVideoStart()",
				"TapjoyAndroidReceiver._callback_onVideoComplete()", "TapjoyAndroidReceiver._callback_onViewDidDisappear()"), unityMessages());
	}

	@Test
	public void failsWithoutAConnectionOrReadyContent() {
		bridge.Initialize("app-id", "", "video_unit");
		// With no connection, these four calls give three fail responses and no view or video
		// events.
		bridge.contentIsReady(null, 3);
		bridge.sendEventCompleted(null, false);
		bridge.GetFullScreenAd();
		bridge.ShowFullScreenAd();

		assertEquals(Arrays.asList("TapjoyAndroidReceiver._callback_onConnect(fail)", "TapjoyAndroidReceiver._callback_onGetFullScreenAdResponse(fail)",
				"TapjoyAndroidReceiver._callback_onGetFullScreenAdResponse(fail)", "TapjoyAndroidReceiver._callback_onGetFullScreenAdResponse(fail)"), unityMessages());
	}
}
