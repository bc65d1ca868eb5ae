// Stand-in for the MdotM SDK's ad event listener.
package com.mdotm.android.listener;

public interface MdotMAdEventListener {
	void onReceiveInterstitialAd();

	void onReceiveBannerAd();

	void onLeaveApplicationFromInterstitial();

	void onLeaveApplicationFromBanner();

	void onInterstitialDismiss();

	void onInterstitialAdClick();

	void onFailedToReceiveInterstitialAd();

	void onFailedToReceiveBannerAd();

	void onDismissScreen();

	void onBannerAdClick();

	void willShowInterstitial();

	void didShowInterstitial();
}
