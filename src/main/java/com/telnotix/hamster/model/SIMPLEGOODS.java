/*
 * An ITEM that also keeps goods_id, empty when the field is missing.
 */
package com.telnotix.hamster.model;

import org.json.JSONObject;

public class SIMPLEGOODS extends ITEM {
	private final String goods_id;

	public SIMPLEGOODS(JSONObject json) {
		super(json);
		goods_id = json.optString("goods_id");
	}

	public String getGoodsId() {
		return goods_id;
	}
}
