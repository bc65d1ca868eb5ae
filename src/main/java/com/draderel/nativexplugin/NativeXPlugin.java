/*
 * Bridges NativeX monetization to Unity through one shared instance returned by instance().
 * startSession creates a MonetizationManager session and reports success or failure to Unity.
 * cacheInterstitial fetches an ad and showInterstitial shows one, both for the same fixed
 * placement and both with the shared OnAdEvent listener. endSession releases the manager. The
 * listener turns each AdEvent into updates of _hasCachedInterstitial and messages to the
 * NativeXBridgeReceiver Unity object. hasCachedInterstitial returns that flag as it stands. SDK
 * calls run on the UI thread of the activity from UnityPluginActivity.getCurrent().
 */
package com.draderel.nativexplugin;

import android.app.Activity;
import android.util.Log;
import android.view.InflateException;

import com.draderel.unityutilities.UnityPluginActivity;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;
import com.unity3d.player.UnityPlayer;

public class NativeXPlugin {
    /**
     * Created on the first call to instance() and reused after that.
     */
    private static NativeXPlugin _instance;
    public boolean debugLogsEnabled = false;
    private static String NATIVEX_CALLBACK_RECEIVER = "NativeXBridgeReceiver";
    /**
     * Written only by the event listener; hasCachedInterstitial reports it without asking the SDK.
     */
    private boolean _hasCachedInterstitial = false;
    /**
     * Placement name passed to both fetchAd and showAd, so both requests address the same
     * placement.
     */
    private String customPlacement = "customPlacement";

    /**
     * Passed to both fetchAd and showAd, so events from either call arrive here.
     */
    private OnAdEvent event = new OnAdEvent() {
        @Override
        public void onEvent(AdEvent event, String adspace) {
            Log.d("Ad Event", adspace);

            // DISPLAYED leaves the flag unchanged. Leaving the app, NO_AD, ERROR and DISMISSED
            // clear it, and only FETCHED sets it. Events not listed do nothing.
            switch (event) {
                // Clears the flag but sends Unity no message.
                case USER_NAVIGATES_OUT_OF_APP:
                    _hasCachedInterstitial = false;
                    break;
                case FETCHED:
                    //Ad was fetched for adspace
                    _hasCachedInterstitial = true;
                    onAdRequestedLoaded(adspace);
                    break;
                case NO_AD:
                    //No ad was fetched
                    _hasCachedInterstitial = false;
                    onAdRequestedFailed(adspace);
                    break;
                case ERROR:
                    //An error occured while fetching or displaying an ad
                    _hasCachedInterstitial = false;
                    onAdRequestedFailed(adspace);
                    break;
                case DISPLAYED:
                    //Ad is displayed by adspace
                    onAdDisplayed(adspace);
                    break;
                case DISMISSED:
                    // adspace was dismissed from being displayed
                    _hasCachedInterstitial = false;
                    onAdDismissed(adspace);


            }
        }
    };

    /**
     * Wraps UnityPlayer.UnitySendMessage so that an exception is caught and only logged when debug
     * logs are on, instead of propagating into the listener that called it.
     */
    private void UnitySendMessage(String msg, String args) {
        try {
            UnityPlayer.UnitySendMessage(NATIVEX_CALLBACK_RECEIVER, msg, args);
        } catch (Exception e) {
            log("UnitySendMessage error: " + e.getMessage());
        }
    }

    private Activity getActivity() {
        return UnityPluginActivity.getCurrent();
    }

    /**
     * Lazily creates the single instance; every later call returns that same object.
     */
    public static NativeXPlugin instance() {
        if (_instance == null) {
            _instance = new NativeXPlugin();
        }

        return _instance;
    }

    private void log(String msg) {
        if (debugLogsEnabled) {
            Log.i("NativeX Android Bridge", "NativeXBridgeAndroid: " + msg);
        }
    }

    public void cacheInterstitial() {
        getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        // The session id is read only for the log line; fetchAd is called whether
                        // or not a session exists.
                        log("cacheInterstitial: sessionID: " + MonetizationManager.getSessionId());
                        MonetizationManager.fetchAd(NativeXPlugin.this.getActivity(), customPlacement, event);
                    }
                });
    }

    public void endSession() {
        log("endSession");
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Releases the manager on the UI thread; _hasCachedInterstitial keeps its value.
                MonetizationManager.release();
            }
        });
    }

    public boolean hasCachedInterstitial() {
        return _hasCachedInterstitial;
    }

    /**
     * Treats any non-null session id as a session, including an empty one.
     */
    public boolean hasSession() {
        boolean hasSession = true;
        String sessionId = MonetizationManager.getSessionId();
        if (sessionId == null) {
            hasSession = false;
            log("hasSession: false");
        } else {
            log("hasSession: true");
        }

        return hasSession;
    }

    public void onAdDismissed(String adspace) {
        log("onAdDismissed, message: " + adspace);
        // adspace is forwarded as the argument so Unity can tell which placement the event
        // concerns.
        UnitySendMessage("callback_didDismissInterstitial", adspace);
    }

    public void onAdDisplayed(String adspace) {
        log("onAdDisplayed, message: " + adspace);
        UnitySendMessage("callback_didDisplayInterstitial", adspace);
    }

    public void onAdRequestedFailed(String adspace) {
        log("onAdRequestedFailed, message: " + adspace);
        UnitySendMessage("callback_didFailToLoadInterstitial", adspace);
    }

    public void onAdRequestedLoaded(String adspace) {
        log("onAdRequestedLoaded, message: " + adspace);
        UnitySendMessage("callback_didCacheInterstitial", adspace);
    }

    public void showInterstitial() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showAd is requested regardless of _hasCachedInterstitial; the outcome returns
                // through the shared listener as DISPLAYED, DISMISSED or ERROR.
                MonetizationManager.showAd(getActivity(), customPlacement, event);
            }
        });
    }

    public void startSession(final String appId) {
        log("startSession: " + appId);
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SessionListener sessionListener = new SessionListener() {
                        @Override
                        public void createSessionCompleted(boolean success, boolean offerWallEnabled, String sessionID) {
                            log("Is session created: success: " + success + " isOfferWallEnabled: " + offerWallEnabled + " sessionId: " + sessionID);

                            // Success needs both the success flag and a non-null session id;
                            // otherwise Unity gets callback_didFailToCreateSession with an empty
                            // argument.
                            if (success && sessionID != null) {
                                UnitySendMessage("callback_didCreateSession", sessionID);
                            } else {
                                UnitySendMessage("callback_didFailToCreateSession", "");
                            }

                        }
                    };
                    log("MonetizationManager.createSession: " + appId + " : Draderel");
                    // The application context is passed here, not the activity, together with
                    // appId and a fixed third string.
                    MonetizationManager.createSession(getActivity().getApplicationContext(), appId, "Draderel", sessionListener);
                }
            });
        } catch (InflateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }
}
