// Stand-in for the GCM client library's intent service: it hands registration, unregistration,
// error and message intents to the app's callbacks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";
	public static final String EXTRA_MESSAGE_TYPE = "message_type";
	public static final String EXTRA_TOTAL_DELETED = "total_deleted";
	public static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	/**
	 * This stub drops the sender ids, whereas the library keeps them.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total) {
	}

	public abstract void onError(Context context, String errorId);

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/**
	 * Public so that a host playing the system can run an intent through the service.
	 */
	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// This stub ignores the result of onRecoverableError, unlike the library, which retries
		// registration with backoff when it returns true.
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (intent.hasExtra(EXTRA_REGISTRATION_ID))
				onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
			else if (intent.hasExtra(EXTRA_UNREGISTERED))
				onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
			else if (ERROR_SERVICE_NOT_AVAILABLE.equals(error))
				onRecoverableError(context, error);
			else if (error != null)
				onError(context, error);
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			if (VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE)))
				onDeletedMessages(context, intent.getIntExtra(EXTRA_TOTAL_DELETED, 0));
			else
				onMessage(context, intent);
		}
	}
}
