// Stand-in for the Facebook SDK's settings: the logging behaviours that are on.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class Settings {
	private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}

	public static void clearLoggingBehaviors() {
		loggingBehaviors.clear();
	}
}
