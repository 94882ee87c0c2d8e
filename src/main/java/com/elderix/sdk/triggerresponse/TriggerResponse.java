/*
 * Base class for parcelable trigger responses that are configured from JSON. parse stores the
 * config and reads the shared "action", "inapp" and "repeatable" keys, and subclasses extend it by
 * calling super first. execute is left to subclasses. writeFields saves only the config text and
 * the triggered flag, and readFields rebuilds the object by calling parse again, so any state that
 * must survive a Parcel has to come from the config. openLink is a static helper that resolves a
 * URL and starts a web view or an ACTION_VIEW activity, swallowing any exception.
 */
package com.elderix.sdk.triggerresponse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.CommonUtils;
import com.intowow.sdk.WebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TriggerResponse implements Parcelable {
	protected String action = null;
	protected String label = null;
	protected boolean triggered = false;
	/**
	 * These defaults match the optBoolean fallbacks in parse: inApp is false and repeatable is
	 * true when their keys are absent.
	 */
	protected boolean inApp = false;
	protected boolean repeatable = true;

	protected TriggerEvent event = null;
	protected JSONObject config = null;

	public boolean parse(boolean triggered, JSONObject config) throws JSONException {
		// A null config returns false and leaves every field unchanged.
		if (config == null) {
			return false;
		}
		this.triggered = triggered;
		this.config = config;
		if (this.config.has("action")) {
			this.action = this.config.optString("action");
		}
		if (this.config.has("inapp")) {
			this.inApp = this.config.optBoolean("inapp", false);
		}
		if (this.config.has("repeatable")) {
			this.repeatable = this.config.optBoolean("repeatable", true);
		}
		return true;
	}

	public String getText() {
		return label != null ? label.toString() : "";
	}

	public abstract void execute(TriggerEvent ae);

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public static void openLink(boolean inWebView, Context context, String url, AdData adData) {
		try {
			if (context == null || CommonUtils.isEmpty(url)) {
				return;
			}
			String targetUrl = TriggerHelper.resolveUrl(url, adData);
			// Only http and https links, compared case-insensitively, can go to the in-app
			// WebViewActivity; any other scheme uses ACTION_VIEW even when inWebView is true.
			boolean isWebPage = (targetUrl.toLowerCase().startsWith("http://") || targetUrl.toLowerCase().startsWith("https://"));
			if (inWebView && isWebPage) {
				Intent i = new Intent();
				i.setClass(context, WebViewActivity.class);
				// NEW_TASK is needed because context may not be an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Bundle bundle = new Bundle();
				bundle.putString("mUrlPath", targetUrl);
				i.putExtras(bundle);
				context.startActivity(i);
			} else {
				Uri uri = Uri.parse(targetUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
			// No app handles the link: fall back to the web page for fb:// links
			String targetUrl = TriggerHelper.resolveUrl(url, adData);
			boolean isFacebookUrl = (targetUrl.toLowerCase().startsWith("fb://"));
			String items[] = targetUrl.split("/");
			if (isFacebookUrl && items.length >= 4) {
				String u = String.format("https://www.facebook.com/%s", items[3]);
				try {
					Uri uri = Uri.parse(u);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (ActivityNotFoundException e1) {
				} catch (Exception e2) {
				}
			}
		} catch (Exception e3) {
		}
	}

	public boolean isInApp() {
		return inApp;
	}

	public boolean isRepeatable() {
		return repeatable;
	}

	protected void writeFields(Parcel parcel) {
		// A null config is saved as "{}", which parses back to an object with no keys.
		parcel.writeString(config != null ? config.toString() : "{}");
		// The flag is written as a one-element boolean array, and readFields reads it back into an
		// array of the same length.
		parcel.writeBooleanArray(new boolean[] { triggered });
	}

	protected void readFields(Parcel parcel) {
		String configString = parcel.readString();
		boolean[] _triggered = new boolean[1];
		parcel.readBooleanArray(_triggered);
		// A JSON parse failure is swallowed and leaves the fields at their initial values.
		if (configString != null) {
			try {
				JSONObject configJson = new JSONObject(configString);
				this.config = configJson;
				// This calls the subclass's parse, so subclass fields are restored too, and parse
				// sets config again itself.
				this.parse(_triggered[0], configJson);
			} catch (JSONException e) {
			}
		}
	}
}
