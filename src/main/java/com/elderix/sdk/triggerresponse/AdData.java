package com.elderix.sdk.triggerresponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The values an ad gives to the macros of its links and tracking URLs, e.g. "adid" for {adid}.
 */
public class AdData {

	/**
	 * Keyed by macro name without braces; a second put for the same name replaces the first.
	 */
	private final Map<String, String> macros = new HashMap<String, String>();

	public void put(String name, String value) {
		macros.put(name, value);
	}

	Map<String, String> getMacros() {
		return macros;
	}
}
