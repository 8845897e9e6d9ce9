/*
 * Shows goods with ItemAdapter's rows; the type argument is not kept.
 */
package com.telnotix.hamster.adapter;

import android.content.Context;

import com.telnotix.hamster.model.SIMPLEGOODS;

import java.util.List;

public class HotGoodsAdapter extends ItemAdapter {
	public HotGoodsAdapter(Context context, List<SIMPLEGOODS> list, String type) {
		super(context, list);
	}
}
