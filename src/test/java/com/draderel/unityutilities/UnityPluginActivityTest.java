/*
 * Checks that the launcher activity becomes Unity's current activity and hands its lifecycle on to
 * registered plug-ins. A recording plug-in writes each callback as a string. One plug-in stays
 * registered while another is added and then removed. The controller is driven through pause, new
 * intent, resume, an activity result, restart and destroy. The recorded list must match that exact
 * order, and the removed plug-in must see nothing.
 */
package com.draderel.unityutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginActivityTest {
	/**
	 * onActivityResult reads the action of data, so it needs a non-null Intent.
	 */
	private static class RecordingPlugin extends BaseUnityPlugin {
		final List<String> calls = new ArrayList<String>();

		@Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode + " " + resultCode + " " + data.getAction()); }
		@Override public void onDestroy() { calls.add("destroy"); }
		@Override public void onNewIntent(Intent intent) { calls.add("intent " + intent.getAction()); }
		@Override public void onPause() { calls.add("pause"); }
		@Override public void onResume() { calls.add("resume"); }
		@Override public void onStart() { calls.add("start"); }
		@Override public void onStop() { calls.add("stop"); }
	}

	@Test
	public void launcherActivityIsUnitysCurrentActivityAndForwardsItsLifecycleToPlugins() {
		ActivityController<UnityPluginActivity> controller = UnityHost.launch();
		UnityPluginActivity activity = controller.get();
		assertSame(activity, UnityPlayer.currentActivity);
		assertSame(activity, UnityPluginActivity.getCurrent());

		RecordingPlugin plugin = new RecordingPlugin();
		RecordingPlugin removed = new RecordingPlugin();
		activity.addPlugin(plugin);
		activity.addPlugin(removed);
		activity.removePlugin(removed);

		controller.pause().newIntent(new Intent("push")).resume();
		shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent("login"));
		controller.pause().stop().restart().resume().pause().stop().destroy();

		// RESULT_OK is -1, which gives "result 7 -1 login". The restart shows as "start", with no
		// create entry, since the plug-ins were added after creation.
		assertEquals(Arrays.asList("pause", "intent push", "resume", "result 7 -1 login", "pause", "stop", "start", "resume", "pause", "stop", "destroy"), plugin.calls);
		assertEquals(activity.getIntent().getAction(), "push");
		assertEquals(0, removed.calls.size());
	}
}
