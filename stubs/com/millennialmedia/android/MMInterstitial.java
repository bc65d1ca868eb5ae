// Stand-in for the Millennial Media SDK's interstitial (an ad service, not rebuilt here): with no ad
// server, a fetch with an APID makes an ad available at once, and display shows and closes it.
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
	private String apid;
	private RequestListener listener;
	private boolean adAvailable;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public boolean isAdAvailable() {
		return adAvailable;
	}

	public void fetch() {
		if (apid == null || apid.isEmpty()) {
			listener.requestFailed(this, new MMException("No APID set"));
			return;
		}
		adAvailable = true;
		listener.requestCompleted(this);
	}

	public boolean display() {
		if (!adAvailable)
			return false;
		adAvailable = false;
		listener.MMAdOverlayLaunched(this);
		listener.MMAdOverlayClosed(this);
		return true;
	}
}
