/*
 * Puts a hidden progress indicator at child 0, so the first inflated child, the scrolling view,
 * sits at index 1. A downward drag taken over by onInterceptTouchEvent moves that child by half
 * the finger's travel. Releasing past the threshold shows the indicator and calls onRefresh, and
 * refreshFinish hides it again.
 */
package com.telnotix.component.view.pulltorefresh.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/** Holds a scrolling view under a refresh indicator: pulling the view down from its top past a threshold refreshes. */
public class PullToRefreshLayout extends LinearLayout {
	private final List<View> ignoredViews = new ArrayList<View>();
	private final View indicator;
	private final int touchSlop;
	private final float threshold;
	private RefreshListener listener;
	private float downY;
	private boolean ignoring;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		indicator = new ProgressBar(context);
		indicator.setVisibility(GONE);
		addView(indicator);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels. The child moves half as far as the finger, so at density 1 the finger
		// must travel over 120 pixels.
		threshold = 60 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	/** Ends the refresh: the indicator closes. */
	public void refreshFinish(int result) {
		indicator.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Decided at the down event for the whole gesture.
			ignoring = PullableScrollView.hits(ignoredViews, ev);
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && !ignoring && ev.getY() - downY > touchSlop
				&& !getChildAt(1).canScrollVertically(-1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Declining the down event means this layout gets the rest of a gesture only through
			// interception.
			return false;
		}
		float pulled = Math.max(0, ev.getY() - downY) / 2;
		getChildAt(1).setTranslationY(ev.getAction() == MotionEvent.ACTION_MOVE ? pulled : 0);
		// Only while the indicator is hidden, so a second pull during a refresh does not call
		// onRefresh again; a listener must be set first.
		if (ev.getAction() == MotionEvent.ACTION_UP && pulled > threshold && indicator.getVisibility() != VISIBLE) {
			indicator.setVisibility(VISIBLE);
			listener.onRefresh(this);
		}
		return true;
	}

	public interface RefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}
}
