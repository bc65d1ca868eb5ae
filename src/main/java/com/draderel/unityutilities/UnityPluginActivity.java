/*
 * Unity player activity that forwards its lifecycle callbacks and activity results to each
 * registered IUnityPlugin. It also offers static helpers to fetch itself as Unity's current
 * activity and to send messages into Unity. Plugins are registered with addPlugin and removePlugin
 * and held in a set, so iteration order is unspecified.
 */
package com.draderel.unityutilities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.HashSet;

public class UnityPluginActivity extends UnityPlayerActivity
{
	private static final String TAG = "UnityPluginActivity";
	
	public static UnityPluginActivity getCurrent()
	{
		// Returns null when Unity's current activity is a different class.
		return UnityPlayer.currentActivity instanceof UnityPluginActivity ? (UnityPluginActivity)UnityPlayer.currentActivity : null;
	}
	
	/**
	 * Logs the message and forwards it to UnityPlayer.UnitySendMessage.
	 * 
	 * @param gameObject
	 * @param functionName
	 * @param message
	 */
	public static void unitySendMessage(String gameObject, String functionName, String message)
	{
		Log.d(TAG, "unitySendMessage(objectName = \"" + gameObject + "\", message = \"" + functionName + "\", param = \"" + message + "\")");
		
		UnityPlayer.UnitySendMessage(gameObject, functionName, message);
	}	
	
	/**
	 * A HashSet ignores a second add of an equal plugin; adding or removing plugins from inside a
	 * callback loop throws ConcurrentModificationException.
	 */
	private HashSet<IUnityPlugin> _plugins = new HashSet<IUnityPlugin>();
	
	public void addPlugin(IUnityPlugin plugin)
	{
		_plugins.add(plugin);
	}

	public void removePlugin(IUnityPlugin plugin)
	{
		_plugins.remove(plugin);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG, "onActivityResult");
		// super runs before the plugins are notified here and in pause, resume, start and stop.
		super.onActivityResult(requestCode, resultCode, data);
		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onActivityResult(this, requestCode, resultCode, data);
	    }	
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Sends the launch intent through onNewIntent, so it follows the same setIntent path as
		// later intents.
		onNewIntent(getIntent());
    }
    
	@Override
	protected void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		
		// Plugins are notified before super.onDestroy tears the activity down.
		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onDestroy();
	    }
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Makes later getIntent calls return this newest intent rather than the original launch
		// intent.
		setIntent(intent);
		
		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onNewIntent(intent);
	    }
	}
	
	@Override
	protected void onPause()
	{
		Log.d(TAG, "onPause");
		
		super.onPause();
		
		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onPause();
	    }
	}
	
	@Override
	protected void onResume()
	{
		Log.d(TAG, "onResume");
		
		super.onResume();

		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onResume();
	    }
	}
	
	@Override
	protected void onStart()
	{
		Log.d(TAG, "onStart");
		
		super.onStart();
		
		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onStart();
	    }
	}
	
	@Override
	protected void onStop()
	{
		Log.d(TAG, "onStop");
		super.onStop();
		
		for (IUnityPlugin plugin : _plugins) 
	    {
	    	plugin.onStop();
	    }
	}
}
