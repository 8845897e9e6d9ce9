/*
 * A missing name reads as an empty string, and a missing img as a PHOTO with a null thumb.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

/** An entry of a home section: its name and its picture. */
public class ITEM {
	public final String name;
	public final PHOTO img;

	public ITEM(JSONObject json) {
		name = json.optString("name");
		img = new PHOTO(json.optJSONObject("img"));
	}
}
