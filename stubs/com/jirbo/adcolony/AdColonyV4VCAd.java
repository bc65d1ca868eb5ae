// Stand-in for the AdColony SDK's video-for-virtual-currency ad: showing a ready zone's video
// reports it started, rewards each reward listener and finishes it, after which the zone is no
// longer ready; showing an unready one finishes it unshown.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyV4VCAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyV4VCAd withListener(AdColonyAdListener adListener) {
		listener = adListener;
		return this;
	}

	public AdColonyV4VCAd withConfirmationDialog(boolean show) {
		return this;
	}

	public AdColonyV4VCAd withResultsDialog(boolean show) {
		return this;
	}

	public boolean isReady() {
		return AdColony.readyZones.contains(zoneId);
	}

	public int getAvailableViews() {
		return isReady() ? 1 : 0;
	}

	public void show() {
		if (isReady()) {
			AdColony.readyZones.remove(zoneId);
			shown = true;
			listener.onAdColonyAdStarted(this);
			for (AdColonyV4VCListener v4vcListener : AdColony.v4vcListeners)
				v4vcListener.onAdColonyV4VCReward(new AdColonyV4VCReward(true));
		}
		listener.onAdColonyAdAttemptFinished(this);
	}
}
