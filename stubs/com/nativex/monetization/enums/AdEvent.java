// Stand-in for the NativeX SDK's ad events.
package com.nativex.monetization.enums;

public enum AdEvent {
	FETCHED, NO_AD, ERROR, DISPLAYED, DISMISSED, USER_NAVIGATES_OUT_OF_APP
}
