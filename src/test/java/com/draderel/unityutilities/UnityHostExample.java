/*
 * Drives the app the way Unity would, for a run by hand. UnityHost.launch builds and sets up the
 * launcher activity under Robolectric, and then each plug-in bridge is called in the order a game
 * script uses it, with every returned value printed. The activity is then torn down. Only after
 * that are the lines logged under the "Unity" tag read back and printed, so the list holds
 * everything the run produced.
 */
package com.draderel.unityutilities;

import static org.robolectric.Shadows.shadowOf;

import com.draderel.inmobi.InmobiBridgeAndroid;
import com.draderel.millennial.MillennialAndroidBridge;
import com.draderel.nativexplugin.NativeXPlugin;
import com.draderel.subwaysurf.GCMIntentService;
import com.draderel.unityplugin.adcolony.AdColonyBridgeAndroid;
import com.draderel.unityplugin.chartboost.ChartboostBridgeAndroid;
import com.draderel.unityplugin.deviceutility.DeviceUtilityBridgeAndroid;
import com.draderel.unityplugin.mdotm.MdotMBridgeAndroid;
import com.draderel.unityplugins.FacebookSession;
import com.draderel.unityplugins.localnotifications.LocalNotificationsManager;
import com.tapjoy.TapjoyBridge.TapjoyBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

/**
 * Does Unity's part: starts the app as Android would, calls each plug-in as the game's scripts do,
 * and prints what Unity receives. Run it with the README's start command; the test suite does not.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() {
		// The activity is kept because its AlarmManager and Application are read later through
		// Robolectric shadows.
		ActivityController<UnityPluginActivity> controller = UnityHost.launch();
		UnityPluginActivity activity = controller.get();

		// Each ad bridge is started before it caches, and the ready check sits between cache and
		// show, so the printed value is the state right before showing.
		InmobiBridgeAndroid inmobi = new InmobiBridgeAndroid();
		inmobi.startSession("inmobi-app-id");
		inmobi.cacheInterstitial();
		print("InMobi hasCachedInterstitial", inmobi.hasCachedInterstitial());
		inmobi.showInterstitial();

		MillennialAndroidBridge millennial = new MillennialAndroidBridge();
		millennial.startSession("millennial-apid");
		millennial.cacheInterstitial();
		print("Millennial hasCachedInterstitial", millennial.hasCachedInterstitial());
		millennial.showInterstitial();

		NativeXPlugin nativex = NativeXPlugin.instance();
		nativex.startSession("nativex-app-id");
		nativex.cacheInterstitial();
		print("NativeX hasCachedInterstitial", nativex.hasCachedInterstitial());
		nativex.showInterstitial();
		// Ending the session before asking hasSession makes the print show the state after the
		// end.
		nativex.endSession();
		print("NativeX hasSession", nativex.hasSession());

		ChartboostBridgeAndroid chartboost = new ChartboostBridgeAndroid();
		chartboost.startSession("chartboost-app-id", "chartboost-signature");
		chartboost.cacheInterstitial();
		print("Chartboost hasCachedInterstitial", chartboost.hasCachedInterstitial());
		chartboost.showInterstitial();

		AdColonyBridgeAndroid adcolony = new AdColonyBridgeAndroid();
		adcolony.configure("adcolony-app-id", new String[] { "zone-1" });
		print("AdColony isV4VCReady", adcolony.isV4VCReady("zone-1"));
		adcolony.playV4VCAd("zone-1", false, true);

		MdotMBridgeAndroid mdotm = new MdotMBridgeAndroid();
		mdotm.startSession("mdotm-app-key");
		mdotm.cacheInterstitial();
		print("MdotM hasCachedInterstitial", mdotm.hasCachedInterstitial());
		mdotm.showInterstitial();

		TapjoyBridge tapjoy = new TapjoyBridge();
		tapjoy.Initialize("tapjoy-app-id", "tapjoy-secret", "video_unit");
		tapjoy.GetFullScreenAd();
		tapjoy.ShowFullScreenAd();

		DeviceUtilityBridgeAndroid device = new DeviceUtilityBridgeAndroid();
		print("getAndroidApiLevel", device.getAndroidApiLevel());
		print("getOSVersion", device.getOSVersion());
		print("getAndroidVersionCode", device.getAndroidVersionCode());
		print("getBundleVersion", device.getBundleVersion());
		print("getLocale", device.getLocale());
		print("getDeviceFreeMemory", device.getDeviceFreeMemory());
		print("getUserDataPath", device.getUserDataPath());
		device.setDeviceClipBoard("copied text");
		device.showNativePopup(7, "Title", "Message", "Close", "OK", null);

		FacebookSession facebook = new FacebookSession();
		facebook.init("email,user_likes", "FRIENDS", "FacebookReceiver", 1);
		facebook.openForRead();
		print("Facebook getPermissions", facebook.getPermissions());
		facebook.graphRequest("me", "{\"fields\":\"id,name\"}", "GET", 2);
		facebook.showDialog("apprequests", "{\"message\":\"Play with me\"}", 3);
		print("Facebook getKeyHash", facebook.getKeyHash());

		LocalNotificationsManager notifications = LocalNotificationsManager.GetInstance();
		// Due one minute ahead (60000 ms). The next line counts what AlarmManager's shadow
		// recorded.
		notifications.ScheduleLocalNotification(new Date(System.currentTimeMillis() + 60000), "Come back", "Your run is waiting", "alert.mp3");
		print("Alarms scheduled", shadowOf(activity.getSystemService(android.app.AlarmManager.class)).getScheduledAlarms().size());

		// Robolectric only records a started service without running it, so the step below takes
		// the next recorded intent and runs it through onHandleIntent, which GCMBaseIntentService
		// makes public.
		GCMIntentService.registerDevice("PushReceiver", "alert.wav");
		// The push server's part: the registration reaches the app's service.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(shadowOf(activity.getApplication()).getNextStartedService());
		print("GCM getDeviceToken", GCMIntentService.getDeviceToken());

		// Tear-down comes before the messages are read, so anything logged in pause, stop or
		// destroy is in the list.
		controller.pause().stop().destroy();

		System.out.println("Messages Unity received:");
		for (String message : UnityHost.unityMessages())
			System.out.println("  " + message);
	}

	/**
	 * For example, print("AdColony isV4VCReady", true) writes "AdColony isV4VCReady -> true", and
	 * a null result prints as "null".
	 */
	private static void print(String call, Object result) {
		System.out.println(call + " -> " + result);
	}
}
