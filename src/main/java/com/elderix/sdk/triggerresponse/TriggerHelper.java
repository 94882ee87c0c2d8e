package com.elderix.sdk.triggerresponse;

import android.net.Uri;

import com.elderix.sdk.util.CommonUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class TriggerHelper {

	/** Fills each {name} in the url with the ad's value for it, URL-encoded. */
	public static String resolveUrl(String url, AdData adData) {
		// With no ad data the url comes back with its macros left in.
		if (url == null || adData == null) {
			return url;
		}
		String resolved = url;
		for (Map.Entry<String, String> macro : adData.getMacros().entrySet()) {
			// Each value is encoded before it goes in, so "a b" becomes "a%20b". Macros with no
			// entry stay as literal {name}.
			resolved = resolved.replace("{" + macro.getKey() + "}", Uri.encode(macro.getValue()));
		}
		return resolved;
	}

	/**
	 * Calls each tracking URL once, off the main thread, for a response of an event that was
	 * triggered; the replies are not read.
	 */
	public static void sendTracking(boolean triggered, TriggerEvent event, String[] urls) {
		if (!triggered || event == null || urls == null) {
			return;
		}
		for (String url : urls) {
			if (CommonUtils.isEmpty(url)) {
				continue;
			}
			final String target = resolveUrl(url, event.getAdData());
			// One thread per URL, so a slow tracker never holds up the caller or the other URLs.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection connection = null;
					try {
						connection = (HttpURLConnection) new URL(target).openConnection();
						// Ten seconds each for connecting and for reading.
						connection.setConnectTimeout(10000);
						connection.setReadTimeout(10000);
						// Asking for the response code sends the request. The body is never read,
						// and any failure is dropped.
						connection.getResponseCode();
					} catch (Exception e) {
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}
			}).start();
		}
	}
}
