// Stand-in for the InMobi SDK's interstitial (an ad service, not rebuilt here): with no ad server,
// a load with an app id is ready at once, and showing a ready ad reports it shown and dismissed.
package com.inmobi.monetization;

import android.app.Activity;

public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	private final String appId;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		if (appId == null || appId.isEmpty()) {
			listener.onInterstitialFailed(this, IMErrorCode.INVALID_REQUEST);
			return;
		}
		state = State.READY;
		listener.onInterstitialLoaded(this);
	}

	public void show() {
		if (state != State.READY)
			return;
		state = State.INIT;
		listener.onShowInterstitialScreen(this);
		listener.onDismissInterstitialScreen(this);
	}
}
