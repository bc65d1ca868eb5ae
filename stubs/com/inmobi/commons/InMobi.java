// Stand-in for the InMobi SDK (an ad service, not rebuilt here): initialising it needs no server.
package com.inmobi.commons;

import android.app.Activity;

public class InMobi {
	public static void initialize(Activity activity, String appId) {
	}
}
