/*
 * Shows events with ItemAdapter's rows, adding nothing of its own.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;

import com.telnotix.hamster.model.ITEM;

import java.util.List;

public class EventAdapter extends ItemAdapter {
	public EventAdapter(Context context, List<ITEM> list) {
		super(context, list);
	}
}
