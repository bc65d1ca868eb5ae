package com.draderel.unityutilities;

import android.app.Activity;
import android.content.Intent;

/**
 * Does nothing on each lifecycle event; plug-ins override the events they need.
 */
public class BaseUnityPlugin implements IUnityPlugin
{
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
	}

	@Override
	public void onDestroy()
	{
	}

	@Override
	public void onNewIntent(Intent intent)
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}
}
