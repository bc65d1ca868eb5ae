// Stand-in for the Tapjoy SDK's log switch: the stand-in writes no log of its own.
package com.tapjoy;

public class TapjoyLog {
	public static void enableLogging(boolean enable) {
	}
}
