/*
 * Converts Java values into org.json structures, and JSON objects into Bundles. toJSON works
 * recursively: JSON-native scalars pass through, and Bundles and String-keyed maps become
 * JSONObject. Collections and arrays become JSONArray, null becomes JSONObject.NULL, and anything
 * else becomes its toString text. toJSONObject wraps toJSON for callers that expect an object at
 * the top. jsonTest runs a sample map through it and logs the indented result.
 */
package com.draderel.unityutilities;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	/**
	 * The sample covers a nested map, an int array, a String array, an empty list, a null value
	 * and a non-ASCII string.
	 */
	static public void jsonTest(){

		Map<String, Object> map = new HashMap<String, Object>();
		Map<String, Object> refmap = new HashMap<String, Object>();
		refmap.put("mynumber", 567);
		refmap.put("mystring", "this is a string");

		map.put("valuemap", refmap);
		map.put("valuearray", new int[] { 1, 2, 3, 4, 5 });
		map.put("stringarray", new String[] { "hej", "med", "dig" });
		map.put("emptylist", new ArrayList<Double>());
		map.put("nullvalue", null);
		map.put("name", "Lars Kj\u00e6r");

		String resultstr = null;

		try {
			// toString(4) indents each nesting level by four spaces.
			resultstr = JSONUtils.toJSONObject(map).toString(4);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.d("JSONTest", resultstr);
	}

	static public Bundle toBundle(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();

		// Fails on the first non-String value: {"a":"x","n":5} throws at "n", and nested objects
		// are rejected too.
		for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
			String key = iterator.next();
			Object value = json.get(key);
			if (value instanceof String)
				bundle.putString(key, (String) value);
			else
				throw new JSONException(
						"JSONUtils.toBundle only supports String values");
		}

		return bundle;
	}

	static public Object toJSON(Object o) {
		// Only these types pass as-is; a Float or Short falls through to toString, so 1.5f becomes
		// the string "1.5".
		if (o instanceof String || o instanceof Double || o instanceof Boolean
				|| o instanceof Integer || o instanceof Long
				|| o instanceof JSONArray || o instanceof JSONObject) {
			return o;
		}

		if (o instanceof Bundle) {
			Bundle bundle = (Bundle) o;
			JSONObject json = new JSONObject();
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				try {
					// A value that put rejects, such as a NaN double, is logged and its key is
					// left out.
					json.put(key, toJSON(value));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			return json;
		}

		if (o instanceof Map<?, ?>) {
			JSONObject json = new JSONObject();
			Map<?, ?> map = (Map<?, ?>) o;
			for (Object key : map.keySet()) {
				// Entries with non-String keys are dropped, so a map keyed by Integer yields an
				// empty JSONObject.
				if (key instanceof String) {
					Object value = map.get(key);
					try {
						json.put((String) key, toJSON(value));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			return json;
		}

		if (o instanceof Collection<?>) {
			Collection<?> collection = (Collection<?>) o;
			JSONArray ar = new JSONArray();
			for (Object item : collection) {
				ar.put(toJSON(item));
			}

			return ar;
		}

		// instanceof is false for null, so the earlier checks let null reach here; this check must
		// come before the final o.toString().
		if (o == null || o.equals(JSONObject.NULL))
			return JSONObject.NULL;

		// Array covariance lets String[] and other reference arrays match here, converted through
		// a List view.
		if (o instanceof Object[])
			return toJSON(Arrays.asList((Object[])o));

		// Primitive arrays are not Object[], so each supported kind is boxed into a list first;
		// others such as float[] reach toString.
		if (o instanceof double[]) {
			double[] array = (double[]) o;
			ArrayList<Double> list = new ArrayList<Double>(array.length);
			for (int i = 0; i < array.length; ++i)
				list.add(array[i]);
			return toJSON(list);
		}

		if (o instanceof boolean[]) {
			boolean[] array = (boolean[]) o;
			ArrayList<Boolean> list = new ArrayList<Boolean>(array.length);
			for (int i = 0; i < array.length; ++i)
				list.add(array[i]);
			return toJSON(list);
		}

		if (o instanceof int[]) {
			int[] array = (int[]) o;
			ArrayList<Integer> list = new ArrayList<Integer>(array.length);
			for (int i = 0; i < array.length; ++i)
				list.add(array[i]);
			return toJSON(list);
		}

		if (o instanceof long[]) {
			long[] array = (long[]) o;
			ArrayList<Long> list = new ArrayList<Long>(array.length);
			for (int i = 0; i < array.length; ++i)
				list.add(array[i]);
			return toJSON(list);
		}

		// Everything else we simply make into a string
		return o.toString();
	}

	/**
	 * Returns null when the top-level result is not an object, for example when a List is passed
	 * and toJSON builds a JSONArray.
	 */
	static public JSONObject toJSONObject(Object map) {
		Object json = toJSON(map);
		if (json instanceof JSONObject)
			return (JSONObject) json;

		return null;
	}
}
