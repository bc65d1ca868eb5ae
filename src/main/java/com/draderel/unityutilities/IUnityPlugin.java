package com.draderel.unityutilities;

import android.app.Activity;
import android.content.Intent;

/**
 * A plug-in that UnityPluginActivity passes its lifecycle events to once it is added with
 * addPlugin.
 */
public interface IUnityPlugin
{
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	public void onDestroy();

	public void onNewIntent(Intent intent);

	public void onPause();

	public void onResume();

	public void onStart();

	public void onStop();
}
