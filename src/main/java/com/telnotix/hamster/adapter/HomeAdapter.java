/*
 * Always reports zero rows, so getView is never asked for one and hands back whatever view it is
 * given; the constructor keeps neither argument.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telnotix.component.network.HomeDataManager;

/** The home list's adapter: each section has a view of its own and the list carries only the events header, so it adds no rows. */
public class HomeAdapter extends BaseAdapter {
	public HomeAdapter(Context context, HomeDataManager dataManager) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		return view;
	}
}
