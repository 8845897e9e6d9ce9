/*
 * Offers Integer.MAX_VALUE pages once there are two views or more, so the pager can keep moving
 * forward; with none or one view the count is the real size and nothing pages.
 */
package com.telnotix.hamster.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/** Pages endlessly over its views: page n shows view n modulo their count. */
public class CirculatoryPagerAdapter extends PagerAdapter {
	public ArrayList<View> views;

	public CirculatoryPagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size() <= 1 ? views.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Page 7 over three views shows view 1. A view still attached to another page is moved
		// here, since a view has one parent.
		View view = views.get(position % views.size());
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	/** Pages share views, and a page may take its view before another page gives it up: the view stays until taken. */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
