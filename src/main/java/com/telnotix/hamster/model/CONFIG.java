/*
 * Keeps only the value field; a missing value reads as an empty string.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/** The shop's config, as the server gives it. */
public class CONFIG {
	private final String value;

	public CONFIG(JSONObject json) {
		value = json.optString("value");
	}

	public String getValue() {
		return value;
	}
}
