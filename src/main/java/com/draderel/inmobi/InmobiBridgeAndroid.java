/*
 * Bridges InMobi interstitial ads to a Unity game. Unity calls startSession, then
 * cacheInterstitial, hasCachedInterstitial and showInterstitial. Each SDK listener callback is
 * forwarded by UnitySendMessage to one Unity object, using a fixed method name. Creating, loading
 * and showing the ad are posted to the current Unity activity's UI thread. startSession must run
 * first, because it creates the single interstitial that the other methods use.
 */
package com.draderel.inmobi;

import android.util.Log;

import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class InmobiBridgeAndroid implements IMInterstitialListener {

    /**
     * Set by startSession's UI-thread runnable and null until that runnable has run.
     */
    IMInterstitial _inmobiInstance;

    public boolean debugLogsEnabled = false;

    /**
     * Unity GameObject that receives every callback; the CALLBACK_ strings below are method names
     * invoked on it, so renaming either side breaks delivery.
     */
    private final String INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME = "InmobiBridgeReceiver";
    private final String CALLBACK_didCacheInterstitial = "callback_didCacheInterstitial";
    private final String CALLBACK_didFailToLoadInterstitial = "callback_didFailToLoadInterstitial";
    private final String CALLBACK_didDismissInterstitial = "callback_didDismissInterstitial";
    private final String CALLBACK_didShowInterstitial = "callback_didShowInterstitial";
    private final String CALLBACK_didClickInterstitial = "callback_didClickInterstitial";

    private void log(String msg) {
        if (debugLogsEnabled)
            Log.i("InmobiBridgeAndroid", "InmobiBridgeAndroid: " + msg);
    }


    public void cacheInterstitial() {
        log("cacheInterstitial");

        // The load result is not returned here; it arrives later through onInterstitialLoaded or
        // onInterstitialFailed.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                _inmobiInstance.loadInterstitial();
            }
        });
    }

    /**
     * True only when an instance exists and the SDK reports READY; before startSession has
     * finished it returns false without logging.
     */
    public boolean hasCachedInterstitial() {
        boolean ret = false;

        if (this._inmobiInstance != null) {

            if (_inmobiInstance.getState() == IMInterstitial.State.READY) {
                ret = true;
            }

            log("hasCachedInterstitial? " + ret + " inmobiInstance: " + _inmobiInstance.hashCode());
        }

        return ret;
    }


    ////////////////////////////////////////////////////////////
    //Delegates - IMInterstitialListener
    ////////////////////////////////////////////////////////////

    public void onDismissInterstitialScreen(IMInterstitial interstitial) {
        log("onDismissInterstitialScreen");
        UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didDismissInterstitial, "");
    }

    public void onInterstitialFailed(IMInterstitial interstitial, IMErrorCode errorCode) {
        log("onInterstitialFailed: " + errorCode);
        // The error code's toString() is sent so Unity receives the failure reason as text.
        UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didFailToLoadInterstitial, errorCode.toString());
    }

    public void onInterstitialInteraction(IMInterstitial interstitial, Map<String, String> params) {
        log("onInterstitialInteraction");
        // Unity receives the interaction parameters as one string built by Map.toString().
        UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didClickInterstitial, params.toString());
    }

    public void onInterstitialLoaded(IMInterstitial interstitial) {
        log("onInterstitialLoaded");
        UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didCacheInterstitial, "");
    }

    /**
     * Leaving the app is only logged; Unity gets no message for it.
     */
    public void onLeaveApplication(IMInterstitial interstitial) {
        log("onLeaveApplication");
    }

    public void onShowInterstitialScreen(IMInterstitial interstitial) {
        log("onShowInterstitialScreen");
        UnityPlayer.UnitySendMessage(INMOBI_BRIDGE_CALLBACK_RECEIVER_NAME, CALLBACK_didShowInterstitial, "");
    }


    public void showInterstitial() {
        log("showInterstitial");

        // The state is read on the calling thread, so show is posted only if the ad was READY at
        // call time; otherwise nothing happens and Unity is not notified.
        if (_inmobiInstance.getState() == IMInterstitial.State.READY) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    _inmobiInstance.show();
                }
            });
        }
    }

    /**
     * The same appID is passed to InMobi.initialize and used as the interstitial's id.
     */
    public void startSession(final String appID) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                log("init: " + appID);

                //Initializing the InMobi SDK
                InMobi.initialize(UnityPlayer.currentActivity, appID);

                //Instantiating the Interstitial Ad.
                _inmobiInstance = new IMInterstitial(UnityPlayer.currentActivity, appID);
                _inmobiInstance.setIMInterstitialListener(InmobiBridgeAndroid.this);
            }
        });
    }
}
