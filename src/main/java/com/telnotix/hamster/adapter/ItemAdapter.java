/*
 * Backs a list or strip with the given list itself, not a copy, so changes to it show after
 * notifyDataSetChanged; item ids are positions.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ecmoban.android.jicaishop.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telnotix.hamster.model.ITEM;

import java.util.List;

/** One row per entry: its picture and its name. */
public class ItemAdapter extends BaseAdapter {
	private final Context context;
	private final List<? extends ITEM> list;

	public ItemAdapter(Context context, List<? extends ITEM> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Inflates only when no view comes back for reuse. The name and picture are set every
		// time, so a reused row shows its new entry.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
		}
		ITEM item = list.get(position);
		((TextView) view.findViewById(R.id.item_name)).setText(item.name);
		// An entry without an img gives a null thumb address here.
		ImageLoader.getInstance().displayImage(item.img.getThumb(), (ImageView) view.findViewById(R.id.item_image));
		return view;
	}
}
