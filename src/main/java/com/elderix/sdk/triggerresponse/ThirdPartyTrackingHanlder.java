/*
 * A trigger response whose config "value" is a list of tracking URLs. execute only forwards them
 * to TriggerHelper.sendTracking, and the label is their Arrays.toString form. The URLs survive
 * parceling because the saved config is parsed again.
 */
package com.elderix.sdk.triggerresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.elderix.sdk.util.CommonUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyTrackingHanlder extends TriggerResponse {

	public static final Parcelable.Creator<ThirdPartyTrackingHanlder> CREATOR = new Parcelable.Creator<ThirdPartyTrackingHanlder>() {

		@Override
		public ThirdPartyTrackingHanlder createFromParcel(Parcel parcel) {
			return new ThirdPartyTrackingHanlder(parcel);
		};

		@Override
		public ThirdPartyTrackingHanlder[] newArray(int size) {
			return new ThirdPartyTrackingHanlder[size];
		}
	};

	private String[] urls = null;

	public ThirdPartyTrackingHanlder() {
		super();
	}

	public ThirdPartyTrackingHanlder(Parcel parcel) {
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
			// The URL array is read directly from config, not from a nested object as
			// CustomHandler does.
			urls = CommonUtils.getStringArray(config, "value");
		}
		return true;
	}

	@Override
	public String getLabel() {
		// Arrays.toString gives "null" when no value was parsed and, for example, "[a, b]" for two
		// URLs.
		return Arrays.toString(urls);
	}

	@Override
	public void execute(TriggerEvent ae) {
		// Nothing is sent when there are no URLs, and that includes an empty "value" array.
		if (ae == null || urls == null || urls.length == 0) {
			return;
		}
		TriggerHelper.sendTracking(triggered, ae, urls);
	}
}
