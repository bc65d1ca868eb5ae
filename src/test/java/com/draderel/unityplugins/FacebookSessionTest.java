/*
 * Robolectric tests for FacebookSession. They cover init and opening, permission requests and
 * closing, repeated opening, graph requests, dialogs, photo upload and the key hash. Each reply is
 * read back from the recorded Unity messages as JSON, together with the cookie the caller passed
 * in. The active Facebook session is cleared before each test so earlier tests leave no open
 * session.
 */
package com.draderel.unityplugins;

import static com.draderel.unityutilities.UnityHost.unityMessages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.util.Base64;

import com.draderel.unityutilities.UnityHost;
import com.draderel.unityutilities.UnityPluginActivity;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookSessionTest {
	private final FacebookSession facebook = new FacebookSession();
	private UnityPluginActivity activity;

	@Before
	public void launch() {
		activity = UnityHost.launch().get();
		// Without this, a session opened by an earlier test would still be active.
		Session.setActiveSession(null);
	}

	private void openSession() {
		facebook.init("email,user_likes", "FRIENDS", "FacebookReceiver", 5);
		facebook.openForRead();
	}

	/** The JSON payloads Unity received for the given message. */
	private static List<JSONObject> received(String message) throws Exception {
		// Keeps the messages to FacebookReceiver with the given method and parses the text between
		// the first parenthesis and the last character as JSON.
		List<JSONObject> payloads = new ArrayList<JSONObject>();
		for (String sent : unityMessages()) {
			if (sent.startsWith("FacebookReceiver." + message + "("))
				payloads.add(new JSONObject(sent.substring(sent.indexOf('(') + 1, sent.length() - 1)));
		}
		return payloads;
	}

	@Test
	public void opensRequestsPermissionsAndClosesTheSession() throws Exception {
		// Opening before init fails, and the expiration date is -1 while there is no session.
		assertFalse(facebook.openForRead());
		assertEquals(-1, facebook.getExpirationDate());
		assertTrue(facebook.init("email,user_likes", "FRIENDS", "FacebookReceiver", 5));
		assertEquals("CREATED", facebook.getState());
		assertTrue(facebook.openForRead());
		assertEquals("OPENED", facebook.getState());
		assertEquals("email,user_likes", facebook.getPermissions());
		assertFalse(facebook.getAccessToken().isEmpty());
		// The expiration date is in seconds, so it is compared with the current time divided by
		// 1000.
		assertTrue(facebook.getExpirationDate() > System.currentTimeMillis() / 1000);

		assertTrue(facebook.requestNewReadPermissions("user_friends"));
		assertTrue(facebook.requestNewPublishPermissions("publish_actions", "EVERYONE"));
		assertEquals("email,user_likes,user_friends,publish_actions", facebook.getPermissions());
		facebook.close(true);
		assertEquals("", facebook.getAccessToken());

		List<String> states = new ArrayList<String>();
		for (JSONObject payload : received("OnFacebookSessionStateChanged")) {
			assertEquals(5, payload.getInt("cookie"));
			states.add(payload.getString("state"));
		}
		// One OPENED_TOKEN_UPDATED per permission request. Every state message carries the cookie
		// 5 given to init.
		assertEquals(Arrays.asList("OPENING", "OPENED", "OPENED_TOKEN_UPDATED", "OPENED_TOKEN_UPDATED", "CLOSED"), states);
	}

	@Test
	public void openingTwiceSendsTheErrorWithTheState() throws Exception {
		openSession();
		facebook.openForRead();

		// The third state message comes from the second open. It keeps the OPENED state and adds
		// the exception type.
		JSONObject last = received("OnFacebookSessionStateChanged").get(2);
		assertEquals("OPENED", last.getString("state"));
		assertEquals("java.lang.UnsupportedOperationException", last.getJSONObject("error").getString("exceptiontype"));
	}

	@Test
	public void graphRequestRepliesWithTheCookieAndResultOrError() throws Exception {
		facebook.init("email", "NONE", "FacebookReceiver", 5);
		// Before opening, the request is still sent and answered with an OAuthException error.
		assertTrue(facebook.graphRequest("me", null, "GET", 1));
		facebook.openForRead();
		assertTrue(facebook.graphRequest("me", "{\"fields\":\"id,name\"}", "GET", 2));
		// Cookie 0 returns true, but no reply is recorded for it.
		assertTrue(facebook.graphRequest("me", null, "GET", 0));
		assertFalse(facebook.graphRequest("me", "{not json", "GET", 3));
		// Malformed JSON is refused, and so is a numeric parameter value. Neither produces a
		// reply.
		assertFalse(facebook.graphRequest("me", "{\"limit\":5}", "GET", 4));

		List<JSONObject> replies = received("OnFacebookSessionRequestComplete");
		assertEquals(2, replies.size());
		assertEquals(1, replies.get(0).getInt("cookie"));
		assertEquals("OAuthException", replies.get(0).getJSONObject("error").getString("errortype"));
		assertEquals(2, replies.get(1).getInt("cookie"));
		// The access token is added to the caller's parameters, and the reply lists the parameter
		// names.
		assertEquals("[\"access_token\",\"fields\"]", replies.get(1).getJSONObject("result").getJSONArray("parameters").toString());
	}

	@Test
	public void dialogCompletesWithTheCookieAndResultOnlyInAnOpenedSession() throws Exception {
		facebook.init("email", "NONE", "FacebookReceiver", 5);
		// Showing a dialog before the session is opened returns false.
		assertFalse(facebook.showDialog("apprequests", "{\"message\":\"Play with me\"}", 3));
		facebook.openForRead();
		assertTrue(facebook.showDialog("apprequests", "{\"message\":\"Play with me\"}", 3));

		List<JSONObject> replies = received("OnFacebookSessionDialogComplete");
		assertEquals(1, replies.size());
		assertEquals(3, replies.get(0).getInt("cookie"));
		assertEquals("Play with me", replies.get(0).getJSONObject("result").getString("message"));
	}

	@Test
	public void uploadsAPhotoFileWithItsCaption() throws Exception {
		openSession();
		File photo = new File(activity.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		// A missing file is refused without a reply.
		assertFalse(facebook.uploadPhotoRequestWithFile(new File(activity.getCacheDir(), "missing.png").getPath(), "me/photos", "My run", 6));
		assertTrue(facebook.uploadPhotoRequestWithFile(photo.getPath(), "me/photos", "My run", 6));

		List<JSONObject> replies = received("OnFacebookSessionRequestComplete");
		assertEquals(1, replies.size());
		assertEquals(6, replies.get(0).getInt("cookie"));
		assertEquals("POST", replies.get(0).getJSONObject("result").getString("method"));
		String parameters = replies.get(0).getJSONObject("result").getJSONArray("parameters").toString();
		assertTrue(parameters, parameters.contains("\"picture\"") && parameters.contains("\"caption\""));
	}

	@Test
	public void keyHashIsTheBase64OfTheFirstSignaturesSha1() throws Exception {
		Signature signature = new Signature(new byte[] { 10, 20, 30, 40 });
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[] { signature };

		// DEFAULT Base64 adds a trailing newline, so the expected hash includes it.
		String expected = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()), Base64.DEFAULT);
		assertEquals(expected, facebook.getKeyHash());
	}
}
