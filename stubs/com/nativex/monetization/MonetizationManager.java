// Stand-in for the NativeX SDK (an ad service, not rebuilt here): with no server, a session with an
// app id starts at once, placements fetched in it are ready at once, and showing one displays and
// dismisses it.
package com.nativex.monetization;

import android.app.Activity;
import android.content.Context;

import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.listeners.OnAdEvent;
import com.nativex.monetization.listeners.SessionListener;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class MonetizationManager {
	private static String sessionId;
	private static final Set<String> fetched = new HashSet<String>();

	public static void createSession(Context context, String appId, String publisherUserId, SessionListener listener) {
		if (appId == null || appId.isEmpty()) {
			listener.createSessionCompleted(false, false, null);
			return;
		}
		sessionId = UUID.randomUUID().toString();
		listener.createSessionCompleted(true, false, sessionId);
	}

	public static String getSessionId() {
		return sessionId;
	}

	public static void fetchAd(Activity activity, String placement, OnAdEvent listener) {
		if (sessionId == null) {
			listener.onEvent(AdEvent.ERROR, placement);
			return;
		}
		fetched.add(placement);
		listener.onEvent(AdEvent.FETCHED, placement);
	}

	public static void showAd(Activity activity, String placement, OnAdEvent listener) {
		if (!fetched.remove(placement))
			return;
		listener.onEvent(AdEvent.DISPLAYED, placement);
		listener.onEvent(AdEvent.DISMISSED, placement);
	}

	public static void release() {
		sessionId = null;
		fetched.clear();
	}
}
