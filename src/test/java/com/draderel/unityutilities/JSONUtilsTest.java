/*
 * Robolectric tests for JSONUtils. Maps, bundles, collections and primitive arrays become nested
 * JSON, and a non-map input gives null. JSON becomes a Bundle only when every value is a string.
 * jsonTest logs its sample map as JSON under the JSONTest tag.
 */
package com.draderel.unityutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONUtilsTest {
	@Test
	public void convertsBundlesMapsCollectionsAndArraysToJSON() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putString("title", "Hi");
		bundle.putIntArray("scores", new int[] { 1, 2 });
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		map.put("bundle", bundle);
		map.put("list", Arrays.asList("a", null));
		map.put("doubles", new double[] { 1.5 });
		map.put("flags", new boolean[] { true });
		map.put("longs", new long[] { 7L });
		map.put("strings", new String[] { "x" });
		map.put("chars", new char[] { 'c' });
		// A non-string key, expected to be dropped from the result.
		map.put(3, "not a string key");

		JSONObject json = JSONUtils.toJSONObject(map);
		assertEquals("Hi", json.getJSONObject("bundle").getString("title"));
		assertEquals("[1,2]", json.getJSONObject("bundle").getJSONArray("scores").toString());
		assertEquals("[\"a\",null]", json.getJSONArray("list").toString());
		assertEquals("[1.5]", json.getJSONArray("doubles").toString());
		assertEquals("[true]", json.getJSONArray("flags").toString());
		assertEquals("[7]", json.getJSONArray("longs").toString());
		assertEquals("[\"x\"]", json.getJSONArray("strings").toString());
		// A char array comes out as a string, not as a JSON array.
		assertEquals(String.class, json.get("chars").getClass());
		// Eight map entries give seven JSON fields because the integer key is left out.
		assertEquals(7, json.length());

		// A list is not a map, so toJSONObject returns null. A null value becomes JSONObject.NULL.
		assertNull(JSONUtils.toJSONObject(Arrays.asList(1, 2)));
		assertSame(JSONObject.NULL, JSONUtils.toJSON(null));
	}

	@Test
	public void toBundleTakesStringsAndRefusesOtherValues() throws Exception {
		assertEquals("b", JSONUtils.toBundle(new JSONObject("{\"a\":\"b\"}")).getString("a"));
		try {
			// A numeric value must make toBundle throw JSONException.
			JSONUtils.toBundle(new JSONObject("{\"a\":1}"));
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void jsonTestLogsTheConvertedMap() throws Exception {
		JSONUtils.jsonTest();
		JSONObject logged = new JSONObject(ShadowLog.getLogsForTag("JSONTest").get(0).msg);
		assertEquals(567, logged.getJSONObject("valuemap").getInt("mynumber"));
		assertEquals("[1,2,3,4,5]", logged.getJSONArray("valuearray").toString());
	}
}
