/*
 * A trigger response whose optional "value" object supplies a link in "data", tracking URLs in
 * "tracking" and a "should_open" flag. parse runs the base parsing first. execute opens the link,
 * in the in-app web view when inapp is set and the link is http(s), and then sends tracking. The
 * Parcel constructor rebuilds these fields because readFields re-runs this parse on the saved
 * config.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomHandler extends TriggerResponse {

	public static final Parcelable.Creator<CustomHandler> CREATOR = new Parcelable.Creator<CustomHandler>() {

		@Override
		public CustomHandler createFromParcel(Parcel parcel) {
			return new CustomHandler(parcel);
		};

		@Override
		public CustomHandler[] newArray(int size) {
			return new CustomHandler[size];
		}
	};

	private JSONObject valueJson = null;
	private String data = null;
	private String[] trackingUrls = null;
	/**
	 * Defaults to true, so a config without should_open still opens the link.
	 */
	private boolean shouldOpen = true;

	public CustomHandler() {
		super();
	}

	public CustomHandler(Parcel parcel) {
		readFields(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		writeFields(parcel);
	}

	@Override
	public boolean parse(boolean triggered, JSONObject config) throws JSONException {
		if (!super.parse(triggered, config)) {
			return false;
		}
		if (config.has("value")) {
			// getJSONObject throws JSONException when "value" is not an object, so parse ends with
			// an exception instead of returning false.
			valueJson = config.getJSONObject("value");
			if (valueJson.has("data")) {
				data = valueJson.optString("data");
			}
			if (valueJson.has("tracking")) {
				trackingUrls = CommonUtils.getStringArray(valueJson, "tracking");
			}
			if (valueJson.has("should_open")) {
				// optBoolean falls back to the current value, so a non-boolean should_open leaves
				// true in place.
				shouldOpen = valueJson.optBoolean("should_open", shouldOpen);
			}
		}
		return true;
	}

	@Override
	public void execute(TriggerEvent ae) {
		if (ae == null) {
			return;
		}
		if (shouldOpen) {
			openLink(isInApp(), ae.getContext(), data, ae.getAdData());
		}
		// Tracking is sent whether or not the link was opened.
		TriggerHelper.sendTracking(triggered, ae, trackingUrls);
	}

	@Override
	public String getText() {
		// Returns the data string, or an empty string when no data was parsed, in place of the
		// base label.
		return data != null ? data : "";
	}
}
