/*
 * Requests home/data and, on a status-1 reply, refills five public lists from the data's arrays in
 * place, so anything holding these list objects sees the new entries.
 */
package com.telnotix.component.network;

import android.content.Context;

import com.telnotix.hamster.model.BannerData;
import com.telnotix.hamster.model.ITEM;
import com.telnotix.hamster.model.SIMPLEGOODS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Holds the home screen's sections, as the server's home/data gives them. */
public class HomeDataManager extends ApiClient {
	public ArrayList<BannerData> banners = new ArrayList<BannerData>();
	public ArrayList<ITEM> quickEntries = new ArrayList<ITEM>();
	public ArrayList<SIMPLEGOODS> hotGoods = new ArrayList<SIMPLEGOODS>();
	public ArrayList<SIMPLEGOODS> newGoods = new ArrayList<SIMPLEGOODS>();
	public ArrayList<ITEM> events = new ArrayList<ITEM>();

	public HomeDataManager(Context context) {
		super(context);
	}

	public void fetchHomeData() {
		request("home/data");
	}

	@Override
	protected void onData(JSONObject data) throws JSONException {
		// A missing key gives a null array and an empty list. An entry that is not an object
		// throws, so ApiClient reports a failure, while lists filled before it keep their new
		// entries.
		fill(banners, data.optJSONArray("banners"), BannerData::new);
		fill(quickEntries, data.optJSONArray("quick_entries"), ITEM::new);
		fill(hotGoods, data.optJSONArray("hot_goods"), SIMPLEGOODS::new);
		fill(newGoods, data.optJSONArray("new_goods"), SIMPLEGOODS::new);
		fill(events, data.optJSONArray("events"), ITEM::new);
	}

	/** Replaces what the list held with the array's entries; no array leaves it empty. */
	private static <T> void fill(List<T> list, JSONArray array, Function<JSONObject, T> make) throws JSONException {
		// Cleared, not replaced, so the field keeps the same list object across fetches.
		list.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(make.apply(array.getJSONObject(i)));
		}
	}
}
