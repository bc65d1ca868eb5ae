// Stand-in for the Tapjoy SDK's event (an ad service, not rebuilt here): sent while connected, its
// content is available and ready at once (preloaded when asked); showing ready content plays it as a
// video through the connection's video notifier.
package com.tapjoy;

import android.content.Context;

public class TJEvent {
	private static final int CONTENT_PARTIAL = 1;
	private static final int CONTENT_PRELOADED = 2;

	private final TJEventCallback callback;
	private boolean preload;
	private boolean ready;

	public TJEvent(Context context, String eventName, TJEventCallback callback) {
		this.callback = callback;
	}

	public void enablePreload(boolean enable) {
		preload = enable;
	}

	public void send() {
		if (TapjoyConnect.getTapjoyConnectInstance() == null) {
			callback.sendEventFail(this, new TJError("Not connected"));
			return;
		}
		ready = true;
		callback.sendEventCompleted(this, true);
		callback.contentIsReady(this, preload ? CONTENT_PRELOADED : CONTENT_PARTIAL);
	}

	public void showContent() {
		TapjoyConnect connection = TapjoyConnect.getTapjoyConnectInstance();
		if (!ready || connection == null)
			return;
		ready = false;
		callback.contentDidShow(this);
		if (connection.videoNotifier != null) {
			connection.videoNotifier.videoStart();
			connection.videoNotifier.videoComplete();
		}
		callback.contentDidDisappear(this);
	}
}
