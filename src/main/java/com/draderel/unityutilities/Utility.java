/*
 * Reports whether the app's own process is in the foreground, judged from the system's list of
 * running app processes.
 */
package com.draderel.unityutilities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class Utility
{
	/**
	 * True when this application's process runs in the foreground.
	 */
	public static boolean isApplicationActive(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		
		// The system can return null instead of a list, so a missing list counts as not active.
		if (processes != null)
		{
			for (RunningAppProcessInfo process : processes)
			{
				if (process.processName.equals(context.getPackageName()))
				{
					// Only the first process named after the package is checked.
					return process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		
		return false;
	}
}
