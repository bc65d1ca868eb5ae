// Stand-in for the Millennial Media SDK (an ad service, not rebuilt here): setting it up needs no
// server.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {
	public static void initialize(Context context) {
	}
}
