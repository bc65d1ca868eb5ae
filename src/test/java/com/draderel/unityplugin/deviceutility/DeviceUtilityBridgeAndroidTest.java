/*
 * Robolectric tests for DeviceUtilityBridgeAndroid. They check device and manifest values, and
 * locale formatting. They check the native popup: its texts and buttons, and the cookie and button
 * index sent to Unity. They also check the clipboard. Each test launches the activity again, and
 * the default locale is restored afterwards because tests change it globally.
 */
package com.draderel.unityplugin.deviceutility;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.draderel.unityutilities.UnityHost;
import com.draderel.unityutilities.UnityPluginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilityBridgeAndroidTest {
	private final DeviceUtilityBridgeAndroid bridge = new DeviceUtilityBridgeAndroid();
	/**
	 * Captured before any test changes it, so restoreLocale can put it back.
	 */
	private final Locale defaultLocale = Locale.getDefault();
	private UnityPluginActivity activity;

	@Before
	public void launch() {
		activity = UnityHost.launch().get();
	}

	@After
	public void restoreLocale() {
		// Locale.setDefault is JVM-wide and would leak into later tests.
		Locale.setDefault(defaultLocale);
	}

	@Test
	public void readsTheDevicesAndTheManifestsValues() {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		// 3221225472 bytes is 3 × 1024 × 1024 × 1024, so free memory reported in megabytes should
		// be 3072.
		memoryInfo.availMem = 3221225472L;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memoryInfo);
		// The device identifier is read from the secure ANDROID_ID setting.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		bridge.setDeviceUtilityDebugEnabled(true);

		assertEquals(Build.VERSION.SDK_INT, bridge.getAndroidApiLevel());
		assertEquals(Build.VERSION.RELEASE, bridge.getOSVersion());
		assertEquals(1, bridge.getAndroidVersionCode());
		assertEquals("1.0", bridge.getBundleVersion());
		assertEquals(3072, bridge.getDeviceFreeMemory());
		assertEquals("a1b2c3d4", bridge.getDeviceIdentifier());
		assertEquals(activity.getFilesDir().getAbsolutePath(), bridge.getUserDataPath());
		assertEquals(activity.getCacheDir().getAbsolutePath(), bridge.getCachePath());
		assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), bridge.getAndroidExternalSavePath());
	}

	@Test
	public void localeIsLanguageAndCountryOnlyWhenEachHasTwoLetters() {
		Locale.setDefault(new Locale("en", "US"));
		assertEquals("en-US", bridge.getLocale());
		// The region 419 is not two letters, so only the language is kept.
		Locale.setDefault(new Locale("es", "419"));
		assertEquals("es", bridge.getLocale());
		// A three-letter language gives an empty string even with a two-letter country.
		Locale.setDefault(new Locale("fil", "PH"));
		assertEquals("", bridge.getLocale());
	}

	@Test
	public void popupShowsItsTextsAndSendsTheCookieAndTheClickedButton() {
		// Persian formats numbers with its own digits by default; Unity parses ASCII ones only.
		Locale.setDefault(new Locale("fa"));
		bridge.showNativePopup(7, "Title", "Message", "Close", "OK", "Later");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Title", shadowOf(dialog).getTitle());
		assertEquals("Message", shadowOf(dialog).getMessage());
		assertEquals("Close", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
		// Clicking the positive button (index -1) sends cookie 7 with that index, written with
		// ASCII digits despite the Persian locale.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		bridge.showNativePopup(8, "Title", "Message", "Close", null, null);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null button text hides that button.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs queued main-thread work so the click's result is delivered before the next call.
		shadowOf(Looper.getMainLooper()).idle();
		// A direct onClick call with no popup cookie sends only the button index, -2.
		bridge.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);

		assertEquals(Arrays.asList("DeviceUtility Receiver._callback_alertViewDidDismissWithButtonIndex(7;-1)",
				"DeviceUtility Receiver._callback_alertViewDidDismissWithButtonIndex(8;-2)", "DeviceUtility Receiver._callback_alertViewDidDismissWithButtonIndex(-2)"),
				unityMessages());
	}

	@Test
	public void putsTheTextOnTheClipboard() {
		bridge.setDeviceClipBoard("copied text");
		ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
		assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
