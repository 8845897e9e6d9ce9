/*
 * Fetches one API path per request call on a new thread and posts the outcome to the main thread.
 * There, onData takes the data of a status-1 reply, the optional loading dialog closes, and each
 * listener gets the path, the raw reply and the ApiResult.
 */
package com.telnotix.component.network;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telnotix.hamster.model.ApiCallback;
import com.telnotix.hamster.model.ApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Set;

/** Calls the shop server's API off the main thread and hands each result to its listeners on the main thread. */
public abstract class ApiClient {
	/** The shop server's address: the system property shop.server, else this machine. */
	public static String server = System.getProperty("shop.server", "http://127.0.0.1:8080/");
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	protected final Context context;
	/**
	 * A set, so adding a listener twice still means one call per reply.
	 */
	private final Set<ApiCallback> listeners = new LinkedHashSet<ApiCallback>();
	private boolean loadingShown;

	protected ApiClient(Context context) {
		this.context = context;
	}

	public void addResponseListener(ApiCallback listener) {
		listeners.add(listener);
	}

	/** Shows a loading indicator while the next request runs. */
	public void setLoadingShown(boolean shown) {
		loadingShown = shown;
	}

	/** Takes the reply's data once it has status 1. */
	protected abstract void onData(JSONObject data) throws JSONException;

	protected void request(final String api) {
		final Dialog loading = loadingShown ? ProgressDialog.show(context, null, null) : null;
		// Reset at once, so only the next request shows a dialog.
		loadingShown = false;
		new Thread() {
			@Override
			public void run() {
				JSONObject json = null;
				ApiResult result;
				// server must end with a slash, since the path is appended to it as is.
				try (InputStream in = new URL(server + api).openStream()) {
					json = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
					result = new ApiResult(json.getInt("status"), json.optString("error_desc"));
				} catch (Exception e) {
					// A refused connection, or a reply that is not JSON or lacks status, becomes
					// status 0 with the exception text, and json may reach listeners as null.
					result = new ApiResult(0, e.toString());
				}
				final JSONObject reply = json;
				final ApiResult received = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ApiResult result = received;
						if (result.getStatus() == 1) {
							try {
								onData(reply.getJSONObject("data"));
							} catch (JSONException e) {
								// A status-1 reply without a data object, or an onData that
								// throws, reaches listeners as a failure.
								result = new ApiResult(0, e.toString());
							}
						}
						if (loading != null) {
							loading.dismiss();
						}
						for (ApiCallback listener : listeners) {
							try {
								listener.onApiResult(api, reply, result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		}.start();
	}
}
