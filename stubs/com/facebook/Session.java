// Stand-in for the Facebook SDK's session (a sign-in service, not rebuilt here): with no login
// server, opening goes through OPENING to OPENED at once, with an access token made on the device,
// the requested permissions and an expiration date 60 days on; each state is told to the callbacks.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		public Builder(Context context) {
		}

		public Session build() {
			return new Session();
		}
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback statusCallback) {
			callback = statusCallback;
			return this;
		}

		public OpenRequest setPermissions(List<String> requestedPermissions) {
			permissions = requestedPermissions;
			return this;
		}

		/**
		 * The audience and login behaviour are ignored in this stub, whereas the SDK's request
		 * keeps them for its login.
		 */
		public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public OpenRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> newPermissions) {
			permissions = newPermissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}

		public NewPermissionsRequest setLoginBehavior(SessionLoginBehavior behavior) {
			return this;
		}
	}

	private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
	private static Session activeSession;

	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	// No token yet: already expired.
	private Date expirationDate = new Date(0);

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback))
			callbacks.add(callback);
	}

	public void openForRead(OpenRequest request) {
		if (state != SessionState.CREATED)
			throw new UnsupportedOperationException("Session: an attempt was made to open a session that is not new");
		addCallback(request.callback);
		addPermissions(request.permissions);
		setState(SessionState.OPENING);
		accessToken = UUID.randomUUID().toString();
		expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
		setState(SessionState.OPENED);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		requestNewPermissions(request);
	}

	/**
	 * This stub grants new permissions at once and reports OPENED_TOKEN_UPDATED. The SDK instead
	 * starts a login flow and grants only what the user accepts.
	 */
	private void requestNewPermissions(NewPermissionsRequest request) {
		if (!isOpened())
			throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open");
		addPermissions(request.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	private void addPermissions(List<String> newPermissions) {
		if (newPermissions == null)
			return;
		for (String permission : newPermissions) {
			if (!permissions.contains(permission))
				permissions.add(permission);
		}
	}

	public void close() {
		setState(SessionState.CLOSED);
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
		expirationDate = new Date(0);
		close();
	}

	/**
	 * No login activity is started here, so no result belongs to the session.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public SessionState getState() {
		return state;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public List<String> getPermissions() {
		return permissions;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
			callback.call(this, newState, null);
	}
}
