/*
 * Bridges Millennial Media interstitials to Unity. startSession initializes the SDK and creates
 * one MMInterstitial with this object as its RequestListener. cacheInterstitial then fetches an ad
 * and showInterstitial displays it, and both post their SDK calls to the current activity's UI
 * thread. Listener callbacks go by UnitySendMessage to the receiver object named below. The
 * hasCachedAd flag is set by requestCompleted and cleared by requestFailed and showInterstitial,
 * and hasCachedInterstitial reports it.
 */
package com.draderel.millennial;

import android.util.Log;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.unity3d.player.UnityPlayer;

public class MillennialAndroidBridge implements RequestListener {

    /**
     * Created in startSession's UI-thread runnable; the other SDK calls dereference it, so
     * startSession must run first.
     */
    private MMInterstitial mmInterstitial;
    public boolean debugLogsEnabled = false;

    private final String MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME = "MillennialBridgeReceiver";
    private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";
    private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";
    private final String CALLBACK_didFailToShowInterstitial = "callback_didFailToShowInterstitial";
    private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";
    private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";
    /**
     * Tracked by this bridge rather than queried from mmInterstitial: set true in
     * requestCompleted, false in requestFailed and at the start of showInterstitial.
     */
    private boolean hasCachedAd = false;


    private void log(String msg) {
        if (debugLogsEnabled)
            Log.i("Millennial Android Bridge", "MillennialBridgeAndroid: " + msg);
    }

    /**
     * Notifies Unity that the ad overlay was closed.
     *
     * @param mmAd
     */
    public void MMAdOverlayClosed(MMAd mmAd) {
        log("MMAdOverlayClosed");
        UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial, "");
    }

    /**
     * Notifies Unity that the ad overlay was shown.
     *
     * @param mmAd
     */
    public void MMAdOverlayLaunched(MMAd mmAd) {
        log("MMAdOverlayLaunched");
        UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, "");
    }

    /**
     * Has an ad that is loading
     *
     * @param mmAd
     */
    public void MMAdRequestIsCaching(MMAd mmAd) {

    }


    @Override
    public void onSingleTap(MMAd mmAd) {

    }


    /**
     * Fetches an interstitial unless one is already available.
     */
    public void cacheInterstitial() {
        log("cacheInterstitial");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                // An ad that is already available is not fetched again.
                if (!mmInterstitial.isAdAvailable()) {
                    mmInterstitial.fetch();
                }
            }
        });
    }

    public boolean hasCachedInterstitial() {
        log("hasCachedInterstitial? : " + hasCachedAd);
        return hasCachedAd;
    }


    @Override
    public void requestCompleted(MMAd mmAd) {

        log("didCacheInterstital");
        // The flag is set before Unity is notified, so a hasCachedInterstitial call made in
        // response reads true.
        hasCachedAd = true;
        UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial, "");

    }

    @Override
    public void requestFailed(MMAd mmAd, MMException e) {
        log("didFailToLoadInterstitial");
        hasCachedAd = false;
        // The exception's message becomes the failure argument Unity receives.
        UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, e.getMessage());
    }

    /*
     * An available ad is assumed to have been cached already
     */
    public void showInterstitial() {
        // Cleared on the calling thread before the display attempt, so hasCachedInterstitial reads
        // false from here on even if display later fails.
        hasCachedAd = false;
        log("showInterstitial");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no ad available, nothing is sent to Unity; only a display() that returns
                // false produces callback_didFailToShowInterstitial.
                if (mmInterstitial.isAdAvailable()) {
                    if (!mmInterstitial.display()) {
                        log("Cached ad is not ready to view");
                        UnityPlayer.UnitySendMessage(MILLENNIAL_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToShowInterstitial, "");
                    }
                }
            }
        });
    }


    public void startSession(final String appID) {
        log("startSession: " + appID);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {


                // The SDK is initialized before the interstitial is built, and appID is applied
                // through setApid.
                MMSDK.initialize(UnityPlayer.currentActivity);

                mmInterstitial = new MMInterstitial(UnityPlayer.currentActivity);
                mmInterstitial.setApid(appID);
                // Registers this bridge so requestCompleted and requestFailed receive this
                // interstitial's fetch results.
                mmInterstitial.setListener(MillennialAndroidBridge.this);

            }
        });
    }

}
