// Stand-in for the Tapjoy SDK's log switch.
package com.tapjoy;

public class TapjoyLog {
	static boolean loggingEnabled;

	public static void enableLogging(boolean enable) {
		loggingEnabled = enable;
	}
}
