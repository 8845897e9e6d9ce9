/*
 * Forwards each scroll change to its listener. For a gesture whose down event lands inside an
 * ignored view it never intercepts, so that view keeps the whole drag even when the drag moves
 * vertically. hits is shared with PullToRefreshLayout.
 */
package com.telnotix.component.view.pulltorefresh.pullableview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/** A scroll view that reports its scrolling and leaves a touch that starts in an ignored view to that view. */
public class PullableScrollView extends ScrollView {
	private final List<View> ignoredViews = new ArrayList<View>();
	private ScrollListener listener;
	private boolean ignoring;

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollListener listener) {
		this.listener = listener;
	}

	public void addIgnoredView(View view) {
		ignoredViews.add(view);
	}

	public void removeIgnoredView(View view) {
		ignoredViews.remove(view);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Kept for the whole gesture, since later events say nothing about where it began.
			ignoring = hits(ignoredViews, ev);
		}
		return !ignoring && super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (listener != null) {
			listener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	/** Whether the touch falls inside one of the views as they show on screen. */
	static boolean hits(List<View> views, MotionEvent ev) {
		Rect rect = new Rect();
		for (View view : views) {
			// A view fully off screen has no visible rect and is skipped; an empty list gives
			// false.
			if (view.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	public interface ScrollListener {
		void onScrollChanged(PullableScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
