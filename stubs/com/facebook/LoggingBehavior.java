// Stand-in for the Facebook SDK's logging behaviours.
package com.facebook;

public enum LoggingBehavior {
	CACHE, DEVELOPER_ERRORS, INCLUDE_ACCESS_TOKENS, INCLUDE_RAW_RESPONSES, REQUESTS
}
