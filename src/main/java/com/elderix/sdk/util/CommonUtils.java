package com.elderix.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {

	/**
	 * Null counts as empty; a string of spaces does not.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * The strings under key: an array gives its items, a single string gives one item, anything
	 * else none.
	 */
	public static String[] getStringArray(JSONObject json, String key) {
		JSONArray array = json.optJSONArray(key);
		if (array == null) {
			String single = json.optString(key, null);
			// An absent key gives an empty array, never null.
			return single == null ? new String[0] : new String[] { single };
		}
		// Same length as the JSON array, in the same order.
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); i++) {
			result[i] = array.optString(i);
		}
		return result;
	}
}
