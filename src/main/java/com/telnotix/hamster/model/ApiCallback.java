/*
 * ApiClient calls it on the main thread after each request.
 */
package com.telnotix.hamster.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface ApiCallback {
	void onApiResult(String api, JSONObject json, ApiResult result) throws JSONException;
}
