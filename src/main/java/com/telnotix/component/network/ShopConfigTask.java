/*
 * Requests shop/config and, on a status-1 reply, stores a new CONFIG from its data on the
 * Application, where it outlives this task and any activity.
 */
package com.telnotix.component.network;

import android.content.Context;

import com.telnotix.hamster.TelnoTixApplication;
import com.telnotix.hamster.model.CONFIG;

import org.json.JSONObject;

/** Fetches the shop config and caches it on the Application. */
public class ShopConfigTask extends ApiClient {
	public ShopConfigTask(Context context) {
		super(context);
	}

	public void fetchConfig() {
		request("shop/config");
	}

	@Override
	protected void onData(JSONObject data) {
		((TelnoTixApplication) context.getApplicationContext()).config = new CONFIG(data);
	}
}
