// Stand-in for the AdColony SDK (an ad service, not rebuilt here): with no ad server, configuring
// with an app id makes each zone's video ready at once. pause and resume are logged under the tag
// "AdColony".
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
	private static final String TAG = "AdColony";
	static final Set<String> readyZones = new HashSet<String>();
	static final List<AdColonyV4VCListener> v4vcListeners = new ArrayList<AdColonyV4VCListener>();

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		readyZones.clear();
		v4vcListeners.clear();
		if (appId != null && !appId.isEmpty())
			readyZones.addAll(Arrays.asList(zoneIds));
	}

	public static void addV4VCListener(AdColonyV4VCListener listener) {
		v4vcListeners.add(listener);
	}

	public static void pause() {
		Log.d(TAG, "pause");
	}

	public static void resume(Activity activity) {
		Log.d(TAG, "resume");
	}
}
