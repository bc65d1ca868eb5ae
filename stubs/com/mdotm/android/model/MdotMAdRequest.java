// Stand-in for the MdotM SDK's ad request.
package com.mdotm.android.model;

public class MdotMAdRequest {
	private String appKey;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setVidSupport(String vidSupport) {
	}
}
