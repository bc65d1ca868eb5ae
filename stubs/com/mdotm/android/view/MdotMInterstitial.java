// Stand-in for the MdotM SDK's interstitial (an ad service, not rebuilt here): with no ad server, a
// load with an app key is ready at once, and showing a ready ad loads its frame and close button and
// reports it shown and dismissed.
package com.mdotm.android.view;

import android.app.Activity;

import com.mdotm.android.listener.MdotMAdEventListener;
import com.mdotm.android.model.MdotMAdRequest;

public class MdotMInterstitial {
	public boolean isInterstitialReady;
	private MdotMAdEventListener listener;
	private int frameDrawable;
	private int closeDrawable;

	public MdotMInterstitial(Activity activity) {
	}

	public void setStyle(int style) {
	}

	public void setFrame(boolean useFrame, int frameDrawable, int closeDrawable) {
		this.frameDrawable = frameDrawable;
		this.closeDrawable = closeDrawable;
	}

	public void loadInterstitial(MdotMAdEventListener listener, MdotMAdRequest request) {
		this.listener = listener;
		String appKey = request.getAppKey();
		isInterstitialReady = appKey != null && !appKey.isEmpty();
		if (isInterstitialReady)
			listener.onReceiveInterstitialAd();
		else
			listener.onFailedToReceiveInterstitialAd();
	}

	public void showInterstitial(Activity activity) {
		if (!isInterstitialReady)
			return;
		isInterstitialReady = false;
		listener.willShowInterstitial();
		activity.getDrawable(frameDrawable);
		activity.getDrawable(closeDrawable);
		listener.didShowInterstitial();
		listener.onInterstitialDismiss();
	}
}
