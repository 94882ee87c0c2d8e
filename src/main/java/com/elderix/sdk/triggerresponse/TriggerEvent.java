package com.elderix.sdk.triggerresponse;

import android.content.Context;

/**
 * An event of an ad (a tap, a view...) that runs the ad's trigger responses.
 */
public class TriggerEvent {

	private final Context context;
	private final AdData adData;

	/**
	 * Either argument may be null: sendTracking then skips the event, or sends URLs with their
	 * macros unfilled.
	 */
	public TriggerEvent(Context context, AdData adData) {
		this.context = context;
		this.adData = adData;
	}

	public Context getContext() {
		return context;
	}

	public AdData getAdData() {
		return adData;
	}
}
