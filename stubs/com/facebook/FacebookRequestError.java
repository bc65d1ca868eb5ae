// Stand-in for the Facebook SDK's error of a graph request.
package com.facebook;

public final class FacebookRequestError {
	public enum Category {
		AUTHENTICATION_REOPEN_SESSION
	}

	private final int requestStatusCode;
	private final int errorCode;
	private final String errorType;
	private final String errorMessage;
	private final Category category;

	FacebookRequestError(int requestStatusCode, int errorCode, String errorType, String errorMessage, Category category) {
		this.requestStatusCode = requestStatusCode;
		this.errorCode = errorCode;
		this.errorType = errorType;
		this.errorMessage = errorMessage;
		this.category = category;
	}

	public int getRequestStatusCode() {
		return requestStatusCode;
	}

	public Category getCategory() {
		return category;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getSubErrorCode() {
		return -1;
	}

	public String getErrorType() {
		return errorType;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * The SDK derives shouldNotifyUser and getUserActionMessageId from the error, but this stub
	 * always gives false and 0.
	 */
	public boolean shouldNotifyUser() {
		return false;
	}

	public int getUserActionMessageId() {
		return 0;
	}

	public FacebookException getException() {
		return new FacebookException(errorMessage);
	}
}
