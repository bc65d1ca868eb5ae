/*
 * Connects a Unity game to the Tapjoy SDK and reports each SDK outcome back to Unity as a string
 * message sent to one receiver object. Initialize stores the event name and starts an asynchronous
 * connect. A successful connect registers video callbacks, and either outcome reports "success" or
 * "fail". GetFullScreenAd builds and sends a preloading event, whose callbacks set the shared
 * availability and readiness flags. ShowFullScreenAd reads those flags, so the calls must run in
 * the order Initialize, then GetFullScreenAd, then ShowFullScreenAd after a "success" response.
 */
package com.tapjoy.TapjoyBridge;

import com.tapjoy.TJError;
import com.tapjoy.TJEvent;
import com.tapjoy.TJEventCallback;
import com.tapjoy.TJEventRequest;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyVideoNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

public class TapjoyBridge implements TJEventCallback{

	private static final String TAG = "TAPJOY_BRIDGE";
	
	private String tapjoyEventName;
	private boolean tapjoyContentIsAvailable;
	private boolean tapjoyContentReady;
	private TJEvent directPlayEvent;
	
	/**
	 * Every UnitySendMessage call targets the Unity object with this name, naming one of the
	 * CALLBACK method names below and passing a string argument, which is empty when there is
	 * nothing to report.
	 */
	private static final String TAPJOY_CALLBACK_RECEIVER_NAME = "TapjoyAndroidReceiver";

	/**
	 * The connect result goes to "_callback_onConnect" with "success" or "fail" as its argument.
	 */
	private final String CALLBACK_onInitializeFinished = "_callback_onConnect";
	private final String CALLBACK_onGetFullScreenAdResponse = "_callback_onGetFullScreenAdResponse";
	private final String CALLBACK_onViewDidDisappear = "_callback_onViewDidDisappear";
	private final String CALLBACK_onViewDidAppear = "_callback_onViewDidAppear";
	private final String CALLBACK_onVideoStart = "_callback_onVideoStart";
	private final String CALLBACK_onVideoError = "_callback_onVideoError";
	private final String CALLBACK_onVideoComplete = "_callback_onVideoComplete";
	
    /**
     * Besides gating Log, Initialize reads this flag for TapjoyLog and the "enable_logging" extra,
     * so it must be set before Initialize to affect them.
     */
    public boolean enableDebugLogs;

    private void Log(String msg) {
        if(enableDebugLogs) {
            android.util.Log.i(TAG,TAG + " " + msg);
        }
    }
    
    /**
     * Returns before the connect finishes; the result arrives later through the notifier's success
     * or fail method.
     */
    public void Initialize(String apiKey, String secretKey, String eventName) {
    	tapjoyEventName = eventName;

    	TapjoyLog.enableLogging(enableDebugLogs);
    	
    	final Hashtable<String, String> extras = new Hashtable<String, String>();
        // String concatenation turns the flag into "true" or "false".
        extras.put("enable_logging", "" + enableDebugLogs);
        
        Log("connecting... appId: " + apiKey + " eventName: " + eventName);
	    TapjoyConnect.requestTapjoyConnect(UnityPlayer.currentActivity.getApplicationContext(),
	    		apiKey, 
	    		secretKey,
	    		extras, new TapjoyConnectNotifier() {
			
			@Override
			public void connectSuccess() {
				onConnectSuccess();
			}
			
			@Override
			public void connectFail() {
				onConnectFail();
			}
		});
    }

    public void onConnectSuccess() {
        Log("connection success!");
        // The video notifier is set on the shared connect instance only after a successful
        // connect, so video events are forwarded only from then on.
        TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(new TapjoyVideoNotifier() {
			
			@Override
			public void videoStart() {
				Log("video has started");
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoStart, "");
			}
			
			@Override
			public void videoError(int statusCode) {
				Log("there was an error with the video: " + statusCode);
				// The status code is sent as decimal text, so a code of 3 arrives as "3".
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoError, statusCode+"");
			}
			
			@Override
			public void videoComplete() {
				Log("video has completed");
				UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onVideoComplete, "");
			}
		});
        
        // Unity is told of success only after the video notifier is in place.
        UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onInitializeFinished, "success");
    }
    
    public void onConnectFail() {
        Log("Tapjoy connect call failed.");
        UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onInitializeFinished, "fail");
    }

    
    public void GetPoints() {
    	//disabled, only logs
    	Log("GetPoints (Disabled!)");
    }
    
    /**
     * This needs to be called to receive a full-screen ad
     * it will take a little bit of time to get a response 
     */
    public void GetFullScreenAd() {
    	Log("GetFullScreenAd");
		
		// Each call replaces the previous event; late callbacks from an older event are ignored,
		// so they cannot set the shared flags.
		directPlayEvent = new TJEvent(
				UnityPlayer.currentActivity.getApplicationContext(),//get context 
				tapjoyEventName, 
				this);
	    directPlayEvent.enablePreload(true);
	    directPlayEvent.send();
    }
    
    /**
     * This needs to be called when a full-screen ad is ready, ie after GetFullScreenAd has finished returned
     * with a success callback
     */
    public void ShowFullScreenAd() {
    	Log("ShowFullScreenAd");
    	// Both flags must be true: sendEventCompleted sets availability, and contentIsReady sets
    	// readiness for the current event.
    	if (tapjoyContentIsAvailable) {
    		if (tapjoyContentReady) {
    			directPlayEvent.showContent();
    			// Clearing readiness means a second call without a new GetFullScreenAd only logs.
    			// Availability is left unchanged.
    			tapjoyContentReady = false;
    		} else {
        		Log("video not ready to show!");
        	}
    	} else {
    		Log("no video to show!");
    	}
    }
    
    //event callbacks
	
	@Override
	public void sendEventCompleted(TJEvent event, boolean available) {
		Log("send event completed, contentAvailable: " + available);
		if (event != directPlayEvent) return;
		//call back only when no ad is available
		tapjoyContentIsAvailable = available;
		if (!tapjoyContentIsAvailable) {
			UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "fail");
		}
	}
	
	@Override
	public void sendEventFail(TJEvent event, TJError error) {
		Log("send Event Fail");
		if (event != directPlayEvent) return;
		//this means we have no ad to show
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "fail");
	}
	
	@Override
	public void contentIsReady(TJEvent event, int contentType) {
		if (event != directPlayEvent) return;
		//only status 1 or 2 counts as ready
		if (contentType == 1 || 
				contentType == 2) {
			Log("content is ready with status: " + contentType);
			tapjoyContentReady = true;
			UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "success");
		} else {
			UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onGetFullScreenAdResponse, "fail");
		}
	}
	
	/**
	 * Unlike the callbacks above, this one and contentDidDisappear do not compare the event with
	 * directPlayEvent, so they forward show and hide notices for any event.
	 */
	@Override
	public void contentDidShow(TJEvent event) {
		Log("content Did Show");
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onViewDidAppear, "");
	}
	
	@Override
	public void contentDidDisappear(TJEvent event) {
		Log("content Did Disappear");
		UnityPlayer.UnitySendMessage(TAPJOY_CALLBACK_RECEIVER_NAME, CALLBACK_onViewDidDisappear, "");
	}
	
	// not used callbacks
	
	@Override
	public void didRequestAction(TJEvent event, TJEventRequest request) {
		
	}
}
