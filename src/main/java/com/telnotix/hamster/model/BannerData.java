/*
 * Reads a banner's photo and url: a missing photo gives a null thumb, a missing url an empty
 * string, and toJson writes both back.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerData {
	private final PHOTO photo;
	private final String url;

	public BannerData(JSONObject json) {
		photo = new PHOTO(json.optJSONObject("photo"));
		url = json.optString("url");
	}

	public PHOTO getPhoto() {
		return photo;
	}

	public JSONObject toJson() throws JSONException {
		return new JSONObject().put("photo", photo.toJson()).put("url", url);
	}
}
