/*
 * toString renders both fields as one JSON object; a JSONException from put turns into an
 * unchecked IllegalStateException.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

/** What the search screen filters by. */
public class FILTER {
	public String keywords = "";
	public String category_id = "";

	@Override
	public String toString() {
		try {
			return new JSONObject().put("keywords", keywords).put("category_id", category_id).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
