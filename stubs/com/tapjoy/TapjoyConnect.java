// Stand-in for the Tapjoy SDK's connection (an ad service, not rebuilt here): with no server, a
// connect with both keys succeeds at once.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class TapjoyConnect {
	private static TapjoyConnect instance;
	TapjoyVideoNotifier videoNotifier;

	public static void requestTapjoyConnect(Context context, String appId, String secretKey, Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
		if (appId == null || appId.isEmpty() || secretKey == null || secretKey.isEmpty()) {
			instance = null;
			notifier.connectFail();
			return;
		}
		instance = new TapjoyConnect();
		notifier.connectSuccess();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void setVideoNotifier(TapjoyVideoNotifier notifier) {
		videoNotifier = notifier;
	}
}
