/*
 * No json gives a null thumb, and toJson then leaves the key out, since org.json's put drops a
 * null value.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PHOTO {
	private final String thumb;

	public PHOTO(JSONObject json) {
		thumb = json == null ? null : json.optString("thumb");
	}

	public String getThumb() {
		return thumb;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("thumb", thumb);
	}
}
