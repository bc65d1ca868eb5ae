// Stand-in for the GCM client library, whose push server cannot be had here: register makes a
// registration id on the device, keeps it, and hands it to the app's GCMIntentService as a
// registration intent, as the push server would; unregister forgets it and tells the service.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	private static final String PREFS_NAME = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	public static void checkDevice(Context context) {
	}

	/**
	 * Throws IllegalStateException when the manifest does not declare the app's GCMIntentService.
	 */
	public static void checkManifest(Context context) {
		if (context.getPackageManager().resolveService(serviceIntent(context, null), 0) == null)
			throw new IllegalStateException("No " + serviceName(context) + " declared in the manifest");
	}

	public static void register(Context context, String... senderIds) {
		String regId = UUID.randomUUID().toString();
		prefs(context).edit().putString(PROPERTY_REG_ID, regId).commit();
		context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION).putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		prefs(context).edit().remove(PROPERTY_REG_ID).commit();
		context.startService(serviceIntent(context, GCMBaseIntentService.ACTION_REGISTRATION).putExtra(GCMBaseIntentService.EXTRA_UNREGISTERED, regId));
	}

	/**
	 * The kept registration id, or "" when the device is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String serviceName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}

	private static Intent serviceIntent(Context context, String action) {
		return new Intent(action).setComponent(new ComponentName(context.getPackageName(), serviceName(context)));
	}
}
