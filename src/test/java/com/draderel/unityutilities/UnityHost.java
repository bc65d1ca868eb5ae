package com.draderel.unityutilities;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays Android's and Unity's parts for the tests: starts the app's launcher activity and reads the
 * messages Unity received.
 */
public class UnityHost {
	public static ActivityController<UnityPluginActivity> launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(UnityPluginActivity.class, launchIntent).setup();
	}

	public static List<String> unityMessages() {
		return loggedMessages("Unity");
	}

	/** What the app or a stand-in logged under the tag, in order. */
	public static List<String> loggedMessages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	/** Puts this app's process in the foreground or the background. */
	public static void setForeground(boolean foreground) {
		Context context = RuntimeEnvironment.getApplication();
		RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), 1, null);
		process.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
	}
}
